package com.privatra;

import com.privatra.entity.ChapterEntity;

import java.util.List;

class ChapterListCacheTypeToken extends com.google.gson.reflect.TypeToken<List<ChapterEntity>> {
	final BookMarkAndContent owner;

	ChapterListCacheTypeToken(BookMarkAndContent owner) {
		super();
		this.owner = owner;
	}
}
