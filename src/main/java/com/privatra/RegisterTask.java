/*
 * Posts the validated registration fields to the server off the UI thread and stores the returned
 * user on the Register activity. On a non-null result it fills in the name and sets Password from
 * the returned usercode, then sends 273, which RegisterHandler answers by reading register.user.
 */
package com.privatra;

import com.privatra.util.WebServiceClient;

import java.util.ArrayList;

class RegisterTask implements Runnable {
    final RegisterSubmitClickListener owner;
    private final String username;
    private final String password;
    private final String email;

    RegisterTask(RegisterSubmitClickListener owner,
                  String username, String password, String email) {
        this.owner = owner;
        this.username = username;
        this.password = password;
        this.email = email;
    }

    public void run() {
        String regURL = "https://mobile.novelsite.example/register_orig.php";
        // Fields sent: action=save plus username, password and email.
        ArrayList<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
        params.add(new org.apache.http.message.BasicNameValuePair("action", "save"));
        params.add(new org.apache.http.message.BasicNameValuePair("username", username));
        params.add(new org.apache.http.message.BasicNameValuePair("password", password));
        params.add(new org.apache.http.message.BasicNameValuePair("email", email));
        owner.register.user = WebServiceClient.getUser(regURL, params, null);
        // 连接失败时 user 为 null，交由 handler 提示
        if (owner.register.user != null) {
            owner.register.user.Name = username;
            // The stored Password is the server's usercode, not the typed password.
            owner.register.user.Password = owner.register.user.usercode;
        }
        // Sent on both outcomes, so the handler dismisses the dialog whether or not a user came
        // back.
        owner.register.handler.sendEmptyMessage(273);
    }

}
