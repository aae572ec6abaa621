package com.privatra;

import com.privatra.entity.ChapterEntity;

import java.util.List;

/**
 * Carries List<ChapterEntity> as its generic argument. ChapterListLoader uses its b() value after
 * a failed download.
 */
class CachedChapterListType extends com.google.gson.reflect.TypeToken<List<ChapterEntity>> {
    final ChapterListLoader loader;

    CachedChapterListType(ChapterListLoader loader) {
        this.loader = loader;
    }
}
