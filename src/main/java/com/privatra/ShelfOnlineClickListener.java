package com.privatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

// 进入在线页面，按当前提示跳转签到或免费
class ShelfOnlineClickListener implements View.OnClickListener {
    final Shelf shelf;

    ShelfOnlineClickListener(Shelf paramShelf) {
        this.shelf = paramShelf;
    }

    public void onClick(View paramView) {
        Intent localIntent = new Intent(shelf.context, OnlineActivity.class);
        Bundle localBundle = new Bundle();
        // scrollX already points to the next header text, so scrollX - 1 is the one on screen. A
        // value of 1 opens sign-in, 2 opens free books, and any other value just opens the page.
        switch (shelf.scrollX - 1) {
        case 0:
            localBundle.putBoolean("gotosign", true);
            break;
        case 1:
            localBundle.putBoolean("gotofree", true);
            break;
        default:
        }

        localIntent.putExtras(localBundle);
        this.shelf.startActivity(localIntent);
        this.shelf.finish();
    }
}
