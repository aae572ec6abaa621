package com.privatra;

import com.privatra.entity.UserEntity;

/**
 * The type argument is a single UserEntity, the same as in UserEntityType.
 */
class UserEntityListType extends com.google.gson.reflect.TypeToken<UserEntity> {
}
