package com.privatra.util;

import com.privatra.entity.UserEntity;

class UserTypeToken extends com.a.a.c.a_2<UserEntity> {
}
