/*
 * Background job that calls the AddBindUser SOAP operation with the login and bind fields. It
 * stores the returned UserEntity, which may be null, on the register activity. It then posts
 * message 273 so BindRegisterHandler can finish the work on the UI thread.
 */
package com.privatra;

import com.privatra.entity.UserEntity;
import com.privatra.util.WebServiceClient;

import java.lang.reflect.Type;

class BindLoginTask implements Runnable {
	final BindClickListener parent;
	private final String refreshToken;
	private final String username;
	private final String password;
	private final String bindId;
	private final String bindUserName;
	private final String userImage;

	BindLoginTask(BindClickListener parent, String refreshToken,
			String username, String password,

			String bindId, String bindUserName, String userImage) {
		this.parent = parent;
		this.refreshToken = refreshToken;
		this.username = username;
		this.password = password;

		this.bindId = bindId;
		this.bindUserName = bindUserName;
		this.userImage = userImage;
	}

	@Override
	public void run() {

		// The bind type depends only on the refresh token: a non-empty token gives "1", while null
		// or "" gives "2".
		String bindType = "2";
		if (refreshToken != null && refreshToken.length() > 0) {
			bindType = "1";
		}

		Type type = new UserEntityTypeToken().getType();

		// names and values are paired by index, so the order of the two arrays must stay in step,
		// e.g. "bindtype" at index 2 matches bindType.
		String[] names = { "username", "password", "bindtype", "bindid",
				"bindusername", "refreshToken", "userimage" };
		String[] values = { username, password, bindType, this.bindId,
				this.bindUserName, this.refreshToken, this.userImage };
		UserEntity result = (UserEntity) WebServiceClient.invokeSoap(
				"AddBindUser", type, names, values);

		// The result is assigned before the message is sent, because the handler reads
		// register.userEntity when it processes 273.
		parent.register.userEntity = result;
		parent.register.handler.sendEmptyMessage(273);
	}
}
