/*
 * Draws a row of weekday labels above a filled track, with a wave bump and a thumb image that
 * follow a horizontal indicator position. Callers supply label positions through setPositions and
 * days through setDateInfos. Each draw rebuilds the wave at indicatorX, highlights labels near it
 * and tells the SelectListener when the chosen day changes. Dragging the wave or thumb moves
 * indicatorX to the finger, reports it to the ScrollListener and redraws; setIndicatorX moves it
 * from code.
 */
package com.xx.business.userrecord.stepchart.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.xx.business.userrecord.stepchart.bean.DateInfo;
import com.xx.business.userrecord.stepchart.bean.PositionBean;
import com.xx.business.userrecord.stepchart.listener.ScrollListener;
import com.xx.business.userrecord.stepchart.listener.SelectListener;
import com.xx.business.utils.DensityUtil;
import com.xx.business.utils.ResourceUtils;
import com.xx.duoduoyundong.R;

import java.util.ArrayList;
import java.util.List;

public class DateRangeView extends View {

    private int selectedColor;
    private int normalColor;
    private Paint textPaint;
    private Paint fillPaint;
    private int baselineY;
    /**
     * -1 means no label selected yet; it is compared on each draw so onSelect only fires on a
     * change.
     */
    private int selectedIndex = -1;

    private int trackColor;
    private RectF trackRect;

    /**
     * A touch-down within 20dp of the left edge or 44dp of the right edge is consumed without
     * starting a drag.
     */
    private static final int edgeMargin = DensityUtil.dp2px(20);
    private static final int rightEdgeMargin = DensityUtil.dp2px(22 + 22);
    private int textGap;

    private int thumbRadius;
    /**
     * Holds the wave's bounding box as set by computeCurvePath, used for lifting labels and for
     * hit testing.
     */
    private RectF thumbRect;

    private float indicatorX;

    private Path curvePath;
    private Path path;
    private PathMeasure pathMeasure;
    private float[] posTan = new float[2];
    private int waveHeight;
    private int waveWidth;

    /**
     * Read through getxPosition for a label's x and getIndex as the index into dateInfos and the
     * selected value.
     */
    private List<PositionBean> positions = new ArrayList<>();

    private ScrollListener scrollListener;
    private boolean dragging;

    private boolean touchEnabled = true;
    private SelectListener selectListener;

    private List<DateInfo> dateInfos = new ArrayList<>();

    public DateRangeView(Context context) {
        this(context, null);
    }

