/*
 * Opens the FileList screen with a "curid" extra of 2, then finishes the shelf so it does not stay
 * beneath the file list.
 */
package com.privatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OpenFileListListener implements View.OnClickListener {

    final Shelf shelf;

    OpenFileListListener(Shelf main)
    {
        shelf = main;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(shelf.context, FileList.class);
        Bundle bundle = new Bundle();
        bundle.putInt("curid", 2);
        intent.putExtras(bundle);
        shelf.startActivity(intent);
        shelf.finish();
    }
}
