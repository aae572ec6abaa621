/*
 * Acts on the shelf menu grid by position, and every item first closes the popup. Positions 0 to 2
 * open dialogs whose buttons are handled by ShelfSortListener, ShelfClearListener and
 * ShelfSearchListener. Positions 3 and 4 switch and save the display mode, 5 opens the cloud shelf
 * page and finishes the shelf, and 6 enters check mode for deleting.
 */
package com.privatra;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

// 点击菜单项 触发事件
class ShelfMenuItemClickListener implements AdapterView.OnItemClickListener {
    final Shelf shelf;

    ShelfMenuItemClickListener(Shelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        switch (position) {
        case 0:
            shelf.dismissMenuPopup();
            AlertDialog.Builder b1 = new AlertDialog.Builder(shelf.context);
            // The current sort setting preselects an item. The option order must match that
            // setting, because the sort listener uses which both as the saved setting and as the
            // comparator index.
            b1.setSingleChoiceItems(new String[] { "按书名排序", "按阅读时间排序" },
                shelf.readSetting.getShelfSort(), new ShelfSortListener(this));

            b1.setTitle("选择排序方式").create().show();
            break;
        case 1:
            shelf.dismissMenuPopup();
            new AlertDialog.Builder(shelf.context)
                    .setMessage("清空书架将删除阅读进度，一旦删除无法恢复。")
                    .setTitle("确认清空书架？")
                    .setPositiveButton("确定", new ShelfClearListener(this))
                    .setNegativeButton("取消", null).show();
            break;
        case 2:
            shelf.dismissMenuPopup();

            // The EditText is passed to ShelfSearchListener, which reads the query when the search
            // button is pressed.
            EditText input = new EditText(shelf.context);
            new AlertDialog.Builder(shelf.context).setTitle("请输入搜索小说名")
                    .setView(input)
                    .setPositiveButton("搜索", new ShelfSearchListener(this, input))
                    .setNegativeButton("取消", null).show();
            break;
        case 3:
            shelf.dismissMenuPopup();
            // Nothing is saved or rebuilt when the chosen mode is already active.
            if (shelf.displayMode != 0) {
                shelf.displayMode = 0;
                shelf.readSetting.setShelfDisplay(shelf.displayMode);
                shelf.refreshAdapter();
            }
            break;
        case 4:
            shelf.dismissMenuPopup();
            if (shelf.displayMode != 1) {
                shelf.displayMode = 1;
                shelf.readSetting.setShelfDisplay(shelf.displayMode);
                shelf.refreshAdapter();
            }

            break;
        case 5:
            shelf.dismissMenuPopup();
            Intent intent = new Intent(shelf.context, OnlineActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("gotocloudshelf", true);
            intent.putExtras(bundle);
            shelf.startActivity(intent);
            shelf.finish();

            break;
        case 6:
            shelf.dismissMenuPopup();
            // The info bar is swapped for the edit bar, and check mode is set only when an adapter
            // exists.
            shelf.infoBar.setVisibility(View.GONE);
            shelf.editBar.setVisibility(View.VISIBLE);

            if (shelf.adapter != null) {
                shelf.adapter.setCheckMode(true);
                shelf.adapter.notifyDataSetChanged();
            }
        }
    }

}
