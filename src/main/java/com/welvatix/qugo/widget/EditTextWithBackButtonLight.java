package com.welvatix.qugo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import unnamed.OnBackButtonPressedListener;

public class EditTextWithBackButtonLight extends QugoEditTextLight {

    public EditTextWithBackButtonLight(Context context) {
        super(context);
    }

    public EditTextWithBackButtonLight(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public EditTextWithBackButtonLight(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
    
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Volume keys always get the default handling and never reach the listener.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

        	if (keyCode ==  KeyEvent.KEYCODE_VOLUME_DOWN || keyCode ==  KeyEvent.KEYCODE_VOLUME_UP) {
        		return super.onKeyPreIme(keyCode, event);
        	}
        	
            // The listener is told; the event still goes on to the input method.
            if (backButtonListener != null) {
                backButtonListener.onBackButtonPressed(this);
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * While the sticker panel stands in for the keyboard (true), focusing the text does not raise
     * the soft keyboard.
     */
    public void setKeyBoardInputCallback(boolean panelShown) {
        setShowSoftInputOnFocus(!panelShown);
    }

    public void setOnBackButtonListener(final OnBackButtonPressedListener backButtonListener) {
        this.backButtonListener = backButtonListener;
    }

    OnBackButtonPressedListener backButtonListener;
}
