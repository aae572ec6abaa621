/*
 * Subclasses Gson's TypeToken so its type argument, UserEntity, is captured as a reflectable Type.
 */
package com.privatra;

import com.google.gson.reflect.TypeToken;
import com.privatra.entity.UserEntity;

class UserEntityTypeToken extends TypeToken<UserEntity> {
}
