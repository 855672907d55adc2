/*
 * Listener for the property-animation path of ToolTipView.dismiss; once the fade-out ends, it
 * detaches the tooltip from its parent.
 */
package com.welvatix.qugo.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ToolTipFadeOutListener extends AnimatorListenerAdapter {

    final ToolTipView tooltip;

    ToolTipFadeOutListener(ToolTipView view) {
        this.tooltip = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        tooltip.removeFromParent();
    }
}
