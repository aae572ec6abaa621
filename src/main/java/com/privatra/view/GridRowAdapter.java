/*
 * Lays a flat ListAdapter out as rows of a grid: each row handed to the list is a HongGridViewRow
 * holding up to columns views from the wrapped adapter. HongGridView builds it, pushes item width,
 * columns, margins and mode through the setters, then calls refreshLayout, which fills unset
 * values and clamps them against containerWidth. An AdapterDataObserver forwards the wrapped
 * adapter's change events here. positionOf maps a touched row and cell back to an item index.
 */
package com.privatra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.privatra.util.HongLog;
import com.privatra52416.R;

public class GridRowAdapter extends BaseAdapter {
  final Context context;
  @SuppressWarnings("unused")
  private LayoutInflater inflater;
  private Bitmap rowBitmap;
  private int tileWidth;
  private int tileHeight;
  @SuppressWarnings("unused")
  private Bitmap edgeBitmap;
  /**
   * For itemWidth, marginLeft and marginTop, -1 means unset; refreshLayout replaces it with a
   * derived or default value.
   */
  private int itemWidth = -1;
  private int columns = 1;
  private int marginLeft = -1;
  private int marginTop = -1;
  private int mode = 4;
  final ListAdapter adapter;
  private int minColumns = 1;
  private int defaultMargin = 1;
  /**
   * The width all layout arithmetic divides up, captured from HongGridView's first measured width.
   */
  final int containerWidth;

  public GridRowAdapter(Context context, ListAdapter adapter, int minWidth) {
    this.context = context;
    this.adapter = adapter;
    this.containerWidth = minWidth;
    inflater = LayoutInflater.from(context);
    rowBitmap = BitmapFactory.decodeResource(context.getResources(),
                                             R.drawable.row_bg);
    tileWidth = rowBitmap.getWidth();
    // tileHeight, the row_bg image height, becomes the height of every cell in getView.
    tileHeight = rowBitmap.getHeight();
    edgeBitmap = rowBitmap;
    adapter.registerDataSetObserver(new AdapterDataObserver(this));
  }

