package com.privatra;

// 开启更新书籍检测线程
class ShelfBookUpdateThread extends Thread {
    final ShelfHandler handler;

    ShelfBookUpdateThread(ShelfHandler handler) {
        this.handler = handler;
    }

    /**
     * Started by 288 and on each 289 cycle. It refreshes the list through 290 only when
     * checkUpdates returns true.
     */
    public void run() {
        if (this.handler.shelf.checkUpdates(
                this.handler.shelf.context, this.handler.shelf.shelfList, -1))
            this.handler.shelf.handler.sendEmptyMessage(290);
    }
}
