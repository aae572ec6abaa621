// Part of the stand-in book service (BookService): one book of its data set.
package com.privatra.stub;

import java.util.ArrayList;
import java.util.List;

class StubBook {
	final int id;
	final String name;
	final String author;
	/** 1-based index into the app's category list. */
	final int category;
	final String categoryName;
	final boolean finished;
	/** Listed on the "mm" (women readers) tabs. */
	final boolean female;
	final int hits;
	/** Later books were updated more recently. */
	final int updated;
	final String info;
	final List<StubChapter> chapters = new ArrayList<StubChapter>();

	StubBook(int id, String name, String author, int category, String categoryName, boolean finished,
			boolean female, int hits, int updated, String info) {
		this.id = id;
		this.name = name;
		this.author = author;
		this.category = category;
		this.categoryName = categoryName;
		this.finished = finished;
		this.female = female;
		this.hits = hits;
		this.updated = updated;
		this.info = info;
	}

	String imgUrl() {
		return "http://img.bookservice.example/cover/" + id + ".png";
	}

	StubChapter chapter(int chapterId) {
		for (StubChapter c : chapters) {
			if (c.id == chapterId) {
				return c;
			}
		}
		return null;
	}
}
