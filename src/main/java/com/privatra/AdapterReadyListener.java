/*
 * Attaches the shelf adapter to its grid view once the measure callback reports completion.
 */
package com.privatra;

import com.privatra.view.MeasureListener;

class AdapterReadyListener implements MeasureListener {

    final Shelf shelf;

    AdapterReadyListener(Shelf activity)
    {
        shelf = activity;
    }

    @Override
    public void onMeasured()
    {
        shelf.gridView.setAdapter(shelf.adapter);
    }
}
