package com.privatra;

import com.tencent.tauth.a.b;
import com.tencent.tauth.b.d;

class QqBindListener implements d {
    final QqUserLookupTask lookupTask;

    /**
     * Errors send no message to the login handler.
     */
    @Override
    public void a(int paramInt, String paramString) {
    }

   
    /**
     * Stores the SDK result first, because message 275 reads it to fill the BindRegister extras.
     */
    public void a(Object paramObject) {
        lookupTask.authSuccessTask.authListener.receiver.login.qqUserInfo = ((b) paramObject);
        lookupTask.authSuccessTask.authListener.receiver.login.handler.sendEmptyMessage(275);
    }

    QqBindListener(QqUserLookupTask qquserlookuptask) {
        lookupTask = qquserlookuptask;
    }
}
