// Stand-in for the analytics SDK's page-start record (obfuscated): a page and when it was shown.
package com.umeng.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class h {
	final String page;
	final long start;

	public h(String page, long start) {
		this.page = page;
		this.start = start;
	}

	h(JSONObject json) throws JSONException {
		this(json.getString("page"), json.getLong("start"));
	}

	JSONObject toJson() throws JSONException {
		return new JSONObject().put("page", page).put("start", start);
	}
}
