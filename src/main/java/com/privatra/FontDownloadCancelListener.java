/*
 * Cancels a font download by setting the shared downloadCancelled flag, which the download loop
 * checks after each chunk it writes.
 */
package com.privatra;

import android.content.DialogInterface;

/** 下载取消监听 停止下载 */
class FontDownloadCancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Setting_FontType.downloadCancelled = true;
    }

}
