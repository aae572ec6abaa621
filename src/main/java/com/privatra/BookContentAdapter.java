/*
 * Feeds a chapter list. Each row shows the chapter name in blue when its Chapter_ID equals
 * currentChapterId and in black otherwise, a VIP or free label, and a bookmark icon when any
 * bookmark points to that chapter. Rows reuse recycled views through a BookContentViewHolder kept
 * as the view's tag.
 */
package com.privatra;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privatra.entity.BookMarkEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra52416.R;

import java.util.List;

public class BookContentAdapter extends BaseAdapter {

	List<ChapterEntity> chapters;
	List<BookMarkEntity> bookMarks;
	Context context;
	LayoutInflater inflater;
	int currentChapterId;

	public BookContentAdapter(Context c, List<ChapterEntity> chapters,
			List<BookMarkEntity> bookMarks, int currentChapterId) {
		this.chapters = chapters;
		this.context = c;
		this.inflater = LayoutInflater.from(c);
		this.bookMarks = bookMarks;
		this.currentChapterId = currentChapterId;
	}

	@Override
	public int getCount() {
		return chapters.size();
	}

	@Override
	public Object getItem(int position) {
		return chapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BookContentViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_bookcontent_item,
					null);
			holder = new BookContentViewHolder();
			holder.chapterName = (TextView) convertView
					.findViewById(R.id.chaptername);
			holder.vipLabel = (TextView) convertView
					.findViewById(R.id.chaptervip);
			holder.bookmarkIcon = (ImageView) convertView
					.findViewById(R.id.bookmark);
			convertView.setTag(holder);
		} else {
			holder = (BookContentViewHolder) convertView.getTag();
		}
		final ChapterEntity entity = chapters.get(position);

		// Hidden first because a recycled row may still show the icon of its previous chapter, and
		// the loop below only turns it on.
		holder.bookmarkIcon.setVisibility(View.GONE);
		holder.chapterName.setText(entity.ChapterName);
		// Black is set before the check so a row that was blue for the current chapter does not
		// keep that color after recycling.
		holder.chapterName.setTextColor(Color.BLACK);
		if (entity.Chapter_ID == currentChapterId) {
			holder.chapterName.setTextColor(Color.BLUE);
		}
		// Any positive IsVipChapter counts as VIP, and zero or negative gets the free label.
		if (entity.IsVipChapter > 0) {
			holder.vipLabel.setText("VIP");
			holder.vipLabel.setTextColor(0xFFFF6600);
		} else {
			holder.vipLabel.setText("免费");
			holder.vipLabel.setTextColor(Color.BLACK);
		}

		// Scans every bookmark for each bound row, and several bookmarks on one chapter still show
		// a single icon.
		for (BookMarkEntity entity1 : bookMarks) {
			if (entity1.getChapterid() == entity.Chapter_ID) {
				holder.bookmarkIcon.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}
}
