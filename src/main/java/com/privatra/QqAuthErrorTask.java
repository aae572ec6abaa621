/*
 * Runs on the UI thread after QQ authorization fails. It dismisses the login progress dialog, then
 * passes the failure message to TDebug.msg.
 */
package com.privatra;

class QqAuthErrorTask implements Runnable {
    final QqAuthListener authListener;
    private final String message;

    QqAuthErrorTask(QqAuthListener listener, String msg) {
        authListener = listener;
        message = msg;
    }

    @Override
    public void run() {
        authListener.receiver.login.progressDialog.dismiss();
        com.tencent.tauth.http.TDebug.msg(message, authListener.receiver.login.getApplicationContext());
    }
}
