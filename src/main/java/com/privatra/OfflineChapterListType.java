package com.privatra;

import com.privatra.entity.ChapterEntity;

import java.util.List;

/**
 * Carries List<ChapterEntity> as its generic argument. ChapterListLoader uses its b() value as the
 * Type in the offline branch.
 */
class OfflineChapterListType extends com.google.gson.reflect.TypeToken<List<ChapterEntity>> {
    final ChapterListLoader loader;

    OfflineChapterListType(ChapterListLoader loader) {
        this.loader = loader;
    }
}
