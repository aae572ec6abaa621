/*
 * Syncs the shelf for the logged-in user. serverShelf is built by CloudShelf.mergeServerShelf from
 * the database's -2 shelf entities and the user ID. If any local file has no server entry, those
 * files go up through PcsClient. The shelf list is uploaded after that. shelf.handler gets 276
 * when cloud access is missing and 273 after the shelf upload. shelf.appData.userEntity must be
 * set, because its ID is read first.
 */
package com.privatra;

import com.baidu.pcs.PcsClient;
import com.privatra.entity.HszwShelfEntity;
import com.privatra.entity.ShelfEntity;
import com.privatra.sqlite.BookDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Background shelf sync. It uploads local files only when the check below asks for it, then always
 * uploads the shelf unless cloud access is missing.
 */
class ShelfCloudSyncTask implements Runnable {

    final Shelf shelf;
    /**
     * Raw List of ShelfEntity items. Each item is cast when it is read.
     */
    private final List books;

    ShelfCloudSyncTask(Shelf activity, List books)
    {
        shelf = activity;
        this.books = books;
    }

    @Override
    public void run()
    {
        // Set on entry. This task does not reset it.
        shelf.syncRunning = true;
        BookDatabase db = BookDatabase.getInstance(shelf.context);
        ArrayList<HszwShelfEntity> serverShelf = CloudShelf.mergeServerShelf(db.getShelfEntities(-2), shelf.appData.userEntity.ID);

        // Set when any local-file entry has no bookid-0 record of the same name on the server
        // shelf.
        boolean missingOnServer = false;
        for (int i = 0; i < books.size(); i++) {
            ShelfEntity entity = (ShelfEntity) books.get(i);
            // Only entries whose bookid and filetype are both 0 or less count here, e.g. bookid 0
            // with filetype 0. An entry with bookid 12 is skipped.
            if (entity.getBookid() <= 0 && entity.getFiletype() <= 0) {
                boolean onServer = false;
                for (HszwShelfEntity hszwEntity : serverShelf) {
                    // Names are matched with equals, so case counts.
                    if (hszwEntity.bookid == 0 && hszwEntity.getBookName().equals(entity.getBookname())) {
                        onServer = true;
                    }
                }
                // Once true it stays true, so one unmatched entry is enough to start the upload.
                missingOnServer = missingOnServer || !onServer;
            }
        }
        if (missingOnServer) {
            try {
                shelf.cloudAccess = shelf.getCloudAccess();
                // Without cloud access the task stops here, so neither the shelf upload nor
                // message 273 happens.
                if (shelf.cloudAccess == null) {
                    shelf.handler.sendEmptyMessage(276);
                    return;
                }
                // The client is rooted at /apps/hsapp/, the same folder that is listed next.
                PcsClient mPcsClient = new PcsClient(shelf.cloudAccess.access_token, "/apps/hsapp/");

                List childrenList = mPcsClient.list("/apps/hsapp/");
                // uploadLocalFiles gets the whole books list, the folder listing and
                // shelf.handler.
                CloudShelf.uploadLocalFiles(mPcsClient, books, childrenList, shelf.handler);

            } catch(Exception ex) {
                // A failed listing or upload is only printed; the shelf upload below still runs.
                ex.printStackTrace();
            }
        }
        // Runs whether or not files were uploaded, using the serverShelf built at the start.
        CloudShelf.uploadShelf(books, shelf.appData.userEntity.ID, serverShelf);
        shelf.handler.sendEmptyMessage(273);
    }
}
