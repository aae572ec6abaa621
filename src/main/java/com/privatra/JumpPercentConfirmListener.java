/*
 * Applies the percent typed into the jump dialog. The text is parsed as a float and passed to
 * setReadPercent, the page is redrawn, and the progress popup's label and seek bar are brought in
 * line. Text that fails to parse is ignored, leaving the position and popup unchanged.
 */
package com.privatra;

import android.content.DialogInterface;
import android.widget.EditText;

class JumpPercentConfirmListener implements DialogInterface.OnClickListener {
    final JumpPercentClickListener jumpClick;
    private final EditText input;

    JumpPercentConfirmListener(JumpPercentClickListener jumppercentclicklistener, EditText edittext) {
        jumpClick = jumppercentclicklistener;
        input = edittext;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        try
        {
            float f = Float.parseFloat(input.getText().toString());
            jumpClick.settings.content.pagefactory.setReadPercent(f);
            jumpClick.settings.content.reloadPage();
            // The label shows the typed value formatted by df, not a value read back from the
            // factory.
            jumpClick.settings.content.changeProgress.progressText.setText((new StringBuilder(String.valueOf(jumpClick.settings.content.df.format(f)))).append("%").toString());
            // enabled is cleared around setProgress so ProgressSeekBarListener ignores this change
            // from code instead of seeking the book again.
            jumpClick.settings.content.changeProgress.enabled = false;
            jumpClick.settings.content.changeProgress.progressSeekBar.setProgress(jumpClick.settings.content.pagefactory.getPercent());
            jumpClick.settings.content.changeProgress.enabled = true;
        }
        catch(NumberFormatException numberformatexception) { }
    }
}
