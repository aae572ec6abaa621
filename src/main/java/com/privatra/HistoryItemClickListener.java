/*
 * Opens the history entry for a tapped row by looking it up at that position in History's
 * shelfEntries, so that list must stay aligned with the adapter's rows.
 */
package com.privatra;

import android.view.View;
import android.widget.AdapterView;

import com.privatra.entity.ShelfEntity;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {

	final History history;

	HistoryItemClickListener(final History history) {
		this.history = history;
	}

	public void onItemClick(final AdapterView<?> adapter, final View view, final int position,
			final long id) {
		final ShelfEntity entry = history.shelfEntries.get(position);
		history.openEntry(entry);
	}
}
