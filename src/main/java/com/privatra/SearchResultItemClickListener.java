package com.privatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.privatra.entity.RankListEntity;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchResultItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        // Positions are shifted down by one for the header row; the header itself opens nothing.
        position = position - 1;
        // Only a result row opens the book. Only the bookid is passed on.
        if (position >= 0 && position < activity.rankList.size()) {
            RankListEntity book = activity.rankList.get(position);
            int bookid = book.bookid;
            Intent intent = new Intent(activity.context, ShowBookActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("bookid", bookid);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }
}
