/*
 * On click, removes the given book from the shelf in BookDatabase, swaps the two buttons so only
 * the add button shows, and confirms with a short toast. The book id and both buttons are fixed at
 * construction, so each listener serves a single book screen.
 */
package com.privatra;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.privatra.sqlite.BookDatabase;

class RemoveFromShelfListener implements View.OnClickListener {

    final ShowBookActivity activity;
    private final BookDatabase database;
    private final int bookId;
    private final Button addButton;
    private final Button removeButton;

    RemoveFromShelfListener(ShowBookActivity showBookActivity, BookDatabase db, int bookId, Button addButton, Button removeButton)
    {
        activity = showBookActivity;
        database = db;
        this.bookId = bookId;
        this.addButton = addButton;
        this.removeButton = removeButton;
    }

    @Override
    public void onClick(View v)
    {
        database.removeFromShelf(bookId);
        addButton.setVisibility(View.VISIBLE);
        removeButton.setVisibility(View.GONE);
        Toast.makeText(activity.context, "成功从书架上删除", Toast.LENGTH_SHORT).show();
    }
}
