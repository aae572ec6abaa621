/*
 * Binds download records to list rows, giving each row a finished, downloading, paused or error
 * look from its stored status. Whenever a look changes, the row's button gets a new pause,
 * continue or retry listener. Those listeners point the shared holder field at their own row, then
 * call showDownloading or showPaused. Download results return through the DownloadAdapterHandler
 * built in the constructor.
 */
package com.privatra;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privatra.entity.DownloadEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra52416.R;

import java.util.List;

public class DownloadAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	List<DownloadEntity> entities;
	/**
	 * showDownloading and showPaused act on this field: the holder of the row getView binds, or
	 * of the row whose button was tapped (the button carries its row's holder as tag).
	 */
	BookItemHolder holder;
	final DownloadList downloadList;
	/**
	 * The continue and retry listeners pass this handler to startDownload, so finish and error
	 * messages reach DownloadAdapterHandler.
	 */
	Handler handler;

	public DownloadAdapter(DownloadList downloadList, List entities,
			Context context) {
		this.downloadList = downloadList;
		this.entities = entities;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		handler = new DownloadAdapterHandler(this);
	}

	/**
	 * Only changes views. The continue and retry listeners store status 0 before calling it,
	 * matching getView's status 0 case.
	 */
	public void showDownloading(DownloadEntity entity) {
		holder.loadingBar.setVisibility(View.VISIBLE);
		holder.authorView.setText(R.string.download_tab_loading);
		holder.positionView.setText(R.string.download_pause);
		holder.positionView
				.setCompoundDrawablesWithIntrinsicBounds(
						0,
						R.drawable.bookcity_downloadcenter__launched_task_view__pause,
						0, 0);
		holder.positionView
				.setOnClickListener(new PauseDownloadClickListener(this, entity));
	}

	public void setEntities(List<DownloadEntity> entities) {
		this.entities = entities;
		notifyDataSetChanged();
	}

	/**
	 * Used for status 2, and for status 0 while GlobalDATA.downloadRunning is null.
	 */
	public void showPaused(DownloadEntity entity) {
		holder.loadingBar.setVisibility(View.GONE);
		holder.authorView.setText(R.string.download_pause);
		holder.positionView.setText(R.string.download_continue);
		holder.positionView
				.setCompoundDrawablesWithIntrinsicBounds(
						0,
						R.drawable.bookcity_downloadcenter__launched_task_view__pause_selected,
						0, 0);
		holder.positionView
				.setOnClickListener(new ContinueDownloadClickListener(this, entity));
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dowloadlist_item, null);
			holder = new BookItemHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.download_bookname);
			holder.authorView = (TextView) convertView
					.findViewById(R.id.download_speed);
			holder.categoryView = (TextView) convertView
					.findViewById(R.id.download_size);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.download_progress);
			holder.positionView = (TextView) convertView
					.findViewById(R.id.download_pause);
			// The button carries its own holder, so a listener reaches its row even after getView
			// has bound other rows.
			holder.positionView.setTag(holder);
			holder.loadingBar = (ProgressBar) convertView
					.findViewById(R.id.download_progress1);
			convertView.setTag(holder);
		} else {
			holder = (BookItemHolder) convertView.getTag();
		}

		final DownloadEntity entity = entities.get(position);

		holder.nameView.setText(entity.getBookname());
		// Status 1 means finished and hides spinner and button. The other branch shows the button
		// again because a recycled view may come from a finished row.
		if (entity.getStatus() == 1) {
			holder.authorView.setText(R.string.download_tab_finished);
			holder.loadingBar.setVisibility(View.GONE);
			holder.positionView.setVisibility(View.GONE);
		} else {
			holder.positionView.setVisibility(View.VISIBLE);
			// Status 2 looks paused, and 3 shows the error text with a retry button. Any other
			// status leaves the texts and button listener the recycled view already had.
			switch (entity.getStatus()) {
			case 0:
				if (((GlobalDATA) downloadList.getApplication()).downloadRunning == null) {
					showPaused(entity);
				} else {
					showDownloading(entity);
				}
				break;
			case 2:
				showPaused(entity);
				break;
			case 3:
				holder.authorView.setText(R.string.download_Error);
				holder.loadingBar.setVisibility(View.GONE);
				holder.positionView.setText(R.string.download_retry);
				holder.positionView
						.setCompoundDrawablesWithIntrinsicBounds(
								0,
								R.drawable.bookcity_downloadcenter__launched_task_view__pause_selected,
								0, 0);
				holder.positionView
						.setOnClickListener(new RetryDownloadClickListener(this, entity));
				break;
			}
		}
		holder.categoryView.setText(Integer.toString(entity.getNownum()) + "/"
				+ Integer.toString(entity.getTotalnum()));
		// The float cast keeps the fraction: 3 of 12 gives 0.25 * 100 = 25, where integer division
		// would give 0.
		holder.progressBar
				.setProgress((int) (((float) entity.getNownum()) / entity
						.getTotalnum() * 100));

		return convertView;
	}
}
