/*
 * Lists shelf entries for the cloud file screen and picks name, cover icon and checkbox from each
 * entry's bookid. Check states live in checkedStates, keyed by getBookNameTag, so a row's checkbox
 * follows the map rather than the recycled view. Rows reuse views through a FileViewHolder stored
 * as the view tag.
 */
package com.privatra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.privatra.entity.HszwShelfEntity;
import com.privatra.util.FileCache;
import com.privatra52416.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CloudFileAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	ArrayList<HszwShelfEntity> entities;

	public Map<String, Boolean> checkedStates;
	final CloudFileList fileList;

	public CloudFileAdapter(CloudFileList fileList,
			ArrayList<HszwShelfEntity> entities, Context context,
			ArrayList<HszwShelfEntity> cloudshelfentities) {
		this.fileList = fileList;
		this.entities = entities;
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		checkedStates = new HashMap<String, Boolean>();
		// Keys come from cloudshelfentities, not from entities, and every key starts false. Any
		// row with bookid >= 0 needs its tag here, because setChecked unboxes the Boolean that get
		// returns.
		for (HszwShelfEntity item : cloudshelfentities) {
			checkedStates.put(item.getBookNameTag(), false);
		}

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
		FileViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.cloudfilelist_item, null);
			holder = new FileViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.file_name);
			holder.coverView = (ImageView) convertView
					.findViewById(R.id.bookimg);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.file_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (FileViewHolder) convertView.getTag();
		}

		HszwShelfEntity entity = entities.get(position);

		// Made visible on every bind because the negative-bookid branch hides it and the view may
		// be recycled.
		holder.checkBox.setVisibility(View.VISIBLE);
		// A positive bookid gets the generic cover, and zero gets an icon by file extension. A
		// negative bookid has no checkbox and gets ic_back when filetype is 2, ic_folder
		// otherwise.
		if (entity.bookid > 0) {
			holder.nameView.setText(entity.name);
			holder.coverView.setBackgroundResource(R.drawable.cartoon_html);
			holder.checkBox.setChecked(checkedStates.get(entity
					.getBookNameTag()));
		} else {
			holder.nameView.setText(entity.localbookname);
			if (entity.bookid == 0) {
				holder.checkBox.setChecked(checkedStates.get(entity
						.getBookNameTag()));
				String extension = FileCache
						.getFileExtension(entity.localbookname);
				// Matching ignores case, so "A.EPUB" gets ic_epub. Other extensions set no
				// background and keep what the recycled view showed.
				if ("txt".equalsIgnoreCase(extension)) {
					holder.coverView.setBackgroundResource(R.drawable.ic_txt);
				} else if ("epub".equalsIgnoreCase(extension)) {
					holder.coverView.setBackgroundResource(R.drawable.ic_epub);
				} else if ("umd".equalsIgnoreCase(extension)) {
					holder.coverView.setBackgroundResource(R.drawable.ic_umd);
				}
			} else {
				holder.checkBox.setVisibility(View.GONE);
				if (entity.filetype == 2) {
					holder.coverView.setBackgroundResource(R.drawable.ic_back);
				} else {
					holder.coverView.setBackgroundResource(R.drawable.ic_folder);
				}
			}

		}

		return convertView;
	}

}
