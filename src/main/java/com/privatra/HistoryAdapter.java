/*
 * Binds reading-history entries to list rows, each showing the book name, a label saying whether
 * the book is online or local, the last read time and a cover loaded by BookCoverLoader. Entries
 * with a positive book id count as online; for them the add-to-shelf button appears when shelfmod
 * is 0, and the row position is stored on the button for AddShelfListener. Local entries show
 * their name with the file extension stripped. Rows are recycled through HistoryViewHolder, with
 * one listener created per inflated row.
 */
package com.privatra;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privatra.entity.ShelfEntity;
import com.privatra.util.BookCoverLoader;
import com.privatra.util.FileCache;
import com.privatra52416.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {

	List<ShelfEntity> shelfList;
	Context context;
	LayoutInflater inflater;

	public HistoryAdapter(final Context context,
			final List<ShelfEntity> shelfList) {
		this.shelfList = shelfList;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * This only swaps the list reference; the list view redraws only after a data-set change is
	 * signalled.
	 */
	public void setShelfList(final List<ShelfEntity> shelfList) {
		this.shelfList = shelfList;
	}

	public int getCount() {
		return shelfList.size();
	}

	public Object getItem(final int position) {
		return shelfList.get(position);
	}

	public long getItemId(final int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		HistoryViewHolder mHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.history_listview,
					null);
			mHolder = new HistoryViewHolder();
			mHolder.bookName = (TextView) convertView
					.findViewById(R.id.bookname);
			mHolder.progress = (TextView) convertView
					.findViewById(R.id.progress);
			mHolder.readDate = (TextView) convertView
					.findViewById(R.id.readdate);
			mHolder.cover = (ImageView) convertView
					.findViewById(R.id.bookimg);
			mHolder.addShelfButton = (Button) convertView
					.findViewById(R.id.history_addshelf);
			// The listener is bound once per inflated row and reads the position from the button
			// tag at click time, so it stays correct when the row is reused.
			mHolder.addShelfButton
					.setOnClickListener(new AddShelfListener(this, mHolder));
			convertView.setTag(mHolder);
		} else {
			mHolder = (HistoryViewHolder) convertView.getTag();
		}

		// Hidden on every bind; only unshelved online entries turn it back on below.
		mHolder.addShelfButton.setVisibility(View.GONE);

		final ShelfEntity shelfEntity = shelfList.get(position);
		mHolder.addShelfButton.setTag(position);
		if (shelfEntity.getBookid() > 0) {
			mHolder.bookName.setText(shelfEntity.getBookname());
			
			// The progress and date views are null-checked, so a layout without them still binds.
			if (mHolder.progress != null) {
				mHolder.progress.setText("在线小说");
				// 0xffff0000 is opaque red in ARGB.
				mHolder.progress.setTextColor(0xffff0000);
			}

			if (shelfEntity.getShelfmod() == 0) {
				mHolder.addShelfButton.setVisibility(View.VISIBLE);
			}
		} else {
			mHolder.bookName.setText(FileCache
					.stripFileExtension(shelfEntity.getBookname()));

			if (mHolder.progress != null) {
				mHolder.progress.setText("本地小说");
				mHolder.progress.setTextColor(Color.DKGRAY);
			}
		}
		
		if (mHolder.readDate != null) {
			// Formats as year-month-day and 24-hour time to the second; a new formatter is built
			// on each bind.
			final SimpleDateFormat timeFormatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			mHolder.readDate.setText(timeFormatter.format(shelfEntity
					.getReaddate()));
		}

		// The cover is requested on every bind using the book id, image URL and name, with null as
		// the last argument.
		BookCoverLoader.loadDrawable(context, shelfEntity.getBookid(),
				shelfEntity.getImageurl(), mHolder.cover,
				shelfEntity.getBookname(), null);
		return convertView;
	}
}
