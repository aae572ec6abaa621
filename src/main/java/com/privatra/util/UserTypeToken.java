/*
 * Captures the UserEntity type so Gson can deserialize user JSON.
 */
package com.privatra.util;

import com.privatra.entity.UserEntity;

class UserTypeToken extends com.google.gson.reflect.TypeToken<UserEntity> {
}
