/*
 * Switches from registration to the Login screen, finishing this activity so back does not return
 * to the form.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;

class RegisterLoginClickListener implements View.OnClickListener {
    final Register register;

    RegisterLoginClickListener(Register register) {
        this.register = register;
    }

    public void onClick(View v) {
        Intent intent = new Intent(register, Login.class);
        register.startActivity(intent);
        register.finish();
    }
}
