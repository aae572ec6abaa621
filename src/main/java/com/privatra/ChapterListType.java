package com.privatra;

import com.privatra.entity.ChapterEntity;

import java.util.List;

/**
 * Subclass that fixes the type argument to List<ChapterEntity>, tied to its owning screen.
 */
class ChapterListType extends com.google.gson.reflect.TypeToken<List<ChapterEntity>> {
	final BookMarkAndContent activity;

	ChapterListType(BookMarkAndContent bookMarkAndContent) {
		activity = bookMarkAndContent;
	}
}
