/*
 * Validates the registration form and, when every check passes, shows a progress dialog and starts
 * RegisterTask on a new thread. Checks run in order and stop at the first failure with a toast:
 * all four fields non-empty, name longer than 3 characters, both passwords equal, password longer
 * than 4 characters, and email matching the activity's emailRegex.
 */
package com.privatra;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RegisterSubmitClickListener implements View.OnClickListener {
    final Register register;
    private final TextView nameView;
    private final TextView passwordView;
    private final TextView confirmPasswordView;
    private final TextView emailView;

    RegisterSubmitClickListener(Register register,
                                TextView nameView,
                                TextView passwordView,
                                TextView confirmPasswordView,
                                TextView emailView) {
        this.register = register;
        this.nameView = nameView;
        this.passwordView = passwordView;
        this.confirmPasswordView = confirmPasswordView;
        this.emailView = emailView;
    }

    public void onClick(View v) {
        // 取得输入信息
        String name = nameView.getText().toString().trim();
        // Inputs are trimmed, so surrounding spaces don't count toward the length limits, and the
        // trimmed values are what gets sent.
        String password = passwordView.getText().toString().trim();
        String confirmPassword = confirmPasswordView.getText().toString().trim();
        String mail = emailView.getText().toString().trim();

        if (name.length() == 0 || password.length() == 0 ||
            confirmPassword.length() == 0 || mail.length() == 0) {
            Toast.makeText(register.context, "用户名、密码、邮箱不能为空，请重新输入。",
                Toast.LENGTH_SHORT).show();
            return;
        }
        // A name of exactly 3 characters fails; 4 is the shortest accepted.
        if (name.length() <= 3) {
            Toast.makeText(register.context, "用户名必须大于3个字符，请重新输入。",
                Toast.LENGTH_SHORT).show();
            return;
        }
        if (!password.equals(confirmPassword)) {
            Toast.makeText(register.context, "两次输入密码不相同，请重新输入。",
                Toast.LENGTH_SHORT).show();
            return;
        }
        // Equality is checked before length, so two different short passwords report the mismatch;
        // a 4-character password fails and 5 passes.
        if (password.length() <= 4) {
            Toast.makeText(register.context, "密码必须大于4个字符，请重新输入。",
                Toast.LENGTH_SHORT).show();
            return;
        }
        // matches() requires the whole address to fit the pattern, not just part of it.
        Pattern patern = Pattern.compile(register.emailRegex);
        Matcher match = patern.matcher(mail);
        if (!match.matches()) {
            Toast.makeText(register.context, "不是合法的邮箱地址，请重新输入。",
                Toast.LENGTH_SHORT).show();
            return;
        }
        // 显示进度对话框
        if (register.progressDialog == null) {
            // The dialog is created once and kept on the activity, later submissions reshow the
            // same one; it is indeterminate and the user cannot cancel it.
            register.progressDialog = ProgressDialog.show(register.context, null,
                "正在注册，请稍等...", true, false);
        }
        register.progressDialog.show();
        // The network call runs off the UI thread; RegisterTask reports back through the
        // activity's handler.
        new Thread(new RegisterTask(this, name, password, mail)).start();
    }
}
