/*
 * Handles the negative button of the SMS confirmation dialog: it dismisses the dialog and answers
 * the waiting web call with a null result.
 */
package com.privatra.web;

import android.content.DialogInterface;

class SmsCancelClickListener implements DialogInterface.OnClickListener {

    final JsMessageHandler messageHandler;

    SmsCancelClickListener(final JsMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        // The result is cleared before the returned flag is set, so a reader that sees the flag
        // also sees null.
        messageHandler.jsHandler.mSmsResult = null;
        messageHandler.jsHandler.mIsSmsReturned = true;
    }

}
