/*
 * Empty subclass of PopupWindow that adds no behaviour.
 */
package com.privatra.web;

import android.widget.PopupWindow;

public class WebPopupWindow extends PopupWindow {
}
