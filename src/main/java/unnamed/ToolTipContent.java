/*
 * An immutable holder for a tool tip's text, colours, paddings, corner radius and text style, all
 * fixed at construction. Some getters compute their result instead of returning a field: the style
 * falls back to NORMAL when there is no typeface, gravity is always centred, and the default text
 * is empty.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.Gravity;

/**
 * What a tool tip shows and how: built by ToolTipContentBuilder, read by ToolTipView. The text is
 * centred; maxWidth is the number of lines (0 or less: no limit).
 */
public class ToolTipContent {

    private final int iconResId;
    private final CharSequence text;
    private final int titleResId;
    private final int maxWidth;
    private final float textSize;
    private final Typeface typeface;
    private final int backgroundColor;
    private final int borderColor;
    private final int textColor;
    private final int paddingLeft;
    private final int paddingTop;
    private final int paddingRight;
    private final int paddingBottom;
    private final float cornerRadius;

    /**
     * Stores every argument as given, with no validation; the adjacent int parameters, such as the
     * four paddings, can be swapped without a compile error, so the order must match the parameter
     * list exactly.
     */
    public ToolTipContent(int iconResId, CharSequence text, int titleResId, int maxWidth, float textSize,
            Typeface typeface, int backgroundColor, int borderColor, int textColor, int paddingLeft,
            int paddingTop, int paddingRight, int paddingBottom, float cornerRadius) {
        this.iconResId = iconResId;
        this.text = text;
        this.titleResId = titleResId;
        this.maxWidth = maxWidth;
        this.textSize = textSize;
        this.typeface = typeface;
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.textColor = textColor;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.cornerRadius = cornerRadius;
    }

    public CharSequence getText() {
        return text;
    }

    /** Shown when there is no text: nothing. */
    public CharSequence getDefaultText() {
        return "";
    }

    public int getMaxLines() {
        return maxWidth;
    }

    public float getTextSize() {
        return textSize;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Example: a bold Typeface gives Typeface.BOLD, and a null typeface gives NORMAL, so callers
     * get a usable style even when getTypeface returns null.
     */
    public int getTypefaceStyle() {
        return (typeface != null) ? typeface.getStyle() : Typeface.NORMAL;
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Colours are returned exactly as they were passed, as packed int values.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Paddings are plain ints stored unchanged; no unit conversion happens here.
     */
    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    /**
     * Returned as given; a zero or negative radius is not rejected.
     */
    public float getCornerRadius() {
        return cornerRadius;
    }
}
