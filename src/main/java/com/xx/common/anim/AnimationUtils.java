package com.xx.common.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

public final class AnimationUtils {

    private AnimationUtils() {
    }

    /**
     * Spins the coin once around its vertical axis.
     */
    public static void playCoinAnimation(ImageView coinView) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(coinView, View.ROTATION_Y, 0f, 360f);
        animator.setDuration(800);
        animator.start();
    }

    /**
     * A pulse that scales the view from {@code from} to {@code to} and back, over and over; not started.
     */
    public static ObjectAnimator createScaleAnimator(View view, float from, float to, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, from, to),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, from, to));
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        return animator;
    }
}
