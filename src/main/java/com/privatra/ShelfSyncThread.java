package com.privatra;

class ShelfSyncThread extends Thread {
    final ShelfHandler handler;

    ShelfSyncThread(ShelfHandler paramShelf$handler) {
        this.handler = paramShelf$handler;
    }

    /**
     * A true result from checkUpdates triggers a list refresh through message 290.
     */
    public void run() {
        if (this.handler.shelf.checkUpdates(
                this.handler.shelf.context, this.handler.shelf.shelfList, -1))
            this.handler.shelf.handler.sendEmptyMessage(290);
    }
}
