// Part of the stand-in book service (BookService): one chapter of its data set.
package com.privatra.stub;

class StubChapter {
	final int id;
	final String name;
	final String text;
	final boolean vip;

	StubChapter(int id, String name, String text, boolean vip) {
		this.id = id;
		this.name = name;
		this.text = text;
		this.vip = vip;
	}
}
