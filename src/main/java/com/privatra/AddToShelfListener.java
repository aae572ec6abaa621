/*
 * Handles the add-to-shelf button on a book's detail screen. It writes a starting reading record
 * for the book through BookDatabase and flags the book as shelved. It then swaps the buttons and
 * shows a confirmation toast.
 */
package com.privatra;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.privatra.entity.GlobalDATA;
import com.privatra.sqlite.BookDatabase;

import java.util.Date;

class AddToShelfListener implements View.OnClickListener {
	private final int bookId;
	private final BookDatabase dao;

	private final Button removeButton;
	private final Button addButton;
	
	final ShowBookActivity activity;

	AddToShelfListener(ShowBookActivity activity, BookDatabase dao, int bookId,
			Button addButton, Button removeButton) {
		this.activity = activity;
		this.dao = dao;
		this.bookId = bookId;
		this.addButton = addButton;
		this.removeButton = removeButton;
	}

	@Override
	public void onClick(View view) {
		// Writes a fresh record with chapter 0, position 0, an empty chapter name and progress
		// 0.1, stamped now. addToShelf then flags it.
		dao.saveBook(bookId, activity.book.Name, 0, 0, "", activity.book.getImgUrl(), (float)0.1, new Date());
		dao.addToShelf(bookId);

		addButton.setVisibility(View.GONE);

		// The add button is always hidden after a successful add. The matching remove button
		// appears only outside single-book mode, so in that mode neither button is left visible.
		if (!GlobalDATA.SINGLEBOOKMODE) {
			removeButton.setVisibility(View.VISIBLE);
		}
		
		Toast.makeText(activity.context, "加入书架成功", Toast.LENGTH_SHORT).show();

	}
}
