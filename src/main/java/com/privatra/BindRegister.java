/*
 * Shows the account name from the launching intent with a register button and a bind button. Both
 * listeners get the same id, name, refresh token and image extras. The top button gets
 * BindRegisterCloseListener, and the handler is created last. The loading dialog is built on first
 * use and kept.
 */
package com.privatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.privatra.entity.UserEntity;
import com.privatra52416.R;

public class BindRegister extends Activity
{

    ProgressDialog progressDialog; // 进度对话框
    UserEntity userEntity;
    Context context;

    private final int msgShowDialog = 273;
    private final int msgHideDialog = 274;
    Handler handler;

    protected void showProgressDialog()
    {
        // Built once as an indeterminate, non-cancellable dialog and reused on later calls.
        if (this.progressDialog == null)
        { // 创建进度对话框
            this.progressDialog = ProgressDialog.show(this.context, null,
                    this.context.getString(R.string.loading), true, false);
        }

        this.progressDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindregister);

        this.context = this;

        Button button = (Button) this.findViewById(R.id.top_text1);
        button.setOnClickListener(new BindRegisterCloseListener(this));

        // All four extras are read as strings; a missing one becomes null and is passed on
        // unchanged.
        Bundle bundle = this.getIntent().getExtras();

        final String id = bundle.getString("id");
        final String username = bundle.getString("username");
        final String refreshtoken = bundle.getString("refreshtoken");
        final String userimage = bundle.getString("userimage");

        ((TextView) this.findViewById(R.id.login_regname)).setText(username);

        ((Button) this.findViewById(R.id.login_reg))
                .setOnClickListener(new BindRegisterClickListener(this, refreshtoken, id, username, userimage));

        ((Button) this.findViewById(R.id.login_bind))
                .setOnClickListener(new BindClickListener(this, refreshtoken, id, username, userimage));
        this.handler = new BindRegisterHandler(this);
    }

}
