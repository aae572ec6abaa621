/*
 * Buffers entries of three kinds in one shared com.umeng.a.a.i container, which is only touched
 * under this object's lock. a(Context) runs only while a() is positive. It combines the JSONObject
 * that n.a returns for the com.umeng.common.c.a key with the buffer, calls c() on the buffer, and
 * hands the combined container back to n.a under the same key. b(Context) does the reverse and
 * merges the stored JSON into the buffer.
 */
package com.umeng.a;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class e {
	private com.umeng.a.a.i a = new com.umeng.a.a.i();
	private HashMap<String, com.umeng.analytics.k> b = new HashMap();
	private HashMap<String, HashMap<String, String>> c_3 = new HashMap();
	private int d = 10;

	public int a() {
		return this.a.b();
	}

	public void a(Context context) {
		if (a() > 0) {
			String storeKey = com.umeng.common.c.a(context);
			JSONObject stored = n.a(context, storeKey);
			com.umeng.a.a.i merged = new com.umeng.a.a.i();
			if (stored != null) {
				merged.a(stored);
			}
			// Merging and calling c() under one lock means no entry added through the synchronized
			// a(...) overloads can land in between and be dropped.
			synchronized (this) {
				merged.a(this.a);
				this.a.c();
			}
			n.a(context, merged, storeKey);
		}
	}

	public synchronized void a(com.umeng.a.a.d entry) {
		this.a.a(entry);
	}

	public synchronized void a(com.umeng.a.a.h entry) {
		this.a.a(entry);
	}

	public synchronized void a(com.umeng.a.a.m entry) {
		this.a.a(entry);
	}

	public void b(Context context) {
		JSONObject stored = n.a(context, com.umeng.common.c.a(context));
		// A missing or empty stored object leaves the buffer unchanged.
		if ((stored == null) || (stored.length() == 0))
			return;
		com.umeng.a.a.i loaded = new com.umeng.a.a.i();
		loaded.a(stored);
		synchronized (this) {
			this.a.a(loaded);
		}
	}

	public boolean b() {
		// With d at 10, this is true only once this.a.b() reaches 11 or more.
		return this.a.b() > this.d;
	}

	public boolean c() {
		return this.a.a();
	}

	public synchronized JSONObject d() {
		try {
			JSONObject json = new JSONObject();
			this.a.b(json);
			return json;
		} catch (Exception ex) {
			Log.d("MobclickAgent", "", ex);
		}
		return null;
	}

	public synchronized void e() {
		this.a.c();
	}
}
