/*
 * Receives the QQ authorization broadcast for Login. When it carries an access token, the token is
 * stored on Login and the progress dialog is shown. TencentOpenAPI.openid is then asked for the
 * openid, and QqAuthListener handles the answer.
 */
package com.privatra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.TencentOpenAPI;

public class QqAuthReceiver extends BroadcastReceiver {
    public QqAuthReceiver(Login owner) {
        this.login = owner;
    }

    final Login login;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        String raw = extras.getString("raw");
        String accessToken = extras.getString("access_token");
        String expires_in = extras.getString("expires_in");
        String error = extras.getString("error");
        String error_description = extras.getString("error_description");
        // A broadcast without access_token, such as an error, changes nothing and shows no
        // message.
        if (accessToken != null) {
            login.accessToken = accessToken;
            login.showProgressDialog();
            TencentOpenAPI.openid(accessToken, new QqAuthListener(this, accessToken));
        }
    }
}
