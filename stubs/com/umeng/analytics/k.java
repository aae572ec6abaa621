// Stand-in for the analytics SDK's timed-event record (obfuscated); com.umeng.a.e only names the
// type for a map it keeps.
package com.umeng.analytics;

public class k {
	public final String name;
	public final long start;

	public k(String name, long start) {
		this.name = name;
		this.start = start;
	}
}
