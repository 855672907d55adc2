/*
 * An EditText in the bold style that reports a released Back key to a listener before the input
 * method handles the key.
 */
package com.welvatix.qugo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import unnamed.OnBackButtonPressedListener;

public class EditTextWithBackButtonBold extends QugoEditTextBold {

	public EditTextWithBackButtonBold(Context context) {
		super(context);
	}

	public EditTextWithBackButtonBold(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EditTextWithBackButtonBold(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only the key release is checked, so one press notifies the listener once rather than on
		// both down and up.
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
			// The listener is told; the key still goes on to the input method.
			if (backButtonListener != null) {
				backButtonListener.onBackButtonPressed(this);
			}
		}
		// The super result is returned unchanged, so this override never consumes the key itself.
		return super.onKeyPreIme(keyCode, event);
	}

	public void setOnBackButtonListener(final OnBackButtonPressedListener backButtonListener) {
		this.backButtonListener = backButtonListener;
	}

	OnBackButtonPressedListener backButtonListener;
}
