/*
 * Home screen built on BaseActivity: three parallel static arrays give each tab's title, activity
 * class and icon at the same index. Back from another tab switches to tab 0, and back from tab 0
 * calls showExitDialog.
 */
package com.privatra;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.privatra52416.R;

/**
 *  首页
 */
public class LocalActivity extends BaseActivity {
    public static String[] tabTitles = {"", "", ""};
    public static Class[] tabClasses = {Shelf.class, OnlineActivity.class, OnlineActivity.class};
    public static int[] tabIcons = {R.drawable.ic_shelf, R.drawable.ic_web, R.drawable.ic_profile};

    public LocalActivity() {
        super(tabTitles, tabClasses, tabIcons);
    }

    @Override
    protected View.OnClickListener createTopButtonListener() {
        return new LocalOnlineClickListener(this);
    }

    @Override
    public void switchTab(int index) {
        // Index 4 is ignored; any other index is passed on to BaseActivity.
        if (index != 4) {
            super.switchTab(index);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, R.layout.main_local);
    }

    /**
     * 展示退出对话框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; repeats and other keys go straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (currentIndex != 0) {
                switchTab(0);
                return true;
            } else {
                // After the dialog is shown, the event still goes on to super.onKeyDown.
                showExitDialog();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
