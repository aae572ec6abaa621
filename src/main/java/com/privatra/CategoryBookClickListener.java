/*
 * Maps a tap in the category's book list to the entry at the same position in rankList, and opens
 * ShowBookActivity for it.
 */
package com.privatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.privatra.entity.RankListEntity;

class CategoryBookClickListener implements AdapterView.OnItemClickListener {

	final ShowCategory category;

	CategoryBookClickListener(ShowCategory category) {
		this.category = category;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Taps are ignored until rankList has loaded.
		if (category.rankList == null || position >= category.rankList.size()) {
			return;
		}

		// Only positions inside rankList reach this line, so get cannot throw here.
		RankListEntity book = category.rankList.get(position);

		// A null entry opens nothing. Otherwise its bookid is handed to ShowBookActivity.
		if (book == null) {
			return;
		}

		int bookid = book.bookid;

		Intent intent = new Intent(category.context, ShowBookActivity.class);

		Bundle bundle = new Bundle();
		// Only the id travels in the Bundle; ShowBookActivity receives nothing else from this
		// screen.
		bundle.putInt("bookid", bookid);
		intent.putExtras(bundle);

		category.startActivity(intent);
	}
}
