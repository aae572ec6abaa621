package com.privatra;

import android.content.DialogInterface;

import java.io.File;

/** 弹出确定下载对话框 */
class FontConfirmListener implements DialogInterface.OnClickListener {
    final FontListItemClickListener itemListener;
    private final File fontFile;

    FontConfirmListener(FontListItemClickListener itemListener,
            File file) {
        this.itemListener = itemListener;
        this.fontFile = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The file name is matched case-insensitively against fontNames to set fontIndex, which
        // the download task and handler both read. With no match, fontIndex keeps its previous
        // value.
        for (int i = 0; i < Setting_FontType.fontNames.length; i++) {
            if (Setting_FontType.fontNames[i].equalsIgnoreCase(fontFile.getName())) {
                Setting_FontType.fontIndex = i;
                break;
            }
        }

        Setting_FontType.showDownloadDialog();
        dialog.dismiss();
    }

}
