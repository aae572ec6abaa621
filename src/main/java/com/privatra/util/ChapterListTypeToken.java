package com.privatra.util;

import com.privatra.entity.ChapterEntity;

import java.util.List;

class ChapterListTypeToken extends com.a.a.c.a_2<List<ChapterEntity>> {
}
