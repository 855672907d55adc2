package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.welvatix.qugo.utils.ToolTipView;

/**
 * A builder for ToolTipView.
 */
public class ToolTipBuilder {
    private final Context context;
    /**
     * Used when setGravity is never called.
     */
    private int gravity = Gravity.BOTTOM;
    private ToolTipContent content;

    private ViewGroup parentView;
    private View anchorView;

    /**
     * Constructor for a new ToolTipBuilder.
     * 
     * @param context The context to use when generating the ToolTipView.
     */
    public ToolTipBuilder(Context context) {
        this.context = context;
    }

    /**
     * sets the gravity of the pointing arrow.
     * 
     * @param gravity gravity of the tooltip in our out the screen
     */
    public ToolTipBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * sets the content of the tooltip.
     * 
     * @param content The new content for this ToolTip.
     */
    public ToolTipBuilder setContent(ToolTipContent content) {
        this.content = content;
        return this;
    }

    /**
     * Sets the anchor for this tooltip, what it will appear to point at.
     * 
     * @param view The anchor for this tooltip to point to.
     */
    public ToolTipBuilder setAnchorView(View view) {
        this.anchorView = view;
        return this;
    }

    /**
     * Builds this ToolTip.
     * 
     * @return A new ToolTip built to the settings of this builder.
     */
    public ToolTipView build() {
        // Resolve START/END against the anchor's layout direction where the platform exposes it
        if (gravity == Gravity.START || gravity == Gravity.END) {
            // getLayoutDirection exists only from API 17. Under RTL, START maps to RIGHT and END
            // to LEFT. The anchor must be set before build when START or END is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                anchorView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                // The field is overwritten, so a later build sees the resolved side.
                gravity = (gravity == Gravity.START) ? Gravity.RIGHT : Gravity.LEFT;
            } else {
                // Masking drops the relative-direction bit, leaving LEFT for START and RIGHT for
                // END.
                gravity &= Gravity.HORIZONTAL_GRAVITY_MASK;
            }
        }
        // Only the four exact values pass; combinations such as TOP|LEFT, or CENTER, throw.
        if (gravity != Gravity.TOP &&
            gravity != Gravity.BOTTOM &&
            gravity != Gravity.LEFT &&
            gravity != Gravity.RIGHT) {
            throw new IllegalArgumentException("Unsupported gravity - " + gravity);
        }
        return new ToolTipView(context, anchorView, parentView, gravity, content);
    }

}
