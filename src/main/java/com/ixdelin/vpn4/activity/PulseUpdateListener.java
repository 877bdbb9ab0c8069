/*
 * Applies one animated float as both scales of two text views, so a single animator pulses them
 * together.
 */
package com.ixdelin.vpn4.activity;

import android.animation.ValueAnimator;
import android.widget.TextView;

public final class PulseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final TextView firstView;
    public final TextView secondView;

    public PulseUpdateListener(TextView firstView, TextView secondView) {
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires a float animator such as ValueAnimator.ofFloat; other types throw
        // ClassCastException.
        firstView.setScaleX((float) animation.getAnimatedValue());
        firstView.setScaleY((float) animation.getAnimatedValue());
        secondView.setScaleX((float) animation.getAnimatedValue());
        secondView.setScaleY((float) animation.getAnimatedValue());
    }
}
