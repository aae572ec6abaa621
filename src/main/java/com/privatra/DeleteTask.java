/*
 * Runs off the UI thread and deletes each selected shelf entry on the server through the
 * DeleteUserShelf SOAP call. For entries with bookid 0, it also moves the file on the PcsClient
 * store from /apps/hsapp/ into /apps/hsapp/history/.
 */
package com.privatra;

import com.baidu.pcs.PcsClient;
import com.baidu.pcs.exception.PcsException;
import com.privatra.entity.HszwShelfEntity;
import com.privatra.util.WebServiceClient;

import java.util.List;

class DeleteTask implements Runnable {
	public void run() {
		HszwShelfEntity resultEntity;
		for (Object o: entities) {
			HszwShelfEntity entity = (HszwShelfEntity) o;
			// The values are sent as strings, in the same order as the parameter names.
			resultEntity = (HszwShelfEntity) WebServiceClient
				.invokeSoap(
					"DeleteUserShelf",
					new HszwShelfEntityType().getType(),
					new String[] { "userid",
							"bookid", "bookName", "parentid" },
					new String[] {
							Integer.toString(confirmListener.activity.globalData.userEntity.ID),
							Integer.toString(entity.bookid),
							entity.getBookName(),
							Integer.toString(entity.parentid) });
			if (entity.bookid == 0) {
				
				// baiduAccess is fetched again for each bookid-0 entry before its PcsClient is
				// built.
				confirmListener.activity.baiduAccess = confirmListener.activity.getBaiduAccess();
				
				PcsClient pcsClient = new PcsClient(confirmListener.activity.baiduAccess.access_token, "/apps/hsapp/");
				try {
					// mkdir runs before each move so that the history folder exists; a
					// PcsException from it is only printed, and the move is still tried.
					pcsClient.mkdir("/apps/hsapp/history/");
				} catch (PcsException e) {
					e.printStackTrace();
				}
				try {
					pcsClient.move("/apps/hsapp/" + entity.getBookName(),
							"/apps/hsapp/history/" + entity.getBookName());
				} catch (PcsException e) {
					e.printStackTrace();
				}
			}
		}
	}

	final DeleteConfirmListener confirmListener;
	private final List entities;

	DeleteTask(DeleteConfirmListener deleteConfirmListener, List list) {
		confirmListener = deleteConfirmListener;
		entities = list;
	}
}
