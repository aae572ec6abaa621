/*
 * Doubles the spacing picker's value into the stored vertical spacing and redraws; the picker
 * starts at half the stored spacing, so a value of 5 stores 10.
 */
package com.privatra;

import com.privatra.view.ValueChangeListener;

class VerticalSpacingChangeListener implements ValueChangeListener {
    final SettingItemClickListener settings;

    VerticalSpacingChangeListener(SettingItemClickListener settingitemclicklistener) {
        settings = settingitemclicklistener;
    }

    public void onValueChanged(int i) {
        settings.content.pagefactory.settings.setVerticalSpacing(i * 2);
        settings.content.reloadPage();
    }
}
