/*
 * Listener for the view-animation path of ToolTipView.dismiss, used below HONEYCOMB_MR1. When the
 * fade-and-shrink ends, it removes the tooltip from its parent; start and repeat need no action.
 */
package com.welvatix.qugo.utils;

import android.view.animation.Animation;

class ToolTipAnimationListener implements Animation.AnimationListener {

    final ToolTipView tooltip;

    ToolTipAnimationListener(ToolTipView view) {
        this.tooltip = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        tooltip.removeFromParent();
    }
}
