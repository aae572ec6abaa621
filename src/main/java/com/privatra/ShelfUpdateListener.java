package com.privatra;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

// 软件更新监听
class ShelfUpdateListener implements UmengUpdateListener {
    final ShelfHandler handler;

    ShelfUpdateListener(ShelfHandler handler) {
        this.handler = handler;
    }

    /**
     * Only status 0 is handled. The response is kept in shelf.updateListener, and its version is
     * wrapped in the exit warning before display.
     */
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        switch (updateStatus) {
        case 0:
            this.handler.shelf.updateListener = updateInfo;
            handler.shelf.updateListener.version = "请升级至最新版本"
                    + handler.shelf.updateListener.version + "，否则程序将退出。";
            UmengUpdateAgent.showUpdateDialog(handler.shelf.context,
                    handler.shelf.updateListener);
        }
    }

}
