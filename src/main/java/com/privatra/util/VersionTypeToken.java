/*
 * Captures the VersionEntity type so Gson can deserialize version JSON.
 */
package com.privatra.util;

import com.privatra.entity.VersionEntity;

class VersionTypeToken extends com.google.gson.reflect.TypeToken<VersionEntity> {
}
