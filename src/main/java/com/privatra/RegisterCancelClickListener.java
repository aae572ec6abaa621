/*
 * Closes the registration screen without submitting when the attached view is clicked.
 */
package com.privatra;

import android.view.View;

class RegisterCancelClickListener implements View.OnClickListener {
    final Register register;

    RegisterCancelClickListener(Register register) {
        this.register = register;
    }

    public void onClick(View v) {
        register.finish();
    }
}
