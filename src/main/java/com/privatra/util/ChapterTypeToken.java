package com.privatra.util;

import com.privatra.entity.ChapterEntity;

class ChapterTypeToken extends com.a.a.c.a_2<ChapterEntity> {
}
