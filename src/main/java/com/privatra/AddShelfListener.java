/*
 * Adds the book behind a history row to the shelf when that row's button is tapped, then toasts
 * the result.
 */
package com.privatra;

import android.view.View;
import android.widget.Toast;

import com.privatra.sqlite.BookDatabase;

class AddShelfListener implements View.OnClickListener {

	final HistoryAdapter owner;

	AddShelfListener(final HistoryAdapter owner, final HistoryViewHolder holder) {
		this.owner = owner;
		this.holder = holder;
	}

	private final HistoryViewHolder holder;

	public void onClick(final View v) {
		// The tag is the row position HistoryAdapter sets on every bind, so a recycled button
		// points at the row it now shows.
		final int pos = (Integer) holder.addShelfButton.getTag();
		final BookDatabase db = BookDatabase.getInstance(owner.context);

		if (db.addToShelf(owner.shelfList.get(pos).getBookid()) > 0) {
			Toast.makeText(owner.context, "加入书架成功", Toast.LENGTH_SHORT).show();
			holder.addShelfButton.setVisibility(View.GONE);
			// Setting shelfmod to 1 keeps the button hidden when the row is bound again, since
			// HistoryAdapter shows it only for shelfmod 0.
			owner.shelfList.get(pos).setShelfmod(1);
		} else {
			Toast.makeText(owner.context, "加入失败，请重新操作", Toast.LENGTH_SHORT).show();
		}
	}
}
