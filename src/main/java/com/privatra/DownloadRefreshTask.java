package com.privatra;

class DownloadRefreshTask implements Runnable {

	final DownloadList downloadList;

	DownloadRefreshTask(DownloadList downloadList) {
		this.downloadList = downloadList;
	}

	@Override
	public void run() {
		// Reloads every 1200 ms until visible turns false or a later resume starts another task. An
		// interrupt only logs and does not end the loop.
		while (downloadList.visible && downloadList.refreshTask == this) {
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
