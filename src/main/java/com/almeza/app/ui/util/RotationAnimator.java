/*
 * Spins a view counterclockwise at a constant speed, over and over, from start() until stop().
 */
package com.almeza.app.ui.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class RotationAnimator {
    ObjectAnimator animator;

    public RotationAnimator(View targetView, long durationInMillis) {
        // Going from 360 down to 0 turns the view counterclockwise, one full turn per
        // durationInMillis.
        animator = ObjectAnimator.ofFloat(targetView, "rotation", 360, 0);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(durationInMillis);
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void start() {
        animator.start();
    }

    public void stop() {
        if (animator.isRunning()) {
            // end() jumps the view to the final value, so it comes to rest at rotation 0.
            animator.end();
        }
    }
}
