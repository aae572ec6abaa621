/*
 * Binds a list of File objects to rows of a file browser, showing each entry's name, an icon by
 * type and a detail line: the item count for folders or the formatted size for files. When
 * showBack is true the first row is drawn as a link to the parent folder instead. Book files get a
 * checkbox, ticked when the file's path is among the local book paths read from the database at
 * construction. Rows are recycled through FileViewHolder, so each bind resets the checkbox before
 * setting it.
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

import com.privatra.sqlite.BookDatabase;
import com.privatra.util.FileCache;
import com.privatra52416.R;

import java.io.File;
import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {

	ArrayList<File> files;
	Context context;
	LayoutInflater inflater;
	/**
	 * showBack is a Boolean that getView unboxes, so it must not be null.
	 */
	public Boolean showBack;
	ArrayList<String> checkedPaths;

	public FileListAdapter(final Context context, final ArrayList<File> files,
			final Boolean showBack) {
		this.files = files;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.showBack = showBack;
		final BookDatabase db = BookDatabase.getInstance(this.context);
		// Stored local book paths, read once per adapter and kept up to date by the row taps;
		// rows for these files get a ticked checkbox.
		checkedPaths = db.getLocalBookPaths();
	}

	public int getCount() {
		return files.size();
	}

	public Object getItem(final int position) {
		return files.get(position);
	}

	public long getItemId(final int position) {
		// Ids are plain positions, so they are not stable across changes to the files list.
		return position;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		FileViewHolder mHolder = null;
		// A new row is inflated and its child views are looked up once, then cached in the view's
		// tag for reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.filelist_listview,
					null);
			mHolder = new FileViewHolder();
			mHolder.nameView = (TextView) convertView
					.findViewById(R.id.file_name);
			mHolder.infoView = (TextView) convertView
					.findViewById(R.id.file_info);
			mHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.file_checkbox);
			mHolder.coverView = (ImageView) convertView
					.findViewById(R.id.bookimg);
			convertView.setTag(mHolder);
		} else {
			mHolder = (FileViewHolder) convertView.getTag();
		}

		if (position > files.size()) {
			convertView = null;
		} else {
			final File file = files.get(position);

			// A recycled row may still carry the checkbox state of a book file shown earlier, so
			// it is hidden and cleared first; only non-directory rows make it visible again.
			mHolder.checkBox.setVisibility(View.GONE);
			mHolder.checkBox.setChecked(false);

			// With showBack true, row 0 shows the back label and icon whatever file sits at index
			// 0, and its info line is hidden.
			if (showBack && position == 0) {
				mHolder.nameView.setText("返回上级目录");
				mHolder.coverView
						.setBackgroundResource(R.drawable.ic_back);
				mHolder.infoView.setVisibility(View.GONE);
			} else {
				mHolder.nameView.setText(file.getName());
				mHolder.infoView.setVisibility(View.VISIBLE);

				if (file.isDirectory()) {
					mHolder.coverView
							.setBackgroundResource(R.drawable.ic_folder);
					// A folder the app may not read lists as null and counts as empty.
					File[] children = file.listFiles();
					mHolder.infoView.setText("共"
							+ Integer.toString(children == null ? 0 : children.length) + "项");
				} else {
					// The extension is taken from the name only and compared ignoring case.
					final String extension = FileCache.getFileExtension(file
							.getName());

					if ("txt".equalsIgnoreCase(extension)) {
						mHolder.coverView
								.setBackgroundResource(R.drawable.ic_txt);
					} else if ("epub".equalsIgnoreCase(extension)) {
						mHolder.coverView
								.setBackgroundResource(R.drawable.ic_epub);
					} else if ("umd".equalsIgnoreCase(extension)) {
						mHolder.coverView
								.setBackgroundResource(R.drawable.ic_umd);
					}
					// formatFileSize turns the byte length into the displayed size text.
					mHolder.infoView.setText(FileCache.formatFileSize(file
							.length()));

					mHolder.checkBox.setVisibility(View.VISIBLE);
					// Matching is on the exact path string, so the same file reached through a
					// different path form is not ticked.
					if (checkedPaths.contains(file.getPath())) {
						mHolder.checkBox.setChecked(true);
					}
				}
			}
		}
		return convertView;
	}
}
