// Stand-in for the analytics SDK's local store (obfuscated): batches of records kept as JSON in
// the app's private preferences; nothing leaves the device.
package com.umeng.a;

import android.content.Context;

import com.umeng.a.a.i;

import org.json.JSONException;
import org.json.JSONObject;

class n {
	private static final String FILE = "mobclick_agent_store";

	static JSONObject a(Context context, String key) {
		String text = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, null);
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	static void a(Context context, i batch, String key) {
		try {
			JSONObject json = new JSONObject();
			batch.b(json);
			context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, json.toString()).commit();
		} catch (JSONException e) {
			com.umeng.common.a_2.b("MobclickAgent", "cannot store records: " + e.getMessage());
		}
	}
}
