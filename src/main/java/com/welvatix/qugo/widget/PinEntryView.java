/*
 * A length filter caps input at numDigits, and a text watcher calls notifyCodeEntered each time an
 * edit leaves exactly numDigits characters, passing the code to whichever of the two listener
 * types is set. Clearing one digit and typing it again notifies again.
 */
package com.welvatix.qugo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import unnamed.AccessCodeListener;
import unnamed.PinEntryListener;
import unnamed.Styleable;

/**
 * A code entry field of numDigits digits (attribute numDigits, 6 by default). When the last digit
 * is entered, the listener gets the whole code.
 */
public class PinEntryView extends EditText {

	private int numDigits = 6;
	private PinEntryListener pinListener = null;
	private AccessCodeListener accessCodeListener = null;

	public PinEntryView(Context context) {
		this(context, null);
	}

	public PinEntryView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public PinEntryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, Styleable.PinEntryView, defStyle, 0);
			// Read before the filter is built, so the attribute decides the cap; without
			// attributes 6 stays.
			numDigits = array.getInt(Styleable.PinEntryView_numDigits, numDigits);
			array.recycle();
		}
		// TYPE_CLASS_NUMBER picks the keyboard; the filter below limits only length, not which
		// characters are accepted.
		setInputType(InputType.TYPE_CLASS_NUMBER);
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(numDigits) });
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: with 4 digits, "123" does nothing, "1234" notifies once, and a fifth
				// digit is refused by the filter so no second call follows.
				if (s.length() == numDigits)
					notifyCodeEntered(s.toString());
			}
		});
	}

	public void setListener(PinEntryListener listener) {
		pinListener = listener;
	}

	public void setListener(AccessCodeListener listener) {
		accessCodeListener = listener;
	}

	public int getNumDigits() {
		return numDigits;
	}

	private void notifyCodeEntered(String code) {
		// Both listeners may be set; the pin listener is called first.
		if (pinListener != null)
			pinListener.onPinEntered(code);
		if (accessCodeListener != null)
			accessCodeListener.onAccessCodeEntered(code);
	}
}
