/*
 * Keeps a SeekbarPreference's bar at or above its progressValue floor and shows each accepted
 * value in its valueText.
 */
package com.privatra.util;

import android.widget.SeekBar;

class SeekbarPreferenceListener implements SeekBar.OnSeekBarChangeListener {
	final SeekbarPreference preference;

	SeekbarPreferenceListener(SeekbarPreference seekbarPreference) {
		this.preference = seekbarPreference;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// A value below the floor is pushed back up. For example, with a floor of 10, progress 4
		// resets the bar to 10, which calls this method again with 10, and that call updates the
		// text.
		if (progress < this.preference.progressValue) {
			this.preference.seekBar.setProgress(this.preference.progressValue);
		} else {
			this.preference.valueText.setText(String.valueOf(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
