/*
 * Dispatches taps on the reading menu grid by position. Positions 0, 2, 3 and 5 share one pattern:
 * the popup stored on ShowContent is built on first use with listeners pointing back here, a tap
 * while it shows dismisses it, and otherwise removeAllSettingWindows runs before it is shown above
 * the menu. Positions 4, 6 and 7 toggle auto scroll, night mode and orientation while keeping the
 * menu labels in step; 8 opens the settings screen, 9 leaves the reader and 1 forwards to
 * markContentClick.
 */
package com.privatra;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.privatra.util.BackgroundPickerPopup;
import com.privatra.util.BookProgressPopup;
import com.privatra.util.BrightnessPopup;
import com.privatra.util.FontSettingPopup;
import com.privatra.util.ReadingMenuPopup;

class SettingItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Every listener this class creates reaches the reader through this field as settings.content.
     */
    final ShowContent content;

    SettingItemClickListener(ShowContent showcontent) {
        content = showcontent;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Any position without a case falls to default and does nothing.
        switch(i) {
            default:
                break;

            case 9:
                // When backtoweb is false the reader exits to the shelf.
                if(!content.backtoweb)
                {
                    content.exitToShelf();
                    break;
                }
                // On the first visit from the web a dialog asks about adding the book to the
                // shelf, and both of its buttons finish the reader after their own database step;
                // otherwise the reader finishes at once.
                if(content.backtoweb_first)
                {
                    android.app.AlertDialog.Builder alertdialog_builder = new android.app.AlertDialog.Builder(content.mContext);
                    alertdialog_builder.setTitle("\u6536\u85CF").setMessage("\u559C\u6B22\u672C\u4E66\uFF0C\u6536\u85CF\u672C\u4E66\u5230\u672C\u5730\u4E66\u67B6\u5417\uFF1F").setPositiveButton("\u786E\u8BA4", new FavoriteConfirmListener(this)
                    ).setNegativeButton("\u53D6\u6D88", new FavoriteCancelListener(this)
                    ).show();
                    break;
                }
                content.finish();
                break;

            case 8:
                Intent intent = new Intent(content.mContext, com.privatra.Setting.class);
                content.startActivity(intent);
                // The new activity starts either way; the menu and its popups are closed only if
                // the menu is showing.
                if(content.settingMenu.isShowing())
                {
                    content.settingMenu.dismiss();
                    content.removeAllSettingWindows();
                }
                break;

            // The label at index 7 is compared by reference and also records the current
            // orientation.
            case 7:
                if(content.settingMenu.menuLabels[7] == ReadingMenuPopup.landscapeLabel)
                {
                    // While entry 7 reads landscapeLabel the request is landscape, and the label
                    // then flips to portraitLabel so the next tap requests portrait.
                    content.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    content.settingMenu.menuLabels[7] = ReadingMenuPopup.portraitLabel;
                } else
                {
                    content.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    content.settingMenu.menuLabels[7] = ReadingMenuPopup.landscapeLabel;
                }
                if(content.settingMenu.isShowing())
                {
                    content.settingMenu.dismiss();
                    content.removeAllSettingWindows();
                }
                // The grid is refreshed after the dismiss so it shows the flipped label when the
                // menu opens again.
                content.settingMenu.adapter.notifyDataSetChanged();
                break;

            case 6:
                // Entry 6's label doubles as the night-mode state;
                // BackgroundImageItemClickListener resets it to nightModeLabel when it turns night
                // mode off.
                if(content.settingMenu.menuLabels[6] == ReadingMenuPopup.nightModeLabel)
                {
                    content.pagefactory.settings.setNightOn();
                    content.settingMenu.menuLabels[6] = ReadingMenuPopup.dayModeLabel;
                    content.settingMenu.menuIcons[6] = ReadingMenuPopup.dayThemeIcon;
                } else
                {
                    content.pagefactory.settings.setNightOff();
                    content.settingMenu.menuLabels[6] = ReadingMenuPopup.nightModeLabel;
                    content.settingMenu.menuIcons[6] = ReadingMenuPopup.nightThemeIcon;
                }
                content.settingMenu.adapter.notifyDataSetChanged();
                content.reloadPage();
                break;

            case 5:
                if(content.changeBrightness == null)
                {
                    content.changeBrightness = new BrightnessPopup(content.mContext);
                    // The bar starts at the inverse of BrightnessSeekBarListener's mapping: a
                    // stored 100 gives (500-100)/4 = 100 and a stored 20 gives 0; this runs only
                    // when the popup is first built.
                    content.changeBrightness.brightnessSeekBar.setProgress((content.pagefactory.settings.getBrightness() * 5 - 100) / 4);
                    content.changeBrightness.brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this));
                }
                if(content.changeBrightness.isShowing())
                {
                    content.changeBrightness.dismiss();
                    break;
                }
                content.removeAllSettingWindows();
                // The y offset equals the menu container height, so the popup sits just above the
                // menu.
                content.changeBrightness.showAtLocation(content.mPageWidget, Gravity.BOTTOM, 0, content.settingMenu.container.getHeight());
                break;

            case 4:
                // A playheight of 0 starts auto scrolling; any other value stops it through
                // stopAutoChange.
                if(content.playheight == 0)
                {
                    Toast.makeText(content.mContext, "\u81EA\u52A8\u6EDA\u5C4F\u5F00\u59CB,\u5F00\u542F\u5C4F\u5E55\u5E38\u4EAE", Toast.LENGTH_SHORT).show();
                    content.settingMenu.menuLabels[4] = ReadingMenuPopup.stopScrollLabel;
                    content.settingMenu.adapter.notifyDataSetChanged();
                    // The menu is closed before autoChangePage so it does not cover the scrolling
                    // page.
                    content.setScreenOffTime(-1);
                    content.settingMenu.dismiss();
                    content.removeAllSettingWindows();
                    content.autoChangePage(true);
                    break;
                } else
                {
                    content.stopAutoChange();
                }
                break;

            case 3:
                if(content.changeBackImage == null)
                {
                    // The picker is built with the stored background index, and the gallery
                    // listener is attached once here.
                    content.changeBackImage = new BackgroundPickerPopup(content.mContext, content.pagefactory.settings.getBackgroudImage());
                    content.changeBackImage.gallery.setOnItemClickListener(new BackgroundImageItemClickListener(this));
                }
                if(content.changeBackImage.isShowing())
                {
                    content.changeBackImage.dismiss();
                    break;
                }
                content.removeAllSettingWindows();
                content.changeBackImage.showAtLocation(content.mPageWidget, Gravity.BOTTOM, 0, content.settingMenu.container.getHeight());
                break;

            case 2:
                if(content.changeProgress == null)
                {
                    content.changeProgress = new BookProgressPopup(content.mContext);
                    content.changeProgress.jumpButton.setOnClickListener(new JumpPercentClickListener(this));
                    // Both listeners are attached once, when the popup is first built.
                    content.changeProgress.progressSeekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(this));
                }
                if(content.changeProgress.isShowing())
                {
                    content.changeProgress.dismiss();
                    break;
                }
                content.removeAllSettingWindows();
                // enabled is cleared while the bar is set from code so ProgressSeekBarListener
                // does not seek; the bar and label are refreshed on each opening because the page
                // may have moved since the last one.
                content.changeProgress.enabled = false;
                content.changeProgress.progressSeekBar.setProgress(content.pagefactory.getPercent());
                content.changeProgress.enabled = true;
                content.changeProgress.progressText.setText((new StringBuilder(String.valueOf(content.df.format(content.pagefactory.getProgress() * 100F)))).append("%").toString());
                content.changeProgress.showAtLocation(content.mPageWidget, Gravity.BOTTOM, 0, content.settingMenu.container.getHeight());
                break;

            case 0:
                if(content.changeFont == null)
                {
                    content.changeFont = new FontSettingPopup(content.mContext);
                    // Stored size and spacing are halved for the pickers, the inverse of the
                    // doubling in FontSizeChangeListener and VerticalSpacingChangeListener; an odd
                    // stored value such as 25 shows as 12 and is saved back as 24 on the next
                    // change.
                    int i1 = (int)((double)content.pagefactory.settings.getFontSize() * 0.5D);
                    content.changeFont.fontSizePicker.setValue(i1);
                    content.changeFont.fontSizePicker.addValueListener(new FontSizeChangeListener(this));
                    i1 = (int)((double)content.pagefactory.settings.getVerticalSpacing() * 0.5D);
                    content.changeFont.verticalSpacePicker.setValue(i1);
                    content.changeFont.verticalSpacePicker.addValueListener(new VerticalSpacingChangeListener(this));
                    // The color button opens TextColorClickListener's color wheel dialog.
                    content.changeFont.colorPickerButton.setOnClickListener(new TextColorClickListener(this));
                }
                if(content.changeFont.isShowing())
                {
                    content.changeFont.dismiss();
                    break;
                }
                content.removeAllSettingWindows();
                content.changeFont.showAtLocation(content.mPageWidget, Gravity.BOTTOM, 0, content.settingMenu.container.getHeight());
                break;

            case 1:
                content.markContentClick();
                break;
        }
    }
}
