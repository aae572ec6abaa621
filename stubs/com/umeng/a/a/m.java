// Stand-in for the analytics SDK's page-end record (obfuscated): a page, its start and how long it
// was shown.
package com.umeng.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class m {
	final String page;
	final long start;
	final long duration;

	public m(String page, long start, long duration) {
		this.page = page;
		this.start = start;
		this.duration = duration;
	}

	m(JSONObject json) throws JSONException {
		this(json.getString("page"), json.getLong("start"), json.getLong("duration"));
	}

	JSONObject toJson() throws JSONException {
		return new JSONObject().put("page", page).put("start", start).put("duration", duration);
	}
}
