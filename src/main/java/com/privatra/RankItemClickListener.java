/*
 * Opens ShowBookActivity for the tapped book. It reads the book from the activity's rankList by
 * list position and passes its bookid as the "bookid" extra.
 */
package com.privatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.privatra.entity.RankListEntity;

// / 打开书籍详细页面
class RankItemClickListener implements AdapterView.OnItemClickListener {

	final RankActivity activity;

	RankItemClickListener(RankActivity rankactivity) {
		activity = rankactivity;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		RankListEntity book = this.activity.rankList.get(position);
		int bookid = book.bookid;
		Intent intent = new Intent(activity.context,ShowBookActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("bookid", bookid);
		intent.putExtras(bundle);
		this.activity.startActivity(intent);
	}
}
