/*
 * Background lookup of the app account tied to a QQ open id. It calls the GetUserByQQID SOAP
 * method, asks a second time if the first reply is null, and stores the result on the login
 * activity. A user whose ID is 0 or below leads to a QQ profile request handled by QqBindListener.
 * Any other result, including null, posts 273 so LoginHandler ends the attempt.
 */
package com.privatra;

import com.privatra.entity.UserEntity;
import com.privatra.util.WebServiceClient;
import com.tencent.tauth.TencentOpenAPI;

import java.lang.reflect.Type;

class QqUserLookupTask implements Runnable {
    final QqAuthSuccessTask authSuccessTask;
    private final String accessToken;

    QqUserLookupTask(QqAuthSuccessTask task, String token) {
    	authSuccessTask = task;
        accessToken = token;
    }

    @Override
    public void run() {
        Type t = new UserEntityType().getType();
        authSuccessTask.authListener.receiver.login.userEntity = (UserEntity) WebServiceClient.invokeSoap(
                "GetUserByQQID", t, new String[]{"qqopenid"},
                new String[]{authSuccessTask.authListener.receiver.login.qqOpenId});
        
        if (authSuccessTask.authListener.receiver.login.userEntity == null)	{
        	authSuccessTask.authListener.receiver.login.userEntity = (UserEntity) WebServiceClient.invokeSoap(
                    "GetUserByQQID", t, new String[]{"qqopenid"},
                    new String[]{authSuccessTask.authListener.receiver.login.qqOpenId});
        }
        // A null user takes the else branch, so LoginHandler shows the connection error rather
        // than starting a profile request.
        if (authSuccessTask.authListener.receiver.login.userEntity != null
                && authSuccessTask.authListener.receiver.login.userEntity.ID <= 0) {
        	TencentOpenAPI.userInfo(accessToken, "YOUR_QQ_APP_ID", authSuccessTask.authListener.receiver.login.qqOpenId, new QqBindListener(this));
        } else {
            authSuccessTask.authListener.receiver.login.handler.sendEmptyMessage(273);
        }
    }
}
