/*
 * Moves the book as the progress bar changes, unless enabled is false, which callers set while
 * they move the bar from code.
 */
package com.privatra;

import android.widget.SeekBar;

class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SettingItemClickListener settings;

    ProgressSeekBarListener(SettingItemClickListener settingitemclicklistener) {
        settings = settingitemclicklistener;
    }

    public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        if(settings.content.changeProgress.enabled)
        {
            // seekToPercent takes the raw bar value; the label is then built from getProgress
            // after the seek, so it shows where the factory actually landed, scaled by 100.
            settings.content.pagefactory.seekToPercent(i);
            settings.content.reloadPage();
            settings.content.changeProgress.progressText.setText((new StringBuilder(String.valueOf(settings.content.df.format(settings.content.pagefactory.getProgress() * 100F)))).append("%").toString());
        }
    }

    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    public void onStopTrackingTouch(SeekBar seekbar) {
    }
}
