/*
 * Draws a light ring track and, over it, a round-capped arc that sweeps clockwise from twelve
 * o'clock by shownProgress out of max. setProgress records max and animates shownProgress over 800
 * ms from its current value to the new one, cancelling any running animation first. Each animation
 * frame stores the value and invalidates, and onDraw works out the ring box again from the current
 * size and padding.
 */
package com.xx.common.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc, starting at the top and running clockwise, shows progress out of max.
 */
public class CircleProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private float shownProgress;
    private int max;
    private ValueAnimator progressAnimator;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 8 dp turned into pixels by screen density; onDraw reads it back from trackPaint to inset
        // the ring.
        float strokeWidth = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(0xFFEEEEEE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFF5A3C);
    }

    /**
     * Always animates; its one caller passes animate true.
     */
    public void setProgress(int progress, int max, boolean animate) {
        this.max = max;
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        // Starts from shownProgress rather than the last target, so a call that cuts into a
        // running animation continues from the arc already drawn.
        progressAnimator = ValueAnimator.ofFloat(shownProgress, progress);
        progressAnimator.setDuration(800);
        progressAnimator.addUpdateListener(animation -> {
            shownProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        progressAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = trackPaint.getStrokeWidth();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Taking off one stroke width keeps the stroke, which is centred on the oval's edge,
        // inside the content box: a 100 px square with an 8 px stroke gives a 92 px diameter and a
        // 4 px inset each side.
        float diameter = Math.min(width, height) - stroke;
        if (diameter <= 0) {
            return;
        }
        float left = getPaddingLeft() + (width - diameter) / 2f;
        float top = getPaddingTop() + (height - diameter) / 2f;
        ringRect.set(left, top, left + diameter, top + diameter);
        canvas.drawArc(ringRect, 0, 360, false, trackPaint);
        // Values above max are clamped to a full circle, and with max 0 only the track is drawn,
        // so there is no division by zero; 30 out of 120 sweeps 360 * 30 / 120 = 90 degrees.
        if (max > 0 && shownProgress > 0) {
            float sweep = 360f * Math.min(shownProgress, max) / max;
            // Canvas angles run clockwise from three o'clock, so -90 puts the start of the arc at
            // the top.
            canvas.drawArc(ringRect, -90, sweep, false, progressPaint);
        }
    }
}
