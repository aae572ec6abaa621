/*
 * Handles a tap on an image in the background picker gallery. It leaves night mode if it is on,
 * stores the tapped position as the background image, and sets the text and info text colors from
 * BackgroundPickerPopup.backgroundColors at that same position. reloadPage then redraws the page.
 */
package com.privatra;

import android.view.View;
import android.widget.AdapterView;

import com.privatra.util.BackgroundPickerPopup;
import com.privatra.util.ReadingMenuPopup;

/**
 * Item click listener for the background picker
 */
class BackgroundImageItemClickListener implements AdapterView.OnItemClickListener {
    final SettingItemClickListener settings;

    BackgroundImageItemClickListener(SettingItemClickListener settingitemclicklistener) {
        settings = settingitemclicklistener;
    }
	
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Night mode is switched off first and menu entry 6 gets its night-mode label and icon
        // back, so the toggle in SettingItemClickListener case 6 matches the state again;
        // notifyDataSetChanged refreshes the menu grid.
        if(settings.content.pagefactory.settings.IsOnNightMode())
        {
            settings.content.pagefactory.settings.setNightOff();
            settings.content.settingMenu.menuLabels[6] = ReadingMenuPopup.nightModeLabel;
            settings.content.settingMenu.menuIcons[6] = ReadingMenuPopup.nightThemeIcon;
            settings.content.settingMenu.adapter.notifyDataSetChanged();
        }
        settings.content.pagefactory.settings.setBackgroudImage(i);
        // The gallery position indexes backgroundColors directly, so that array needs an entry for
        // every image position.
        settings.content.pagefactory.settings.setTextColor(BackgroundPickerPopup.backgroundColors[i]);
        settings.content.pagefactory.settings.setInfoTextColor(BackgroundPickerPopup.backgroundColors[i]);
        settings.content.reloadPage();
    }
}
