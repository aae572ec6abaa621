package com.privatra;

import com.privatra.entity.ChapterEntity;

import java.util.List;

class ChapterListCacheTypeToken extends com.a.a.c.a_2<List<ChapterEntity>> {
	final BookMarkAndContent owner;

	ChapterListCacheTypeToken(BookMarkAndContent owner) {
		super();
		this.owner = owner;
	}
}
