/*
 * Captures the ChapterEntity type so Gson can deserialize chapter JSON.
 */
package com.privatra.util;

import com.privatra.entity.ChapterEntity;

class ChapterTypeToken extends com.google.gson.reflect.TypeToken<ChapterEntity> {
}
