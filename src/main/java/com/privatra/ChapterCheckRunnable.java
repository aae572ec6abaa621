package com.privatra;

class ChapterCheckRunnable implements Runnable {
    final ShowContent content;

    ChapterCheckRunnable(ShowContent showcontent) {
        content = showcontent;
    }

    /**
     * Sends MSG_ONLOCALCREATE only when bindContent succeeds. On failure no message is sent.
     */
    public void run() {
        if(content.bindContent(content.filePath)) {
            content.handler.sendEmptyMessage(ShowContent.MSG_ONLOCALCREATE);
        }
    }
}
