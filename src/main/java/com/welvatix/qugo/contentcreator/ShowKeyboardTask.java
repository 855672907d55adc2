/*
 * Runnable that shows the soft keyboard for ComicCreationActivity. It fetches the input method
 * service from the activity and toggles the keyboard with SHOW_FORCED and no hide flags.
 */
package com.welvatix.qugo.contentcreator;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardTask implements Runnable {
	final ComicCreationActivity activity;

	ShowKeyboardTask(ComicCreationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// toggleSoftInput flips the keyboard state. It opens the keyboard only when the keyboard
		// is currently hidden.
		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A null service skips the toggle without any error.
		if (keyboard != null) {
			keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}
}
