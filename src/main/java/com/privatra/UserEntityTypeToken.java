package com.privatra;

import com.privatra.entity.UserEntity;

class UserEntityTypeToken extends com.a.a.c.a_2<UserEntity> {
	final BindLoginTask owner;

	UserEntityTypeToken(BindLoginTask owner) {
		super();
		this.owner = owner;
	}
}
