package com.privatra;

import android.content.DialogInterface;

import com.privatra.entity.ReadSettingEntity;

class ResetConfirmListener implements android.content.DialogInterface.OnClickListener {
    final ResetDefaultClickListener owner;

    ResetConfirmListener(ResetDefaultClickListener owner) {
        this.owner = owner;
    }

    /**
     * The instance is not kept; only the constructor call with true matters here.
     */
    public void onClick(DialogInterface dialog, int which) {
        new ReadSettingEntity(owner.setting.mContext, true);
        // the open screen is built again, so it shows the restored values
        owner.setting.recreate();
    }
}
