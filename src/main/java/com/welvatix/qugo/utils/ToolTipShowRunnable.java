/*
 * Shows the tooltip held in its field when run; the field must be set first.
 */
package com.welvatix.qugo.utils;

public class ToolTipShowRunnable implements Runnable {

    ToolTipView tooltip;
    
    @Override
    public void run() {
        tooltip.show();
    }
}
