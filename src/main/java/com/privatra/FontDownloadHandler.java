package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/** 字体下载进度处理 */
class FontDownloadHandler extends Handler {
    final Setting_FontType fontType;

    FontDownloadHandler(Setting_FontType fontType) {
        this.fontType = fontType;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // Arrives once per downloaded chunk. downloadPercent holds the percentage computed by
            // the download task.
            Setting_FontType.progressBar.setProgress(Setting_FontType.downloadPercent);
            break;
        case 2:
            Setting_FontType.progressDialog.dismiss();
            // 直接读取SD卡字体
            fontType.loadFonts(Setting_FontType.fontsPath);

            // The path is built exactly as the task built it, fontsPath plus fontNames[fontIndex],
            // so the freshly reloaded file gets selected.
            String path = Setting_FontType.fontsPath + Setting_FontType.fontNames[Setting_FontType.fontIndex];
            fontType.selectFont(path);
            Toast.makeText(Setting_FontType.context, "下载字体" + Setting_FontType.fontNames[Setting_FontType.fontIndex] + "成功",
                Toast.LENGTH_SHORT).show();
            break;
        case 3:
            Setting_FontType.progressDialog.dismiss();
            Toast.makeText(Setting_FontType.context, "下载字体" + Setting_FontType.fontNames[Setting_FontType.fontIndex] + "失败",
                Toast.LENGTH_SHORT).show();
            break;
        }
    }

}
