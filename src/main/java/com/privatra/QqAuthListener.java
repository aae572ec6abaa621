/*
 * Callback for the QQ open-id request. Both outcomes are moved onto the login activity's UI
 * thread: failure goes to QqAuthErrorTask, and success goes to QqAuthSuccessTask along with the
 * access token kept from construction.
 */
package com.privatra;

import com.tencent.tauth.http.Callback;

class QqAuthListener implements Callback {
    final QqAuthReceiver receiver;
    private final String accessToken;

    QqAuthListener(QqAuthReceiver owner, String token) {
        receiver = owner;
        accessToken = token;
    }

    @Override
    public void onFail(int ret, String msg) {
       receiver.login.runOnUiThread(new QqAuthErrorTask(this, msg));
    }

    @Override
    public void onSuccess(Object obj) {
       receiver.login.runOnUiThread(new QqAuthSuccessTask(this, obj, accessToken));
    }
}
