package com.privatra;

import com.tencent.tauth.http.Callback;

/**
 * Both SDK callbacks are moved onto the login's UI thread before they touch its views or fields.
 */
class QqAuthListener implements Callback {
    final QqAuthReceiver receiver;
    private final String openId;

    QqAuthListener(QqAuthReceiver authreceiver, String paramString) {
        receiver = authreceiver;
        openId = paramString;
    }

    @Override
    public void onFail(int paramInt, String paramString) {
       receiver.login.runOnUiThread(new QqAuthErrorTask(this, paramString));
    }

    @Override
    public void onSuccess(Object paramObject) {
       receiver.login.runOnUiThread(new QqAuthSuccessTask(this, paramObject, openId));
    }
}
