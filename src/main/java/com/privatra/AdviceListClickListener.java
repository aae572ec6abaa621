/*
 * Click handler that opens the AdviceList screen, building the intent from the Advice activity's
 * context field.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;

class AdviceListClickListener implements View.OnClickListener {
    final Advice advice; 

   
    AdviceListClickListener(Advice advice){
        this.advice=advice;
    }
	@Override
	public void onClick(View arg0) {
		Intent localIntent = new Intent(this.advice.context, AdviceList.class);
        this.advice.startActivity(localIntent);
		
	}
}
