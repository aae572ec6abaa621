/*
 * A dialog preference that edits an integer from 0 to 60 with a seek bar built in code. The bar
 * starts at the stored value, or 15 when none is stored. A value is saved only when the dialog
 * closes with the positive button. SeekbarPreferenceListener gets this preference and shares
 * seekBar, valueText and progressValue with it at package level.
 */
package com.privatra.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekbarPreference extends DialogPreference {         
    SeekBar seekBar;
    private LinearLayout layout = null;
    private Context context;
    private int maxValue = 60;
    TextView valueText;
    int progressValue = 0;

    public SeekbarPreference(Context context, AttributeSet attrs) {
    	super(context, attrs); 
    	this.context = context;
    }
        
    @Override
    protected void onDialogClosed(boolean positiveResult) {
      super.onDialogClosed(positiveResult);   
         
      // Closing any other way keeps the old stored value, even if the bar was moved.
      if (positiveResult) {
    	persistInt(seekBar.getProgress());
      }        
    }       

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    	super.onPrepareDialogBuilder(builder);
     
    	//动态创建控件             
    	layout = new LinearLayout(this.context);   
    	LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);   
    	layout.setLayoutParams(linearLayoutParams); 
    	layout.setMinimumWidth(400); 
    	layout.setPadding(20,20,20,20);
    	layout.setOrientation(LinearLayout.VERTICAL);          
      
    	valueText = new TextView(this.context);
    	valueText.setTextColor(Color.WHITE);
    	valueText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));         
         
      
    	seekBar = new SeekBar(this.context);
	    // The listener is set before setProgress, so it hears the initial value whenever that
	    // value moves the bar away from 0.
	    seekBar.setOnSeekBarChangeListener(progressListener);
	    seekBar.setMax(maxValue);
	    seekBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));         
	    seekBar.setProgress(getPersistedInt(15));
	         
	    layout.addView(seekBar);
	    layout.addView(valueText);
	         
	    builder.setView(layout);
    }        
         
    /**
     * The field is initialised during construction, so the listener exists before any dialog is
     * prepared.
     */
    SeekBar.OnSeekBarChangeListener progressListener = new SeekbarPreferenceListener(this); 
}
