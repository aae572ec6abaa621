/*
 * Captures the BookEntity type so Gson can deserialize book JSON.
 */
package com.privatra.util;

import com.privatra.entity.BookEntity;

class BookTypeToken extends com.google.gson.reflect.TypeToken<BookEntity> {
}
