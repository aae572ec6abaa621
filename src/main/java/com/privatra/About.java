/*
 * Shows the about screen, whose version line joins a label string with the version name kept on
 * the application object.
 */
package com.privatra;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.privatra.entity.GlobalDATA;
import com.privatra52416.R;

/**
 * Shows the application's name and version (opened from the settings).
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		TextView versionView = (TextView) findViewById(R.id.about_version);
		// The cast needs the application class to be GlobalDATA. The label and name are joined
		// with no separator, so any spacing has to come from the string resource.
		versionView.setText(getString(R.string.about_version)
				+ ((GlobalDATA) getApplication()).mVersionName);
	}
}
