package com.privatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.privatra.entity.DownloadEntity;

class DownloadItemClickListener implements AdapterView.OnItemClickListener {

	final DownloadList downloadList;

	DownloadItemClickListener(DownloadList downloadList) {
		this.downloadList = downloadList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the list the adapter shows; the refresh thread may already have
		// loaded a newer downloadList.downloads that the handler has not bound yet.
		final DownloadEntity entity = downloadList.adapter.entities.get(position);
		Intent intent = new Intent(downloadList.context, ShowContent.class);
		Bundle myBundle = new Bundle();
		// ShowContent receives only the book id, under the key "bookid".
		myBundle.putInt("bookid", entity.getBookid());
		intent.putExtras(myBundle);
		downloadList.startActivity(intent);
	}

}
