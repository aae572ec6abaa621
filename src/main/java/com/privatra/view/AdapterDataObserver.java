/*
 * Relays change and invalidation events from a wrapped ListAdapter to the GridRowAdapter that
 * registered it, so the grid rows rebuild when the source data changes.
 */
package com.privatra.view;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {
  final GridRowAdapter rowAdapter;

  AdapterDataObserver(GridRowAdapter adapter) {
    this.rowAdapter = adapter;
  }

  @Override
  public void onChanged() {
    rowAdapter.notifyDataSetChanged();
  }

  @Override
  public void onInvalidated() {
    rowAdapter.notifyDataSetInvalidated();
  }
}
