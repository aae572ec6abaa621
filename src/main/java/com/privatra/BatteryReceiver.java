/*
 * Copies the battery level and scale from each battery-changed broadcast into the page factory's
 * fields. The first such broadcast can also trigger the first draw of the current page.
 */
package com.privatra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryReceiver extends BroadcastReceiver {
    final ShowContent content;

    BatteryReceiver(ShowContent showcontent) {
        content = showcontent;
    }

    public void onReceive(Context context, Intent intent) {
        if("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
            // The defaults are 0 for level and 100 for scale when the extras are missing.
            content.pagefactory.batteryLevel = intent.getIntExtra("level", 0);
            content.pagefactory.batteryScale = intent.getIntExtra("scale", 100);
            // The page is drawn here only when no timer object exists, none is running and
            // isFirstRun is still set; clearing isFirstRun keeps later broadcasts from drawing
            // again while it stays false.
            if(content.timer == null)
                if(!content.timerIsRuning)
                {
                    if(content.isFirstRun)
                    {
                        content.pagefactoryOnDraw(content.mCurPageCanvas);
                        content.isFirstRun = false;
                    }
                }
        }
    }
}
