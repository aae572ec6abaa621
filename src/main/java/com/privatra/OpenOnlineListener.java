/*
 * Switches from the shelf to OnlineActivity and finishes the shelf so it does not remain beneath
 * the new screen.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;

class OpenOnlineListener implements View.OnClickListener {

    final Shelf shelf;

    OpenOnlineListener(Shelf activity)
    {
        shelf = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent=new Intent(shelf.context, OnlineActivity.class);
        shelf.startActivity(intent);
        shelf.finish();
    }
}
