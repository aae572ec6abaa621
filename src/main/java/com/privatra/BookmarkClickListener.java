/*
 * Toggles a bookmark for the current reading position from the top menu. If the position is
 * already bookmarked, the entry at getMarkID is deleted from the database and removed from
 * bookmarklist. Otherwise a BookMarkEntity is built from the book, chapter, file, progress, page
 * offset and getPreview(40), then stored and appended. Both branches flip the menu's bookmarked
 * flag and redraw the current page.
 */
package com.privatra;

import android.view.View;

import com.privatra.entity.BookMarkEntity;
import com.privatra.sqlite.BookDatabase;

import java.util.Date;

class BookmarkClickListener implements View.OnClickListener {
    final ShowContent content;

    BookmarkClickListener(ShowContent showcontent) {
        content = showcontent;
    }

    public void onClick(View view) {
        if(content.settingMenuTop.getBookmarked())
        {
            // getMarkID gives an index into bookmarklist; the database delete reads that entry's
            // id, so it has to run before the list removal.
            int i = content.getMarkID();
            BookDatabase.getInstance(content.mContext).deleteBookMark(content.bookmarklist.get(i).getId(), 0);
            content.bookmarklist.remove(i);
            content.settingMenuTop.setBookmarked(Boolean.valueOf(false));
        } else
        {
            // The new entity is saved to the database and kept in memory, so both stay in step for
            // the next toggle.
            BookMarkEntity bookmarkentity = new BookMarkEntity();
            bookmarkentity.setBookid(content.bookid);
            bookmarkentity.setChapterid(content.chapterid);
            bookmarkentity.setFilepath(content.filePath);
            bookmarkentity.setProgress(content.pagefactory.getProgress());
            bookmarkentity.setMarkName(content.bookName);
            bookmarkentity.setPos(content.pagefactory.getPageOffset());
            bookmarkentity.setInfo(content.pagefactory.getPreview(40));
            bookmarkentity.setAddtime(new Date());
            BookDatabase.getInstance(content.mContext).addBookmark(bookmarkentity);
            content.bookmarklist.add(bookmarkentity);
            content.settingMenuTop.setBookmarked(Boolean.valueOf(true));
        }
        content.pagefactoryOnDraw(content.mCurPageCanvas);
        // Passing the current bitmap twice shows the redrawn page with no turn animation.
        content.mPageWidget.setBitmaps(content.mCurPageBitmap, content.mCurPageBitmap);
        content.mPageWidget.postInvalidate();
    }
}
