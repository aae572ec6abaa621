package com.privatra;

import com.privatra.entity.ChapterEntity;

import java.util.List;

class ChapterListTypeToken extends com.a.a.c.a_2<List<ChapterEntity>> {
	final BookMarkAndContent owner;

	ChapterListTypeToken(BookMarkAndContent owner) {
		super();
		this.owner = owner;
	}
}
