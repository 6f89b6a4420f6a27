/*
 * Draws a wrapped drawable twice to show a fill level. The first pass covers the full area with
 * the top color filter, and the second is clipped to the bottom fraction set by
 * setAnimFillPercent, with the bottom filter. Bounds changes are passed on to the wrapped drawable
 * and cached as width and height for the clip rectangles.
 */
package com.xx.business.main.view.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FillDrawable extends Drawable {
    private Drawable drawable;
    private ColorFilter topColorFilter;
    private ColorFilter bottomColorFilter;
    private float fillPercent;
    private int fillHeight;
    private int width;
    private int height;

    public FillDrawable(Drawable drawable, ColorFilter topColorFilter, ColorFilter bottomColorFilter) {
        this.drawable = drawable;
        this.topColorFilter = topColorFilter;
        this.bottomColorFilter = bottomColorFilter;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        width = bounds.width();
        height = bounds.height();
        // The wrapped drawable draws within its own bounds, so it takes these.
        drawable.setBounds(bounds);
        super.onBoundsChange(bounds);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Rounds to the nearest pixel, measured up from the bottom edge; e.g. 0.376 of a 100px
        // height gives 38.1, cast to 38.
        fillHeight = (int) (fillPercent * height + 0.5f);

        //draw whole area
        canvas.save();
        canvas.clipRect(0, 0, width, height);
        // The wrapped drawable's filter is switched on every pass, so after draw it is left
        // holding the bottom filter.
        drawable.setColorFilter(topColorFilter);
        drawable.draw(canvas);
        canvas.restore();

        //clip bottom
        canvas.save();
        // The second pass covers rows height - fillHeight to height, so a percent of 0 adds
        // nothing and 1 repaints the whole area with the bottom filter.
        canvas.clipRect(0, height - fillHeight, width, height);
        drawable.setColorFilter(bottomColorFilter);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    /**
     * Alpha and color filters set on this drawable from outside are ignored; only the two
     * constructor filters affect drawing.
     */
    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    /**
     * 设置填充百分比[0 ,1]
     */
    public void setAnimFillPercent(float percent) {
        // A redraw is requested only when the value actually changes.
        if (fillPercent != percent) {
            fillPercent = percent;
            invalidateSelf();
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
