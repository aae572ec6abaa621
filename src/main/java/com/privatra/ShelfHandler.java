/*
 * Dispatches shelf events by message code on the handler's thread. The codes cover download
 * resumption and status, app update checks, sync progress, header animation and book update
 * checks. Codes 256 and 257 repost themselves through shelf.handler on every run, and 289 reposts
 * only while the auto-check interval is positive. Each 288 or 289 starts a ShelfBookUpdateThread,
 * whose result comes back as 290 to refresh the list.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privatra.entity.GlobalDATA;
import com.privatra.sqlite.BookDatabase;
import com.privatra52416.R;
import com.umeng.update.UmengUpdateAgent;

class ShelfHandler extends Handler {
    final Shelf shelf;

    ShelfHandler(Shelf shelf) {
        this.shelf = shelf;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
        case 277:
            shelf.resumeDownloads();
            break;
        case 278:
            shelf.updateListener = null;
            GlobalDATA.getInstance();
            // A mandatory update forces a check with no automatic popup and installs listeners
            // that show the update dialog or exit on refusal. Otherwise, when automatic checking
            // is enabled, a normal check with a popup runs at most once per process, guarded by
            // hasCheckedUpdate.
            if (GlobalDATA.mMandatoryUpdate) {
                UmengUpdateAgent.setUpdateOnlyWifi(false);
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.forceUpdate(shelf.context);
                UmengUpdateAgent.setUpdateListener(new ShelfUpdateListener(this));
                UmengUpdateAgent.setDialogListener(new ShelfUpdateErrorListener(this));
            } else if (shelf.readSetting.getAutoCheckNewVersion() > 0) {
                GlobalDATA.getInstance();
                if (!GlobalDATA.hasCheckedUpdate) {
                    UmengUpdateAgent.setUpdateOnlyWifi(false);
                    UmengUpdateAgent.setUpdateAutoPopup(true);
                    UmengUpdateAgent.update(shelf.context);
                    GlobalDATA.getInstance();
                    GlobalDATA.hasCheckedUpdate = true;
                }

            }
            break;
        case 279:
            Splash.reset(shelf.context);
            Splash.start(shelf.context);
            break;
        case 280:
            System.exit(0);
            break;
        // When a sync finishes, the progress dialog is closed, syncRunning is cleared and a
        // success toast is shown.
        case 273:
            shelf.progressDialog.dismiss();
            shelf.syncRunning = false;
            Toast.makeText(shelf.context, "同步成功!", Toast.LENGTH_SHORT)
                    .show();
            break;
        case 275:
            // message.obj must be a String, which replaces the text of the open progress dialog.
            String msg = (String) message.obj;
            shelf.progressDialog.setMessage(msg);
            break;
        case 276:
            // When the sync needs binding, the bind dialog is shown and the sync ends as in 273,
            // without the success toast.
            shelf.showBindDialog();
            shelf.progressDialog.dismiss();
            shelf.syncRunning = false;
            break;
        case 512:
            // arg1 carries the id passed to updateDownloadStatus. Code 512 records status 1 and
            // code 409 records status 3.
            BookDatabase.getInstance(shelf.context).updateDownloadStatus(message.arg1, 1);
            break;
        case 409:
            BookDatabase
                    .getInstance(shelf.context)
                    .updateDownloadStatus(message.arg1, 3);
            break;
        case 290:
            shelf.adapter
                    .notifyDataSetChanged();
            break;
        // Rotates the header text every 4 seconds. headerTextIndex wraps by modulo, so with 3
        // texts it goes 0, 1, 2, 0.
        case 256:
            shelf.headerText
                    .setText(shelf.headerTexts[(this.shelf.headerTextIndex)]);
            shelf.headerTextIndex = ((1 + shelf.headerTextIndex) % shelf.headerTexts.length);
            shelf.handler
                    .sendEmptyMessageDelayed(256, 4000L);
            break;
        // Alternates the header image every 1.5 seconds as headerImageIndex toggles between 0
        // and 1.
        case 257:
            if (shelf.headerImageIndex == 0) {
                shelf.headerImage
                        .setBackgroundResource(R.drawable.shelf_header_layer_voice);
            } else {
                shelf.headerImage
                        .setBackgroundResource(R.drawable.shelf_header_layer_voice_loud);
            }
            shelf.headerImageIndex = ((1 + shelf.headerImageIndex) % 2);
            shelf.handler
                    .sendEmptyMessageDelayed(257, 1500L);
            break;
        case 288:
            new ShelfBookUpdateThread(this).start();
            break;
        case 289:
            new ShelfBookUpdateThread(this).start();
            // The value from getAutoCheckBookUpdate is used directly as a delay in milliseconds.
            // Zero or less stops the cycle after this check.
            int n = shelf.readSetting.getAutoCheckBookUpdate();
            if (n > 0) {
                shelf.handler.sendEmptyMessageDelayed(
                        289, n);
            }
        }
    }
}
