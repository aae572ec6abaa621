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
    * Highlights the tapped tab and shows the loading view.
    */
   public void onClick(View paramView) {
	   this.activity.resetTabs();
       paramView.setBackgroundResource(this.activity.tabSelectedBackground);

       ((Button) paramView).setTextColor(this.activity.context.getResources().getColor(R.color.bluetab));
       this.activity.listView.setVisibility(8);
       this.activity.loadingView.setVisibility(0);
       // The tag holds the rank type as an Integer. Only a change of type triggers loadRank(0).
       int type = ((Integer) paramView.getTag()).intValue();      
       if (type != this.activity.rankType) {
           this.activity.rankType = type;
           this.activity.loadRank(0);
       }
   }
}
