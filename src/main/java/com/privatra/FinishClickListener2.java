package com.privatra;

import android.view.View;

class FinishClickListener2 implements View.OnClickListener {

	final ShowCategory category;

	FinishClickListener2(ShowCategory category) {
		this.category = category;
	}

	@Override
	public void onClick(View v) {
		// Closes the category screen; nothing is saved first.
		category.finish();
	}
}
