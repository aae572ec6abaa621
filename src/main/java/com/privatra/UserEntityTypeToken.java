package com.privatra;

import com.privatra.entity.UserEntity;

class UserEntityTypeToken extends com.google.gson.reflect.TypeToken<UserEntity> {
	final BindLoginTask owner;

	UserEntityTypeToken(BindLoginTask owner) {
		super();
		this.owner = owner;
	}
}