    public DateRangeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DateRangeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        selectedColor = ResourceUtils.getColor(R.color.d6);
        normalColor = ResourceUtils.getColor(R.color.d7);
        trackColor = ResourceUtils.getColor(R.color.d3);
        initPaints();
    }

    private Bitmap loadThumbBitmap() {
        return BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.jf, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The track fills the full width from baselineY to the bottom; baselineY is already set
        // because initPaints runs in the constructor.
        trackRect.left = 0f;
        trackRect.right = getWidth();
        trackRect.top = baselineY;
        trackRect.bottom = getHeight();
    }

    private void initPaints() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        thumbRadius = DensityUtil.dp2px(12);
        thumbRect = new RectF();

        curvePath = new Path();
        path = new Path();
        pathMeasure = new PathMeasure();

        baselineY = DensityUtil.dp2px(50);
        trackRect = new RectF();
        textGap = DensityUtil.dp2px(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (positions.size() == 0)
            return;

        // computeCurvePath must run first: drawTexts reads the curve, thumbRect and waveWidth it
        // sets for the current indicatorX.
        computeCurvePath();
        drawTexts(canvas);
        drawTrack(canvas);
        drawCurve(canvas);
    }

    private void drawTrack(Canvas canvas) {
        fillPaint.setColor(trackColor);
        canvas.drawRect(trackRect, fillPaint);
    }

    // Labels near the indicator are highlighted and lifted along the wave
    private void drawTexts(Canvas canvas) {
        textPaint.setTextSize(DensityUtil.dp2px(11));
        float avgW = -1;
        int size = positions.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            PositionBean position = positions.get(i);
            // Label spacing is taken once from the first two positions; with a single position it
            // stays -1 and only the end rules below can select.
            if (avgW == -1 && i < size - 1) {
                PositionBean posNext = positions.get(i + 1);
                avgW = Math.abs(position.getxPosition() - posNext.getxPosition());
            }

            float xPosition = position.getxPosition();
            // A label is selected within half a spacing of the indicator; with spacing 100 and
            // indicator 430, x 400 is picked (30 < 50) but not 500. The first position also wins
            // whenever its x is below indicatorX and the last whenever its x is above, and a later
            // match overwrites index.
            if (Math.abs(xPosition - indicatorX) < avgW / 2
                    || (i == 0 && xPosition < indicatorX)
                    || (i == size - 1 && xPosition > indicatorX)) {
                index = position.getIndex();
                textPaint.setColor(selectedColor);
            } else {
                textPaint.setColor(normalColor);
            }
            int posIndex = position.getIndex();
            DateInfo dayInfo = posIndex < dateInfos.size() ? dateInfos.get(posIndex) : null;
            String text = dayInfo != null ? dayInfo.getWeekName() : "";
            float startX = xPosition - measureText(text) / 2;
            float textHeight = getTextHeight(textPaint);
            float height;
            // Labels starting inside the wave box sit on the curve at the fraction of its length
            // that their centre x lies across the box; getPosTan pins the distance to the path
            // length, and y is capped at baselineY so no label drops below the line.
            if (startX > thumbRect.left && startX < thumbRect.right) {
                waveWidth = waveWidth > 0 ? waveWidth : 1;
                float progress = (xPosition - thumbRect.left) / waveWidth;
                pathMeasure.setPath(curvePath, false);
                pathMeasure.getPosTan(pathMeasure.getLength() * progress, posTan, null);
                if (posTan[1] > baselineY) {
                    posTan[1] = baselineY;
                }

                height = posTan[1] - textGap;
            } else {
                height = baselineY - textGap;
            }

            // The text baseline sits one full text height above the computed point.
            canvas.drawText(text, startX, height - textHeight, textPaint);
        }

        // Moving to no selection (-1) updates the field without a callback, so coming back to the
        // same day later fires onSelect again.
        if (selectedIndex != index) {
            selectedIndex = index;
            if (selectListener != null) {
                if (selectedIndex != -1) {
                    selectListener.onSelect(selectedIndex);
                }
            }
        }
    }

    public float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float measureText(String str) {
        return textPaint.measureText(str);
    }

    private void drawCurve(Canvas canvas) {
        fillPaint.setColor(trackColor);
        canvas.drawPath(curvePath, fillPaint);

        drawThumb(canvas);
    }

    private void drawThumb(Canvas canvas) {
        fillPaint.setColor(Color.WHITE);
        int startY = baselineY + DensityUtil.dp2px(2);
        // The bitmap is scaled into a square of side 2 × (thumbRadius + 2dp), 28dp with the 12dp
        // radius, centred on indicatorX and 2dp below baselineY.
        canvas.drawBitmap(loadThumbBitmap(), null, new RectF(indicatorX - thumbRadius - DensityUtil.dp2px(2),
                startY - thumbRadius - DensityUtil.dp2px(2),
                indicatorX + thumbRadius + DensityUtil.dp2px(2),
                startY + thumbRadius + DensityUtil.dp2px(2)), fillPaint);
    }

    // Builds the wave bump centred on the indicator and the area it covers
    private void computeCurvePath() {
        waveHeight = DensityUtil.dp2px(15);
        waveWidth = DensityUtil.dp2px(60);

        float startX = indicatorX - waveWidth / 2f;
        float startY = baselineY;
        // With the 60dp width each quarter is 15dp, so the path runs from 45dp left to 45dp right
        // of indicatorX.
        float avgWidth = waveWidth / 4f;


        path.reset();
        curvePath.reset();
        path.moveTo(startX - avgWidth, startY - waveHeight / 2f);
        path.quadTo(startX, startY + waveHeight / 2f,
                startX + avgWidth, startY - waveHeight / 2f);
        // The middle curve peaks at indicatorX; its control point 1.5 × waveHeight above the
        // baseline puts the actual top waveHeight above it, at the top of thumbRect.
        path.quadTo(startX + 2 * avgWidth, startY - waveHeight - waveHeight / 2f,
                startX + 3 * avgWidth, startY - waveHeight / 2);
        path.quadTo(startX + waveWidth, startY + waveHeight / 2f,
                startX + 5 * avgWidth, startY - waveHeight / 2);
        pathMeasure.setPath(path, false);
        // Only the middle four sixths of the path length are kept, trimming the outer ends of the
        // side dips.
        float realLength = pathMeasure.getLength() / 6;
        float stopDistance = realLength * 5;
        pathMeasure.getSegment(realLength, stopDistance, curvePath, true);
        thumbRect.left = startX;
        thumbRect.right = startX + waveWidth;
        thumbRect.top = baselineY - waveHeight;
        thumbRect.bottom = baselineY;
    }

    public void setDateInfos(List<DateInfo> dateInfos) {
        // A null list is ignored; the new days show on the next draw, as no invalidate is posted
        // here.
        if (dateInfos != null) {
            this.dateInfos.clear();
            this.dateInfos.addAll(dateInfos);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled)
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float downX = event.getX();
                float downY = event.getY();
                // Stops parents from intercepting the rest of the gesture, even for touches that
                // start no drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (downX < edgeMargin || downX > getWidth() - rightEdgeMargin) {
                    return true;
                }
                boolean isInTouch = isInTouchArea(downX, downY);
                boolean isThumb = isOverThumb(downX, downY);
                // A drag starts on the wave box widened by 3dp on each side and 2dp upward, or on
                // the thumb below the baseline.
                dragging = isInTouch || isThumb;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    indicatorX = event.getX();
                    if (scrollListener != null)
                        scrollListener.onScroll(indicatorX, true);
                    // Redrawing recomputes the wave and the selection, so onSelect fires as the
                    // finger crosses labels.
                    postInvalidate();
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollListener != null)
                    scrollListener.onScroll(indicatorX, false);

                break;
        }

        return true;
    }

    private boolean isInTouchArea(float downX, float downY) {
        return downX >= (thumbRect.left - DensityUtil.dp2px(3)) && downX <= (thumbRect.right + DensityUtil.dp2px(3))
                && downY >= (thumbRect.top - DensityUtil.dp2px(2)) && downY <= thumbRect.bottom;
    }

    private boolean isOverThumb(float downX, float downY) {
        float startX = indicatorX;
        float endX = indicatorX + thumbRadius * 2;
        // With a 12dp radius the thumb area spans 12dp either side of indicatorX and runs from
        // baselineY to 27dp below it.
        float endY = baselineY + DensityUtil.dp2px(3) + thumbRadius * 2;
        return downX >= startX - thumbRadius && downX <= endX - thumbRadius
                && downY >= baselineY && downY <= endY;
    }

    public void setTouchAble(boolean touchAble) {
        this.touchEnabled = touchAble;
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setSelectListener(SelectListener listener) {
        this.selectListener = listener;
    }

    public void setIndicatorX(float x) {
        this.indicatorX = x;
        // Moves the indicator from code without a scroll callback; the redraw can still fire
        // onSelect.
        postInvalidate();
    }

    public void setPositions(List<PositionBean> positions) {
        if (positions != null) {
            this.positions.clear();
            this.positions.addAll(positions);
            postInvalidate();
        }
    }

    public void reset() {

    }
}
