/*
 * Maps seek bar progress to a brightness and applies it both to the stored settings and to the
 * screen.
 */
package com.privatra;

import android.widget.SeekBar;

class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SettingItemClickListener settings;

    BrightnessSeekBarListener(SettingItemClickListener settingitemclicklistener) {
        settings = settingitemclicklistener;
    }

    public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        // Progress i becomes i*0.8+20, so 0 gives 20, 50 gives 60 and 100 gives 100; case 5 of
        // SettingItemClickListener inverts this when the bar is created.
        settings.content.pagefactory.settings.setBrightness((int)((double)i * 0.80000000000000004D + 20D));
        settings.content.setBrightness((int)((double)i * 0.80000000000000004D + 20D));
    }

    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    public void onStopTrackingTouch(SeekBar seekbar) {
    }
}
