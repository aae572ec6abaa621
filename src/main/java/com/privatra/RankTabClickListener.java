package com.privatra;

import android.view.View;
import android.widget.Button;

import com.privatra52416.R;

class RankTabClickListener implements View.OnClickListener {
    final RankActivity activity;

    RankTabClickListener(RankActivity  rankactivity) {
        this.activity =  rankactivity;
    }

   /**
    * Highlights the tapped tab; a new tab shows the loading view.
    */
   public void onClick(View v) {
	   this.activity.resetTabs();
       v.setBackgroundResource(this.activity.tabSelectedBackground);

       ((Button) v).setTextColor(this.activity.context.getResources().getColor(R.color.bluetab));
       // The tag holds the rank type as an Integer. Only a change of type triggers loadRank(0),
       // from the first page.
       int type = ((Integer) v.getTag()).intValue();      
       if (type != this.activity.rankType) {
           this.activity.bookList.setVisibility(View.GONE);
           this.activity.progressLayout.setVisibility(View.VISIBLE);
           this.activity.rankType = type;
           this.activity.pageIndex = 1;
           this.activity.loadRank(0);
       }
   }
}
