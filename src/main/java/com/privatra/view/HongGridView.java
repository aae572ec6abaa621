/*
 * A ListView that shows a flat adapter as a grid. setAdapter wraps the caller's adapter in a
 * GridRowAdapter sized from this view's first measured width. The click, long-click, selection and
 * context-menu setters register this view with ListView and keep the caller's listener, so events
 * pass through here first. Clicks have their row position remapped by GridRowAdapter.positionOf
 * into an item index before the caller sees them. Before the first measure measuredWidth is 0, so
 * the adapter would lay out against zero width; MeasureListener reports when the width is known.
 */
package com.privatra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privatra.util.HongLog;

public class HongGridView extends ListView
    implements
      View.OnCreateContextMenuListener,
      AdapterView.OnItemClickListener,
      AdapterView.OnItemLongClickListener,
      AdapterView.OnItemSelectedListener {
  GridRowAdapter gridAdapter = null;
  private OnCreateContextMenuListener onCreateConMenuListener;
  private OnItemLongClickListener onItemLongClickListener;
  private AdapterView.OnItemClickListener onItemClickListener;
  private AdapterView.OnItemSelectedListener onItemSelectedListener;
  /**
   * Default one column; -1 asks GridRowAdapter to derive the count from the width.
   */
  private int columns = 1;
  /**
   * For itemWidth and both spacings, -1 means unset; GridRowAdapter substitutes its own values.
   */
  private int itemWidth = -1;
  private int horizontalSpacing = -1;
  private int verticalSpacing = -1;
  private int mode = 4;
  private int measuredWidth = 0;
  /**
   * The width is captured, and the listener called, on the first onMeasure only; later measures
   * change neither.
   */
  private boolean measured = false;
  MeasureListener measureListener;

  final Context context;

  public HongGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
  }

  public HongGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public HongGridView(Context context) {
    super(context);
    this.context = context;
  }

  public void setColumns(int columns) {
    // Rejects zero and negative counts other than -1.
    if (columns != -1 && columns <= 0) {
      return;
    }
    this.columns = columns;
    // With an adapter already set, the new count is applied and re-clamped at once; otherwise
    // setAdapter applies it later.
    if (gridAdapter != null) {
      gridAdapter.setColumns(columns);
      gridAdapter.refreshLayout();
    }
  }

  public void setMeasureListener(MeasureListener measureListener) {
    this.measureListener = measureListener;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
                                  ContextMenu.ContextMenuInfo menuInfo) {
    HongLog.logDebug("medium old pos:, new pos:");
    // Passed to the caller's listener with no position remapping.
    this.onCreateConMenuListener.onCreateContextMenu(menu, v, menuInfo);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    int oldPosition = position;
    // Turns the row position and the row's touched cell into an item index for the caller's
    // listener.
    int newPosition = gridAdapter.positionOf(parent, v, position, id);
    HongLog.logDebug("short old pos:" + oldPosition + ", new pos:" + newPosition);
    onItemClickListener.onItemClick(parent, v, newPosition, id);
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
    int oldPosition = position;
    int newPosition = gridAdapter.positionOf(parent, v, position, id);
    HongLog.logDebug("long old pos:" + oldPosition + ", new pos:" + newPosition);
    return onItemLongClickListener.onItemLongClick(parent, v, newPosition, id);
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (!measured) {
      measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
      if (measureListener != null) {
        measureListener.onMeasured();
      }
    }
    measured = true;
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
    // Every call builds a new GridRowAdapter around the given adapter, using the width measured so
    // far.
    gridAdapter = new GridRowAdapter(context, adapter, measuredWidth);
    gridAdapter.setItemWidth(itemWidth);
    gridAdapter.setColumns(columns);
    gridAdapter.setMarginLeft(horizontalSpacing);
    gridAdapter.setMarginTop(verticalSpacing);
    gridAdapter.setMode(mode);
    // Must follow the setters, since it reads all of them to fill and clamp the layout.
    gridAdapter.refreshLayout();
    super.setAdapter(gridAdapter);
  }

  @Override
  public void setOnCreateContextMenuListener(OnCreateContextMenuListener l) {
    this.onCreateConMenuListener = l;
    // This view registers itself, so the caller's listener is reached only through
    // onCreateContextMenu above; a null listener clears it.
    super.setOnCreateContextMenuListener(l == null ? null : this);
  }

  @Override
  public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
    this.onItemClickListener = listener;
    // This view becomes the real listener, so every click goes through onItemClick's remapping
    // before reaching the caller's listener; a null listener clears it.
    super.setOnItemClickListener(listener == null ? null : this);
  }

  @Override
  public void setOnItemLongClickListener(OnItemLongClickListener l) {
    this.onItemLongClickListener = l;
    // As with clicks, this view receives the long click and remaps the position before the
    // caller's listener; null clears it.
    super.setOnItemLongClickListener(l == null ? null : this);
  }

  @Override
  public void setOnItemSelectedListener(OnItemSelectedListener listener) {
    this.onItemSelectedListener = listener;
    super.setOnItemSelectedListener(this);
  }
}
