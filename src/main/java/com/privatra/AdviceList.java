/*
 * Reads the saved feedback entries from BookDatabase and shows them through AdviceAdapter. Taps on
 * a row go to AdviceItemClickListener, and the top button goes to AdviceListCloseListener.
 */
package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.privatra.entity.AdviceEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra52416.R;

import java.util.List;

/**
 * The feedback sent from this device, as saved by AdviceHandler; a row opens the service's reply.
 */
public class AdviceList extends Activity {
	Context context;
	List<AdviceEntity> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.advicelist);

		Button closeBtn = (Button) findViewById(R.id.top_text1);
		closeBtn.setOnClickListener(new AdviceListCloseListener(this));

		// The list is read only once, when the screen is created, so entries saved while it is
		// open appear only after it is reopened.
		items = BookDatabase.getInstance(context).getAdviceList();
		ListView listView = (ListView) findViewById(R.id.advice_listview);
		listView.setAdapter(new AdviceAdapter(this, context, items));
		listView.setOnItemClickListener(new AdviceItemClickListener(this));
	}
}
