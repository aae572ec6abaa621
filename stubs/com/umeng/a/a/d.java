// Stand-in for the analytics SDK's event record (obfuscated): an event name and its time.
package com.umeng.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class d {
	final String name;
	final long time;

	public d(String name, long time) {
		this.name = name;
		this.time = time;
	}

	d(JSONObject json) throws JSONException {
		this(json.getString("name"), json.getLong("time"));
	}

	JSONObject toJson() throws JSONException {
		return new JSONObject().put("name", name).put("time", time);
	}
}
