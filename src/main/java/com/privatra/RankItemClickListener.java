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

	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		
		// Opens book details, passing only the book id under the key "bookid".
		RankListEntity localShortBookInfo = this.activity.rankList.get(paramInt);
		int bookid = localShortBookInfo.bookid;
		Intent localIntent = new Intent(activity.context,ShowBookActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("bookid", bookid);
		localIntent.putExtras(bundle);
		this.activity.startActivity(localIntent);
	}
}
