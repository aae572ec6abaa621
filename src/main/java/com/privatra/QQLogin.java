/*
 * Empty activity: onCreate only calls the base method and sets no layout.
 */
package com.privatra;

import android.app.Activity;
import android.os.Bundle;

public class QQLogin extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
