/*
 * Runs on the UI thread after QQ authorization succeeds. It stores the open id on the login
 * activity, then starts QqUserLookupTask on a new thread with the access token.
 */
package com.privatra;

class QqAuthSuccessTask implements Runnable {
    final QqAuthListener authListener;
    private final Object authResult;
    private final String accessToken;

    QqAuthSuccessTask(QqAuthListener listener, Object obj, String token) {
        authListener = listener;
        authResult = obj;
        accessToken = token;
    }

    @Override
    public void run() {
        // The result must be an OpenId, or this cast throws on the UI thread.
        authListener.receiver.login.qqOpenId = ((com.tencent.tauth.bean.OpenId) authResult).getOpenId();
        new Thread(new QqUserLookupTask(this, accessToken)).start();
    }
}
