/*
 * Handles 273, sent when RegisterTask finishes: it closes the progress dialog, reports a
 * connection error when no user came back, shows the server's message when status is 0, and
 * otherwise stores the user in the application object, saves it and closes the screen.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privatra.entity.GlobalDATA;

class RegisterHandler extends Handler {
    final Register register;

    RegisterHandler(Register register) {
        this.register = register;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 273:
            register.progressDialog.dismiss();
            if (register.user == null) {
                Toast.makeText(register.context,
                    "连接错误，请检查网络后重新登陆!",
                    Toast.LENGTH_SHORT).show();
            } else {
                // Status 0 marks a rejected registration; any other status is treated as success.
                if (register.user.status == 0) {
                    Toast.makeText(register.context,
                        "注册失败，原因：" + register.user.message,
                        Toast.LENGTH_SHORT).show();
                } else {
                    // The cast throws ClassCastException unless the application object is a
                    // GlobalDATA.
                    GlobalDATA APP = (GlobalDATA) register.getApplication();
                    APP.userEntity = register.user;
                    APP.saveDATA(register.context);
                    Toast.makeText(register.context, "注册成功",
                        Toast.LENGTH_SHORT).show();
                    register.finish();
                }
            }
            break;
        default:
            break;
        }
    }
}
