/*
 * Opens ShowCategory for the tapped row of the category list and passes the category id to show.
 */
package com.privatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent intent = new Intent(activity.context, ShowCategory.class);
		Bundle bundle=new Bundle();
		// Category ids are the 1-based row position: row 0 sends catid 1, so the list order must
		// match the ids.
		bundle.putInt("catid", position + 1);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	final CategoryActivity activity;

	CategoryItemClickListener(CategoryActivity categoryActivity) {
		activity = categoryActivity;
	}
}
