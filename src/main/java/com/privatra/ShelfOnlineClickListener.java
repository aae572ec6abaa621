package com.privatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

// 进入在线页面，按当前提示跳转签到或免费
class ShelfOnlineClickListener implements View.OnClickListener {
    final Shelf shelf;

    ShelfOnlineClickListener(Shelf shelf) {
        this.shelf = shelf;
    }

    public void onClick(View view) {
        Intent intent = new Intent(shelf.context, OnlineActivity.class);
        Bundle bundle = new Bundle();
        // headerTextIndex already points to the next header text, so the one before it (wrapping
        // round) is on screen. Text 0 opens sign-in, 1 opens free books, and any other just opens
        // the page.
        switch ((shelf.headerTextIndex + shelf.headerTexts.length - 1) % shelf.headerTexts.length) {
        case 0:
            bundle.putBoolean("gotosign", true);
            break;
        case 1:
            bundle.putBoolean("gotofree", true);
            break;
        default:
        }

        intent.putExtras(bundle);
        this.shelf.startActivity(intent);
        this.shelf.finish();
    }
}
