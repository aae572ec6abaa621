package com.privatra;

class DownloadRefreshTask implements Runnable {

	final DownloadList downloadList;

	DownloadRefreshTask(DownloadList downloadList) {
		super();
		this.downloadList = downloadList;
	}

	@Override
	public void run() {
		// Reloads every 1200 ms until visible turns false. An interrupt only logs and does not end
		// the loop.
		while (downloadList.visible) {
			downloadList.loadDownloads();
			downloadList.handler.sendEmptyMessage(257);
			try {
				Thread.sleep(1200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
