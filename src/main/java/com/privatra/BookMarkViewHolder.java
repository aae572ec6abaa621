/*
 * Holds the three TextViews of one bookmark row, so BookMarkAdapter looks them up once per
 * inflated view.
 */
package com.privatra;

import android.widget.TextView;

class BookMarkViewHolder {  
    TextView infoText;  
    TextView progressText;
    TextView addTimeText; 
}
