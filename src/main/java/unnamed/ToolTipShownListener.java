package unnamed;

import com.welvatix.qugo.utils.ToolTipView;

/**
 * Callback that listens for new tool tips showing.
 */
public interface ToolTipShownListener {
    /**
     * Callback that indicates when a tooltip has been shown. 
     * 
     * @param view The toolTip that has shown.
     */
    public void onToolTipShown(ToolTipView view);
}
