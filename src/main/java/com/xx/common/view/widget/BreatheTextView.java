/*
 * Text view that scales itself up and down on an endless animator: startBreathe creates and starts
 * it once, and stopBreathe cancels it and restores normal size.
 */
package com.xx.common.view.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that can pulse slowly in size ("breathe") to draw the eye.
 */
public class BreatheTextView extends AppCompatTextView {
    private ObjectAnimator breatheAnimator;

    public BreatheTextView(Context context) {
        super(context);
    }

    public BreatheTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BreatheTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startBreathe() {
        // If it is already breathing, a second call neither restarts nor stacks animations.
        if (breatheAnimator != null) {
            return;
        }
        breatheAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.08f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.08f));
        // Grows to 1.08 in 800 ms and back in another 800 ms, so one full breath takes 1600 ms.
        breatheAnimator.setDuration(800);
        breatheAnimator.setRepeatCount(ValueAnimator.INFINITE);
        breatheAnimator.setRepeatMode(ValueAnimator.REVERSE);
        breatheAnimator.start();
    }

    public void stopBreathe() {
        if (breatheAnimator != null) {
            breatheAnimator.cancel();
            breatheAnimator = null;
        }
        // Cancel leaves the scale wherever the animation stopped, so it is reset to 1; calling
        // stop without start only does this reset.
        setScaleX(1f);
        setScaleY(1f);
    }
}
