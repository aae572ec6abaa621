/*
 * Doubles the font picker's value into the stored font size and redraws the page; case 0 of
 * SettingItemClickListener halves the stored size for the picker, so a picker value of 12 means
 * size 24.
 */
package com.privatra;

import com.privatra.view.ValueChangeListener;

class FontSizeChangeListener implements ValueChangeListener {
    final SettingItemClickListener settings;

    FontSizeChangeListener(SettingItemClickListener settingitemclicklistener) {
        settings = settingitemclicklistener;
    }

    public void onValueChanged(int i) {
        settings.content.pagefactory.settings.setFontSize(i * 2);
        settings.content.reloadPage();
    }
}
