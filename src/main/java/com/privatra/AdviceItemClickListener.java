/*
 * Opens the feedback reply for a tapped advice-list item. The item's id is put into the reply
 * service URL, and that URL goes to WebDialogActivity with a localized title.
 */
package com.privatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.privatra.net.UrlBuilder;

class AdviceItemClickListener implements AdapterView.OnItemClickListener {
	
	final AdviceList adviceList;

	AdviceItemClickListener(AdviceList list) {
		this.adviceList = list;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The position from the list view is used directly as an index into adviceList.items.
		int fid = adviceList.items.get(position).id;

		Intent intent = new Intent();
		intent.setClass(adviceList.context, WebDialogActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putString("title", adviceList.context.getString(com.privatra52416.R.string.feedback_replay_title));

		// For an item with id 42, the placeholder becomes mid=42 before buildUrl is applied.
		String _url = "http://android.novelapp.example/service.php?action=feedbackreply&mid={fid}"
			.replace("{fid}", Integer.toString(fid));
		
		new UrlBuilder(adviceList.context);
		// WebDialogActivity gets the UrlBuilder.buildUrl result, not the raw string.
		bundle.putString("loadurl", UrlBuilder.buildUrl(_url));
		
		intent.putExtras(bundle);

		adviceList.startActivity(intent);
	}
}
