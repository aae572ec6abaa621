/*
 * A compound widget with a minus button, a number field and a plus button, holding an integer
 * between minValue and maxValue (1 and 100 by default, starting at 10). A tap steps the value by
 * one. A long press sets incrementing or decrementing and posts RepeatRunnable on the shared
 * handler, which steps again every repeatDelay milliseconds until a touch listener clears the flag
 * on release. Each change is written into the text field, where listeners added through
 * addValueListener observe it.
 */
package com.privatra.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.privatra52416.R;

public class HongNumberPicker extends LinearLayout {
  /**
   * Milliseconds between repeated steps, about 20 steps per second.
   */
  final long repeatDelay = 50;
  private Button decreaseButton;
  private Button increaseButton;
  private EditText valueEdit;
  private int minValue = 1;
  private int maxValue = 100;
  private View rootView;
  Integer value = 10;
  /**
   * Created with the picker, so repeat steps run on the thread that built the view.
   */
  Handler handler = new Handler();
  /**
   * Read by RepeatRunnable. The touch listeners clear them on ACTION_UP or ACTION_CANCEL, which
   * ends the repeat.
   */
  boolean incrementing = false;
  boolean decrementing = false;

  public HongNumberPicker(Context context, AttributeSet set) {
    super(context, set);
    // Only this constructor sets fill-parent layout params on the picker itself.
    this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                                          LayoutParams.FILL_PARENT));
    rootView = LayoutInflater.from(context).inflate(
        R.layout.hong_number_picker, this);
    initViews(context);
  }

  public HongNumberPicker(Context context, ViewGroup parent) {
    super(context);
    // With attachToRoot true, the layout's views are added to parent rather than to this picker,
    // and rootView is parent, where initViews looks up the buttons and field.
    rootView = LayoutInflater.from(context).inflate(
        R.layout.hong_number_picker, parent, true);
    initViews(context);
  }

  public HongNumberPicker(Context context) {
    super(context);
    rootView = LayoutInflater.from(context).inflate(
        R.layout.hong_number_picker, this);
    initViews(context);
  }

  private void initViews(Context context) {
    valueEdit = (EditText) rootView.findViewById(R.id.numbervalue);
    decreaseButton = (Button) rootView.findViewById(R.id.valuedecre);
    increaseButton = (Button) rootView.findViewById(R.id.valueincre);
    valueEdit.setText(value.toString());

    bindDecreaseListeners();
    bindIncreaseListeners();
  }

  private void bindIncreaseListeners() {
    increaseButton.setOnClickListener(new IncreaseClickListener(this));
    increaseButton.setOnLongClickListener(new IncreaseLongClickListener(this));
    increaseButton.setOnTouchListener(new IncreaseTouchListener(this));
  }

  private void bindDecreaseListeners() {
    decreaseButton.setOnClickListener(new DecreaseClickListener(this));
    decreaseButton.setOnLongClickListener(new DecreaseLongClickListener(this));
    decreaseButton.setOnTouchListener(new DecreaseTouchListener(this));
  }

  public void increment() {
    // At the bounds a step does nothing, so a held button stops changing the value while
    // RepeatRunnable keeps reposting.
    if (value < this.maxValue) {
      value++;
      valueEdit.setText(value.toString());
    }
  }

  public void setValue(int value) {
    // Clamps into the range; e.g. 150 becomes 100 and 0 becomes 1.
    if (value > this.maxValue)
      value = this.maxValue;
    if (value < this.minValue)
      value = this.minValue;
    this.value = value;
    valueEdit.setText(this.value.toString());
  }

  public void addValueListener(ValueChangeListener listener) {
    // Each call adds another watcher on the text field, so several listeners can be attached.
    ValueTextWatcher textWatcher = new ValueTextWatcher(
        this, listener);
    this.valueEdit.addTextChangedListener(textWatcher);
  }

  public void decrement() {
    if (value > this.minValue) {
      value--;
      valueEdit.setText(value.toString());
    }
  }

  public void setMaxValue(int maxValue) {
    // The current value is not re-clamped here; only later steps and setValue honour the new
    // maximum.
    this.maxValue = maxValue;
  }
}
