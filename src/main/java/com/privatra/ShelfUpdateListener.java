package com.privatra;

import com.umeng.update.c;
import com.umeng.update.e;
import com.umeng.update.f;

// 软件更新监听
class ShelfUpdateListener implements e {
    final ShelfHandler handler;

    ShelfUpdateListener(ShelfHandler paramShelf$handler) {
        this.handler = paramShelf$handler;
    }

    /**
     * Only status 0 is handled. The response is kept in shelf.updateListener, and its c field is
     * wrapped in the exit warning before display.
     */
    public void a(int paramInt, f paramUpdateResponse) {
        switch (paramInt) {
        case 0:
            this.handler.shelf.updateListener = paramUpdateResponse;
            handler.shelf.updateListener.c = "请升级至最新版本"
                    + handler.shelf.updateListener.c + "，否则程序将退出。";
            c.a(handler.shelf.context,
                    handler.shelf.updateListener);
        }
    }

}
