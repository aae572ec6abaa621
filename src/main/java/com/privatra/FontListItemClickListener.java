/*
 * Handles taps in the font list. Row 0 selects "default", a path starting with http opens a
 * download confirmation handled by FontConfirmListener, and any other row selects its file path
 * through selectFont.
 */
package com.privatra;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class FontListItemClickListener implements AdapterView.OnItemClickListener {
    final Setting_FontType fontType;

    FontListItemClickListener(Setting_FontType fontType) {
        this.fontType = fontType;
    }

    @Override
    public void onItemClick(AdapterView<?> plv, View view, int position, long id) {
        final File font = (File) plv.getItemAtPosition(position);
        String path = "";

        // Row 0 maps to "default" whatever its File is, which matches how the adapter marks that
        // row.
        if (position == 0) {
            path = "default";
        } else {
            path = font.getPath();
        }

        if (path.startsWith("http")) {
            final AlertDialog.Builder b = new AlertDialog.Builder(Setting_FontType.context);
            b.setMessage("现在下载字体：" + font.getName());
            b.setTitle("下载：");
            b.setPositiveButton("确定", new FontConfirmListener(this, font));
            b.setNegativeButton("取消", null);
            b.create().show();
        } else {
            fontType.selectFont(path);
        }
    }

}