  @Override
  public int getCount() {
    int items = adapter.getCount();
    // Ceiling division with a floor of four rows; e.g. 7 items in 3 columns give 3 rows, raised to
    // 4, so an empty or short list still shows four shelf rows.
    int count = items / columns;
    if (items % columns > 0) {
      count++;
    }
    if (count < 4) {
      count = 4;
    }
    return count;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public int getItemViewType(int position) {
    // Position 0 is its own view type, so the row created with the first-row background is
    // recycled only for position 0.
    if (position == 0) {
      return 0;
    } else {
      return 1;
    }
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LinearLayout row = null;
    if (convertView == null) {
      row = new HongGridViewRow(context);
      if (position == 0) {
        row.setBackgroundResource(R.drawable.row_bg_row_1);
      } else {
        row.setBackgroundResource(R.drawable.row_bg);
      }
    } else {
      row = (LinearLayout) convertView;
    }
    // A recycled row is emptied and refilled; item views are requested with a null convertView, so
    // each pass builds new cell views.
    row.removeAllViews();
    LinearLayout.LayoutParams param = null;
    ViewGroup.LayoutParams lp = null;
    int w = 0;
    for (int i = 0; i < columns; i++) {
      // Item index is row * columns + column; e.g. row 2 with 3 columns holds items 6, 7 and 8,
      // and the loop stops early on a partial last row or on padding rows past the data.
      int index = position * columns + i;
      if (index >= adapter.getCount()) {
        break;
      }
      View view = adapter.getView(index, null, parent);
      if (lp == null) {
        lp = new LinearLayout.LayoutParams(0, tileHeight);
        // Every cell in a row shares one size: itemWidth, or lp.width (0) when itemWidth is 0, by
        // the row_bg height.
        w = this.itemWidth != 0 ? this.itemWidth : lp.width;
      }
      if (param == null) {
        param = new LinearLayout.LayoutParams(w, lp.height);
      }
      param.setMargins(marginLeft, marginTop, 0, 0);
      View book = view.findViewById(R.id.bookimg);
      if (book != null) {
        // Tags each book image with its column within the row.
        book.setTag(i);
      }
      row.addView(view, param);
    }
    return row;
  }

  /**
   * Used when columns is -1 (modes 3 and 4): an unset width takes the whole container, then the
   * column count and left margin follow from it, with minColumns passed as the margin to
   * computeColumns.
   */
  private void updateLayout() {
    if (itemWidth == -1) {
      itemWidth = containerWidth;
    }
    columns = computeColumns(itemWidth, minColumns);
    if (columns < 1) {
      columns = 1;
    }
    marginLeft = computeMargin(itemWidth, columns);
  }

  private int computeMargin(int itemWidth, int columnCount) {
    //container-item*n/(n+1)
    return (containerWidth - itemWidth * columnCount) / (columnCount + 1);
  }

  private int computeColumns(int itemWidth, int margin) {
    // Example: container 480, margin 15, item 140 gives 465 / 155 = 3 columns.
    return (containerWidth - margin)
        / (itemWidth + margin);
  }

  private int computeItemWidth(int columnCount, int margin) {
    // Example: 3 columns, margin 15, container 480 gives (480 - 60) / 3 = 140.
    return (containerWidth - (columnCount + 1) * margin) / columnCount;
  }

  /**
   * Maps a list position to an item index as (position - 1) * 3 + selectedIndex + 1; e.g. position
   * 2 with cell 1 touched gives 5. Views that are not rows log a warning and give 0.
   */
  public int positionOf(AdapterView<?> parent, View v, int position, long id) {
    int ret = 0;
    if (v instanceof HongGridViewRow) {
      int row = position - 1;
      HongGridViewRow rowItem = (HongGridViewRow) v;
      ret = row * 3 + rowItem.selectedIndex + 1;
    } else {
      HongLog.logWarning("not here");
    }
    return ret;
  }

  /**
   * Fills unset margins with defaultMargin, then either derives the layout from the width (columns
   * -1) or clamps fixed columns. Worked example, container 480, 3 columns, nothing set: maxMargin
   * (480 - 3) / 4 = 119 keeps margin 1, maxWidth (480 - 4) / 3 = 158 becomes itemWidth, and 479 /
   * 159 = 3 keeps 3 columns.
   */
  public void refreshLayout() {
    int minWidth = this.itemWidth != -1 ? this.itemWidth : minColumns;
    marginLeft = this.marginLeft != -1 ? marginLeft : defaultMargin;
    marginTop = this.marginTop != -1 ? marginTop : defaultMargin;

    if (columns == -1) {
      // modes 3 and 4 derive the column count from the width; 4 also uses the side margin on top
      switch (this.mode) {
        case 4: {
          updateLayout();
          marginTop = marginLeft;
          break;
        }
        case 3: {
          updateLayout();
          break;
        }
        default: {
        }
          break;
      }
    } else {
      // Falls back step by step when the gaps come out zero or negative, so maxMargin ends
      // positive.
      int maxMargin = this.computeMargin(minWidth, columns);
      if (maxMargin <= 0) {
        maxMargin = this.computeMargin(minColumns, columns);
        if (maxMargin <= 0) {
          maxMargin = minColumns;
        }
      }
      if (this.marginLeft > maxMargin) {
        this.marginLeft = maxMargin;
      }

      int maxWidth = this.computeItemWidth(columns, this.marginLeft);
      if (maxWidth <= 0) {
        maxWidth = minColumns;
      }
      // An unset width, or one too wide for the chosen margin, is cut to maxWidth.
      if (this.itemWidth == -1 || this.itemWidth > maxWidth) {
        this.itemWidth = maxWidth;
      }

      int maxColumn = this.computeColumns(this.itemWidth, this.marginLeft);
      if (maxColumn < 1) {
        maxColumn = 1;
      }
      // Columns are reduced, never raised, to what fits at the final width and margin.
      if (this.columns > maxColumn) {
        this.columns = maxColumn;
      }
    }
  }

  public void setItemWidth(int itemWidth) {
    // Caps the width at the container; -1 is below it and so passes through as unset.
    if (itemWidth > this.containerWidth) {
      itemWidth = this.containerWidth;
    }
    this.itemWidth = itemWidth;
  }

  public void setColumns(int columns) {
    this.columns = columns;
  }

  public void setMarginLeft(int marginLeft) {
    this.marginLeft = marginLeft;
  }

  public void setMarginTop(int marginTop) {
    this.marginTop = marginTop;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }
}
