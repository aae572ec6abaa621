/*
 * Receives the QQ user profile requested by QqUserLookupTask. On success it stores the UserInfo on
 * the login activity and posts 275, so LoginHandler opens BindRegister with that profile.
 */
package com.privatra;

import com.tencent.tauth.bean.UserInfo;
import com.tencent.tauth.http.Callback;

class QqBindListener implements Callback {
    final QqUserLookupTask lookupTask;

    @Override
    public void onFail(int ret, String msg) {
    }

   
    public void onSuccess(Object obj) {
        lookupTask.authSuccessTask.authListener.receiver.login.qqUserInfo = ((UserInfo) obj);
        lookupTask.authSuccessTask.authListener.receiver.login.handler.sendEmptyMessage(275);
    }

    QqBindListener(QqUserLookupTask task) {
        lookupTask = task;
    }
}
