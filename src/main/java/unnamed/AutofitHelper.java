/*
 * Keeps a TextView's text inside its available width by lowering the text size. create builds the
 * helper and reads optional attributes. setSizeToFit(true) attaches a text watcher and a layout
 * listener so that every edit or relayout reruns autofit; false detaches them and restores the
 * stored size. autofit starts from maxTextSize and, if that overflows, binary searches between
 * minTextSize and maxTextSize on a copied paint. The isAutofitting flag makes onTextSizeChanged
 * ignore the helper's own size writes.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Shrinks a TextView's text size, between its own size and a minimum, until the text fits the
 * view's width within its maximum lines. Sizes are found by binary search down to the precision.
 * Attributes (AutofitTextView): minTextSize, precision, sizeToFit.
 */
public class AutofitHelper {

    /**
     * The default minimum is in sp; the constructor multiplies it by scaledDensity to get pixels,
     * so 8 sp at scaledDensity 2.0 gives 16 px.
     */
    private static final int DEFAULT_MIN_TEXT_SIZE = 8; // sp
    /**
     * The search stops once the gap between the low and high sizes is no more than this many
     * pixels.
     */
    private static final float DEFAULT_PRECISION = 0.5f;

    private final TextView textView;
    private final TextPaint paint;
    /**
     * This pixel size is restored by setSizeToFit(false); it is taken from the view at
     * construction and replaced by onTextSizeChanged.
     */
    private float textSize;
    /**
     * A value of 0 or Integer.MAX_VALUE is treated by autofit as a single line.
     */
    private int maxLines;
    private float minTextSize;
    /**
     * This is the starting size and upper bound of every fit, and it starts equal to textSize.
     */
    private float maxTextSize;
    private float precision;
    /**
     * True only while the listeners are attached; autofit returns at once otherwise.
     */
    private boolean enabled;
    private boolean isAutofitting;
    private AutofitListener listener;

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            autofit();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * A layout pass can change the width, so every layout change refits; autofit returns early
     * while the width minus padding is zero or less.
     */
    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
            autofit();
        }
    };

    public static AutofitHelper create(TextView view) {
        return create(view, null, 0);
    }

    /**
     * Attributes are read only when attrs is given. sizeToFit defaults to true, so the returned
     * helper is already active. The current minimum is cast to int as the default, which truncates
     * a fractional pixel value.
     */
    public static AutofitHelper create(TextView view, AttributeSet attrs, int defStyle) {
        AutofitHelper helper = new AutofitHelper(view);
        boolean sizeToFit = true;
        if (attrs != null) {
            Context context = view.getContext();
            TypedArray array = context.obtainStyledAttributes(attrs, Styleable.AutofitTextView, defStyle, 0);
            sizeToFit = array.getBoolean(Styleable.AutofitTextView_sizeToFit, sizeToFit);
            int minTextSize = array.getDimensionPixelSize(Styleable.AutofitTextView_minTextSize, (int) helper.getMinTextSize());
            float precision = array.getFloat(Styleable.AutofitTextView_precision, helper.getPrecision());
            array.recycle();
            // Pixels are passed as COMPLEX_UNIT_PX, so toPixels leaves them unchanged. The autofit
            // these setters trigger does nothing yet, because enabled stays false until
            // setSizeToFit below.
            helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize).setPrecision(precision);
        }
        helper.setSizeToFit(sizeToFit);
        return helper;
    }

    /**
     * The view's current size becomes both the restore size and the maximum. Nothing is attached
     * here, so the helper starts disabled.
     */
    private AutofitHelper(TextView view) {
        Context context = view.getContext();
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        textView = view;
        paint = new TextPaint();
        textSize = view.getTextSize();
        maxLines = view.getMaxLines();
        minTextSize = scaledDensity * DEFAULT_MIN_TEXT_SIZE;
        maxTextSize = textSize;
        precision = DEFAULT_PRECISION;
    }

    public AutofitHelper setListener(AutofitListener listener) {
        this.listener = listener;
        return this;
    }

    public float getPrecision() {
        return precision;
    }

    /**
     * Each setter refits only when the value really changes, and it returns this so that calls can
     * be chained.
     */
    public AutofitHelper setPrecision(float precision) {
        if (this.precision != precision) {
            this.precision = precision;
            autofit();
        }
        return this;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * The size is converted to pixels before it is compared, so 12 sp at scaledDensity 2.0 is
     * stored as 24 px.
     */
    public AutofitHelper setMinTextSize(int unit, float size) {
        float px = toPixels(unit, size);
        if (px != minTextSize) {
            minTextSize = px;
            autofit();
        }
        return this;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    /**
     * Without a unit, the size is read as sp.
     */
    public AutofitHelper setMaxTextSize(float size) {
        return setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public AutofitHelper setMaxTextSize(int unit, float size) {
        float px = toPixels(unit, size);
        if (px != maxTextSize) {
            maxTextSize = px;
            autofit();
        }
        return this;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public AutofitHelper setMaxLines(int lines) {
        if (maxLines != lines) {
            maxLines = lines;
            autofit();
        }
        return this;
    }

    public boolean isSizeToFit() {
        return enabled;
    }

    /**
     * The state check keeps the listeners from being added twice. Turning fitting off restores
     * textSize, which is the last size set from outside, not the fitted size.
     */
    public AutofitHelper setSizeToFit(boolean sizeToFit) {
        if (enabled != sizeToFit) {
            enabled = sizeToFit;
            if (sizeToFit) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutListener);
                autofit();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutListener);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
        return this;
    }

    /**
     * The view's text size was set from outside: it becomes the size to fit from.
     */
    public void onTextSizeChanged(int unit, float size) {
        // Without this check, autofit's own setTextSize would reset maxTextSize to the fitted
        // size, and later shorter text could never grow back.
        if (isAutofitting)
            return;
        textSize = toPixels(unit, size);
        maxTextSize = textSize;
        autofit();
    }

    private float toPixels(int unit, float size) {
        Context context = textView.getContext();
        // When the view has no context, the system resources supply the display metrics.
        Resources r = (context == null) ? Resources.getSystem() : context.getResources();
        return TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
    }

    private void autofit() {
        if (!enabled)
            return;
        // The current size decides whether a new size must be set, and it is what the listener
        // receives as the size before.
        float oldTextSize = textView.getTextSize();
        int targetWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (targetWidth <= 0)
            return;
        CharSequence text = textView.getText();
        // The text is measured in its transformed form, as the view actually displays it.
        TransformationMethod method = textView.getTransformationMethod();
        if (method != null)
            text = method.getTransformation(text, textView);
        DisplayMetrics metrics = textView.getContext().getResources().getDisplayMetrics();
        float size = maxTextSize;
        // With no line limit the text is fitted to a single line and measured by width alone.
        int lines = (maxLines > 0 && maxLines < Integer.MAX_VALUE) ? maxLines : 1;
        // The work is done on a copy of the view's paint, so trial sizes never touch the view.
        paint.set(textView.getPaint());
        paint.setTextSize(size);
        // The full size is tried first, and the search runs only if that overflows.
        if (!fits(text, paint, targetWidth, lines)) {
            size = findFittingSize(text, paint, targetWidth, lines, minTextSize, maxTextSize, metrics);
        }
        // When nothing fits, the search returns the minimum itself. The clamp also lifts a
        // maxTextSize that lies below the minimum.
        if (size < minTextSize)
            size = minTextSize;
        // The size is set and reported only when it differs, which also stops the layout listener
        // from refitting in a loop once the fitted size is applied.
        if (size != oldTextSize) {
            isAutofitting = true;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            isAutofitting = false;
            if (listener != null)
                listener.onTextSizeAdjusted(size, oldTextSize);
        }
    }

    private static boolean fits(CharSequence text, TextPaint paint, int width, int lines) {
        // A single line is checked by its measured width; for more lines, a StaticLayout wraps the
        // text at the width and its line count is compared with the limit.
        if (lines == 1)
            return paint.measureText(text, 0, text.length()) <= width;
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        return layout.getLineCount() <= lines;
    }

    /**
     * Invariant: low either fits or is the minimum, and high does not fit. With low 16, high 48
     * and precision 0.5, mid 32 fails so high becomes 32, then mid 24 fits so low becomes 24, and
     * so on until the gap is at most 0.5, when low is returned.
     */
    private float findFittingSize(CharSequence text, TextPaint paint, int width, int lines,
            float low, float high, DisplayMetrics metrics) {
        while (high - low > precision) {
            float mid = (low + high) / 2;
            // applyDimension with COMPLEX_UNIT_PX returns mid unchanged, so the paint is given mid
            // pixels.
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, metrics));
            if (fits(text, paint, width, lines))
                low = mid;
            else
                high = mid;
        }
        return low;
    }
}
