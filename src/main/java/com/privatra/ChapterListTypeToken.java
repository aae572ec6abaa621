package com.privatra;

import com.privatra.entity.ChapterEntity;

import java.util.List;

/**
 * Keeps the generic type List<ChapterEntity> at run time, which Gson needs to rebuild a chapter
 * list from JSON.
 */
class ChapterListTypeToken extends com.google.gson.reflect.TypeToken<List<ChapterEntity>> {
}
