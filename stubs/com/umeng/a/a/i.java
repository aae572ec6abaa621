// Stand-in for the analytics SDK's batch of records (obfuscated): events, page starts and page
// ends, kept as JSON in the app's own store.
package com.umeng.a.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class i {
	private final List<d> events = new ArrayList<d>();
	private final List<h> starts = new ArrayList<h>();
	private final List<m> ends = new ArrayList<m>();

	public void a(d entry) {
		events.add(entry);
	}

	public void a(h entry) {
		starts.add(entry);
	}

	public void a(m entry) {
		ends.add(entry);
	}

	/** Adds the records of another batch. */
	public void a(i other) {
		events.addAll(other.events);
		starts.addAll(other.starts);
		ends.addAll(other.ends);
	}

	/** True when the batch holds no record. */
	public boolean a() {
		return b() == 0;
	}

	public int b() {
		return events.size() + starts.size() + ends.size();
	}

	public void c() {
		events.clear();
		starts.clear();
		ends.clear();
	}

	/** Reads the records of a stored batch; unreadable records are skipped. */
	public void a(JSONObject json) {
		JSONArray list = json.optJSONArray("event");
		for (int k = 0; list != null && k < list.length(); k++) {
			try {
				events.add(new d(list.getJSONObject(k)));
			} catch (JSONException e) {
				// skipped
			}
		}
		list = json.optJSONArray("launch");
		for (int k = 0; list != null && k < list.length(); k++) {
			try {
				starts.add(new h(list.getJSONObject(k)));
			} catch (JSONException e) {
				// skipped
			}
		}
		list = json.optJSONArray("terminate");
		for (int k = 0; list != null && k < list.length(); k++) {
			try {
				ends.add(new m(list.getJSONObject(k)));
			} catch (JSONException e) {
				// skipped
			}
		}
	}

	/** Writes the records into json. */
	public void b(JSONObject json) throws JSONException {
		JSONArray list = new JSONArray();
		for (d entry : events) {
			list.put(entry.toJson());
		}
		json.put("event", list);
		list = new JSONArray();
		for (h entry : starts) {
			list.put(entry.toJson());
		}
		json.put("launch", list);
		list = new JSONArray();
		for (m entry : ends) {
			list.put(entry.toJson());
		}
		json.put("terminate", list);
	}
}
