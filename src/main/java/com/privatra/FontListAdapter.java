/*
 * Supplies the rows of the font list, one row per File in fonts, and reuses row views through a
 * FileViewHolder stored as the view tag. Row 0 always uses the default typeface, local font files
 * preview in their own typeface, and entries whose path starts with http are labelled as
 * downloadable with a size from fontSizes. The row whose path equals selectedPath gets the visible
 * check mark, or row 0 when selectedPath is "default". Callers move the mark through
 * setSelectedPath and then refresh the list themselves.
 */
package com.privatra;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privatra.util.FileCache;
import com.privatra52416.R;

import java.io.File;
import java.util.ArrayList;

/** 字体ListView适配器 */
public class FontListAdapter extends BaseAdapter {
    final Setting_FontType fontType;

    Context context;

    LayoutInflater inflater;

    ArrayList<File> fonts;

    /**
     * Holds either a font file path or the literal "default" for the first row, and must not be
     * null, because getView calls equals on it.
     */
    String selectedPath;

    public FontListAdapter(Setting_FontType fontType,
            Context context, ArrayList<File> fonts,
            String selectedPath) {
        this.fontType = fontType;
        this.fonts = fonts;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.selectedPath = selectedPath;

    }

    public void setSelectedPath(String selectedPath) {
        this.selectedPath = selectedPath;
    }

    public int getCount() {
        return fonts.size();
    }

    public Object getItem(int position) {
        return fonts.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FileViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.setting_fonttype_listview,
                null);

            holder = new FileViewHolder();
            holder.nameView = ((TextView) convertView
                    .findViewById(R.id.fontname));
            holder.coverView = ((ImageView) convertView
                    .findViewById(R.id.fontselect));

            convertView.setTag(holder);
        } else {
            holder = (FileViewHolder) convertView.getTag();
        }

        // The mark is hidden first because a recycled row may still show it from another position.
        holder.coverView.setVisibility(View.INVISIBLE);
        File file = fonts.get(position);
        // 加载字体
        if (position > 0 && !file.getPath().startsWith("http")) {
            // A missing or unreadable font file falls back to the system typeface, so the row
            // still renders.
            try {
                holder.nameView.setTypeface(Typeface.createFromFile(file
                        .getPath()));
            } catch (Exception e) {
                holder.nameView.setTypeface(null);
            }
        } else {// 默认字体
            holder.nameView.setTypeface(null);
        }
        holder.nameView.setText(FileCache.stripFileExtension(file.getName()));

        // 当前选中字体 显示√
        if (selectedPath.equals(file.getPath())
                || (position == 0 && selectedPath.equals("default"))) {
            holder.coverView.setVisibility(View.VISIBLE);
        }

        // Downloadable entries replace the plain name with the name, a download hint and the
        // matching size from fontSizes.
        if (file.getPath().startsWith("http")) {
            int sizeIndex = 0;
            // The size is found by matching the file name case-insensitively against fontNames.
            // With no match sizeIndex stays 0, so the size of the first font is shown.
            for (int i = 0; i < Setting_FontType.fontNames.length; i++) {
                if (Setting_FontType.fontNames[i].equalsIgnoreCase(file.getName())) {
                    sizeIndex = i;
                    break;
                }
            }

            holder.nameView.setText(FileCache.stripFileExtension(file.getName())
                    + " （点击下载，" + Setting_FontType.fontSizes[sizeIndex] + "）");
        }
        return convertView;
    }
}
