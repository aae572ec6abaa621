/*
 * Footer tap handler that requests the next rank page. It advances pageIndex and caches the
 * footer's progress bar and text on the activity for RankHandler. It then shows the loading state
 * and calls loadRank(1), so the result is appended rather than replacing the list.
 */
package com.privatra;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privatra52416.R;

class RankLoadMoreClickListener implements View.OnClickListener {
	final RankActivity activity;

	private final View footerView;

	RankLoadMoreClickListener(RankActivity activity, View footerView) {
		this.activity = activity;
		this.footerView = footerView;
	}

	public void onClick(View v) {
		activity.pageIndex++;
		activity.footerProgressBar = (ProgressBar) footerView
				.findViewById(R.id.listview_footer_progessbar);
		activity.footerText = (TextView) footerView.findViewById(R.id.listview_footer_text);
		activity.footerProgressBar.setVisibility(View.VISIBLE);
		this.activity.footerText.setText("正在加载...");
		activity.loadRank(1);
	}
}
