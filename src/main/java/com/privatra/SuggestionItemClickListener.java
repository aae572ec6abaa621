/*
 * Runs a search for a tapped suggestion: it copies the suggestion at the clicked position into the
 * search box and calls loadPage(0).
 */
package com.privatra;

import android.view.View;
import android.widget.AdapterView;

class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;
    private final String[] suggestions;

    SuggestionItemClickListener(SearchActivity activity,
                                 String[] suggestions) {
        this.activity = activity;
        this.suggestions = suggestions;
    }

    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        // The position indexes the suggestions array directly, so the list must show them in the
        // same order with no header row.
        activity.searchWord.setText(suggestions[position]);
        activity.loadPage(0);
    }
}
