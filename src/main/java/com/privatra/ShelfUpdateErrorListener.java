/*
 * Handles the buttons of the forced-update dialog. Button codes 6 and 7 show a warning that the
 * app will exit, then post message 280, which makes ShelfHandler call System.exit after 1.5
 * seconds.
 */
package com.privatra;

import android.widget.Toast;

class ShelfUpdateErrorListener implements com.umeng.update.UmengDialogButtonListener {
    final ShelfHandler handler;

    ShelfUpdateErrorListener(ShelfHandler handler) {
        this.handler = handler;
    }

    public void onClick(int button) {
        switch (button) {
        case 6:
        case 7:
            Toast.makeText(this.handler.shelf.context,
                    "未更新至最新版本，程序即将退出。", Toast.LENGTH_LONG).show();
            this.handler.shelf.handler
                    .sendEmptyMessageDelayed(280, 1500L);
            break;
        }
    }

}
