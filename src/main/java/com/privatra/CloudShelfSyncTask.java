/*
 * Runs one shelf sync off the main thread and reports to shelf.handler. A null result from
 * CloudShelf.refreshBaiduAccess ends with code 274. Otherwise it lists the remote app folder,
 * downloads new files, uploads local ones, uploads the merged shelf list and ends with 273. Step
 * texts go out as 275 messages.
 */
package com.privatra;

import android.os.Message;

import com.baidu.pcs.PcsClient;
import com.baidu.pcs.PcsFileEntry;
import com.baidu.pcs.exception.PcsException;
import com.privatra.entity.BaiduAccessEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.entity.HszwShelfEntity;
import com.privatra.entity.ShelfEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.FileCache;
import com.privatra52416.R;

import java.util.ArrayList;
import java.util.List;

class CloudShelfSyncTask implements Runnable {

	final CloudShelfSyncListener listener;

	CloudShelfSyncTask(CloudShelfSyncListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
			// Set on the worker thread; the handler clears it when 273 or 274 arrives.
			listener.shelf.pendingSync = true;
			GlobalDATA global = (GlobalDATA) listener.shelf.getApplication();
			BaiduAccessEntity response = CloudShelf.refreshBaiduAccess(global);
			if (response == null) {
				// 未绑定百度账号
				listener.shelf.handler.sendEmptyMessage(274);
				return;
			}
			final PcsClient client = new PcsClient(response.access_token,
					"/apps/hsapp/");
			FileCache fileCache = new FileCache();
			fileCache.createDir("/download/");
			// The same local list feeds the merge, the file transfers and the final shelf upload.
			List<ShelfEntity> locals = BookDatabase
					.getInstance(CloudShelf.appContext)
					.getShelfEntities(-2);
			Message mes = listener.shelf.handler.obtainMessage(
					275, 0, 0, CloudShelf.appContext
							.getString(R.string.cloudshelf_downshelfinfo));
			listener.shelf.handler.sendMessage(mes);
			// Merged before any transfer, so downloadNewFiles and uploadShelf both see the merged
			// server list.
			ArrayList<HszwShelfEntity> servers = CloudShelf
					.mergeServerShelf(locals, global.userEntity.ID);
			try {
				mes = listener.shelf.handler.obtainMessage(275,
						0, 0, CloudShelf.appContext
								.getString(R.string.cloudshelf_downfilelist));
				listener.shelf.handler.sendMessage(mes);
				List<PcsFileEntry> pcsFiles = client.list("/apps/hsapp/");
				CloudShelf.downloadNewFiles(client, fileCache, locals,
						pcsFiles, servers, listener.shelf.handler);
				CloudShelf.uploadLocalFiles(client, locals, pcsFiles,
						listener.shelf.handler);
			} catch (PcsException e) {
				e.printStackTrace();
			}
			mes = listener.shelf.handler.obtainMessage(275, 0,
					0, CloudShelf.appContext
							.getString(R.string.cloudshelf_uploadshlelflist));
			listener.shelf.handler.sendMessage(mes);
			CloudShelf.uploadShelf(locals, global.userEntity.ID, servers);
			listener.shelf.handler
					.sendEmptyMessage(273);
	}

}
