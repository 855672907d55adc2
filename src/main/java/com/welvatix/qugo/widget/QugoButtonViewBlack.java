/*
 * A Button that sets the Lato Black typeface from FontCache in each constructor, after the super
 * constructor has run.
 */
package com.welvatix.qugo.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import unnamed.FontCache;

public class QugoButtonViewBlack extends Button {

    public QugoButtonViewBlack(Context context) {
        super(context);
        applyBlackFont();
    }

    public QugoButtonViewBlack(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBlackFont();
    }

    public QugoButtonViewBlack(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        applyBlackFont();
    }
    
    private void applyBlackFont(){
        // This replaces any typeface that the super constructor applied earlier from XML
        // attributes.
        Typeface lightTypeface = FontCache.getTypeface(getContext(), "fonts/Lato-Black.ttf");
        this.setTypeface(lightTypeface);
    }
}
