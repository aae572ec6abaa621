/*
 * Gives Gson the UserEntity type through a TypeToken subclass.
 */
package com.privatra;

import com.privatra.entity.UserEntity;

class UserEntityType extends com.google.gson.reflect.TypeToken<UserEntity> {
}
