/*
 * Draws one bar per loaded day and turns horizontal drags into a scroll counted in days, from
 * which every bar's center x is computed. setChartData loads the first screen and setData appends
 * earlier days; both rescale the bars and rebuild the visible positions list, which indicator
 * snapping, highlighting and the load check all read. A finished drag rounds the scroll to a whole
 * day, snaps the indicator, then reports the offset, the scroll and, at the oldest loaded day, a
 * range to load through StepDataCallBack.
 */
package com.xx.business.userrecord.stepchart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.xx.business.userrecord.stepchart.bean.PositionBean;
import com.xx.business.userrecord.stepchart.bean.PositionBean2;
import com.xx.business.userrecord.stepchart.bean.StepChartBean;
import com.xx.business.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A step bar chart: one bar per day, index 0 (the newest) at the far right. Dragging sideways
 * shows earlier days.
 */
public class StepChartView extends View {

    private static final int DEFAULT_VISIBLE_DAYS = 7;

    private final List<StepChartBean> steps = new ArrayList<>();
    /**
     * Visible days in ascending index order, rebuilt by reportPositions and read by nearestIndex
     * and the load check.
     */
    private List<PositionBean> positions = new ArrayList<>();
    private StepDataCallBack callBack;

    private Paint barPaint;
    private RectF barRect;
    private int normalColor;
    private int selectedColor;
    private int cornerRadius;
    private int minBarHeight;

    private int visibleDays = DEFAULT_VISIBLE_DAYS;
    /**
     * Largest step count over all loaded days; each bar's height is a share of it.
     */
    private int maxStep;
    // Scroll amount in days; at 0 the newest day is at the far right
    private float scrollDays;
    /**
     * Indicator x in view pixels; while scrollTo follows a touch it may sit between bars.
     */
    private float indicatorX;
    private int selectedIndex;
    private float lastTouchX;
    /**
     * Becomes true once any move in the current gesture goes right, toward older days; only then
     * may the end of a drag request more data.
     */
    private boolean pulledOlder;
    /**
     * Blocks a second load request until setChartData, setData or setLoading clears it.
     */
    private boolean loading;
    private boolean noMore;

    public StepChartView(Context context) {
        this(context, null);
    }

    public StepChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);
        barRect = new RectF();
        normalColor = Color.parseColor("#D6D8FF");
        selectedColor = Color.parseColor("#9095FE");
        cornerRadius = DensityUtil.dp2px(4);
        minBarHeight = DensityUtil.dp2px(2);
        steps.clear();
        positions = new ArrayList<>();
        visibleDays = DEFAULT_VISIBLE_DAYS;
        maxStep = 0;
        scrollDays = 0;
        selectedIndex = 0;
        loading = false;
        noMore = false;
        invalidate();
    }

    public void setStepDataCallBack(StepDataCallBack callBack) {
        this.callBack = callBack;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * First display: value holds the number of days per screen and the index of the highlighted day
     * (today).
     */
    public void setChartData(List<StepChartBean> list, PositionBean2 value) {
        steps.clear();
        if (list != null) {
            steps.addAll(list);
        }
        // A missing value or a non-positive count falls back to seven days, which also keeps
        // slotWidth from dividing by zero.
        visibleDays = value != null && value.getVisibleDays() > 0 ? value.getVisibleDays() : DEFAULT_VISIBLE_DAYS;
        selectedIndex = value != null ? value.getSelectedIndex() : 0;
        scrollDays = 0;
        loading = false;
        noMore = false;
        updateMaxStep();
        // Before layout the width is 0 and applyLayout only invalidates; onSizeChanged runs it
        // again once the size is known.
        applyLayout();
    }

    /**
     * Appends earlier days; an empty list with noMore true means this load brought no new data.
     */
    public void setData(List<StepChartBean> list, boolean noMore) {
        loading = false;
        this.noMore = noMore;
        // An empty result still clears loading and stores noMore, so later drags may ask again
        // unless noMore is true.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Earlier days take higher indexes and scrollDays is unchanged, so the screen keeps
        // showing the same days while maxScrollDays grows to let the user drag into the new ones.
        steps.addAll(list);
        updateMaxStep();
        reportPositions();
        invalidate();
    }

    /**
     * Follows the date strip's indicator: offset is the indicator's x. On release it snaps to the
     * nearest day.
     */
    public void scrollTo(float offset, boolean isTouch) {
        indicatorX = offset;
        // While the finger is down only the indicator moves; on release it snaps to the nearest
        // visible bar and reports the snapped x.
        if (!isTouch) {
            snapIndicator();
            if (callBack != null) {
                callBack.onOffsetChanged(indicatorX);
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyLayout();
    }

    private void applyLayout() {
        if (getWidth() == 0 || steps.isEmpty()) {
            invalidate();
            return;
        }
        // Clamps to the current data; for example, selectedIndex 9 with five days becomes 4.
        scrollDays = Math.max(0, Math.min(scrollDays, maxScrollDays()));
        selectedIndex = Math.max(0, Math.min(selectedIndex, steps.size() - 1));
        reportPositions();
        indicatorX = centerX(selectedIndex);
        if (callBack != null) {
            callBack.onOffsetChanged(indicatorX);
        }
        invalidate();
    }

    private void updateMaxStep() {
        maxStep = 0;
        for (StepChartBean step : steps) {
            maxStep = Math.max(maxStep, step.getStep());
        }
    }

    private float slotWidth() {
        return getWidth() / (float) visibleDays;
    }

    /**
     * Counted from the right edge: with 100 px slots in a 700 px view and no scroll, index 0 sits
     * at 650 and index 6 at 50, and a one-day scroll moves index 7 from -50 to 50.
     */
    private float centerX(int index) {
        return getWidth() - (index + 0.5f - scrollDays) * slotWidth();
    }

    /**
     * Scroll that puts the oldest day at the left edge: ten days at seven per screen allow 3.
     */
    private int maxScrollDays() {
        return Math.max(0, steps.size() - visibleDays);
    }

    private void reportPositions() {
        List<PositionBean> visible = new ArrayList<>();
        for (int i = 0; i < steps.size(); i++) {
            float x = centerX(i);
            // Inclusive bounds: a whole-day scroll leaves up to visibleDays bars inside, and a
            // half-day scroll one more, since bars then fall on both edges.
            if (x >= 0 && x <= getWidth()) {
                visible.add(new PositionBean(i, x));
            }
        }
        positions = visible;
        if (callBack != null) {
            callBack.onPositionsChanged(new ArrayList<>(visible));
        }
    }

    /**
     * Index of the visible bar closest to x, or -1 when none is visible; on a tie the lower index
     * wins, as only a strictly smaller distance replaces it.
     */
    private int nearestIndex(float x) {
        int index = -1;
        float minDistance = Float.MAX_VALUE;
        for (PositionBean position : positions) {
            float distance = Math.abs(position.getxPosition() - x);
            if (distance < minDistance) {
                minDistance = distance;
                index = position.getIndex();
            }
        }
        return index;
    }

    private void snapIndicator() {
        int index = nearestIndex(indicatorX);
        if (index >= 0) {
            selectedIndex = index;
            indicatorX = centerX(index);
        }
    }

    private void scrollByDays(float days) {
        float target = Math.max(0, Math.min(scrollDays + days, maxScrollDays()));
        if (target != scrollDays) {
            scrollDays = target;
            reportPositions();
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (steps.isEmpty() || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                pulledOlder = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (callBack != null) {
                    callBack.setTouchEnabled(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                pulledOlder |= event.getX() > lastTouchX;
                // Each move scrolls by its distance in slots: 50 px on 100 px slots is half a day.
                scrollByDays((event.getX() - lastTouchX) / slotWidth());
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onDragEnd();
                break;
            default:
                break;
        }
        return true;
    }

    private void onDragEnd() {
        // Rounds to the nearest whole day, such as 2.6 to 3, within the clamp.
        scrollByDays(Math.round(scrollDays) - scrollDays);
        snapIndicator();
        invalidate();
        if (callBack == null) {
            return;
        }
        callBack.onOffsetChanged(indicatorX);
        // Scroll in pixels: 3 days at 100 px give 300.
        callBack.onScrollEnd((int) (scrollDays * slotWidth()), selectedIndex);
        callBack.setTouchEnabled(true);
        if (pulledOlder && !loading && !noMore && scrollDays >= maxScrollDays() && !positions.isEmpty()) {
            loading = true;
            // positions is ascending, so start is the newest visible day and end the earliest.
            callBack.onRangeChanged(positions.get(0).getIndex(),
                    positions.get(positions.size() - 1).getIndex());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (steps.isEmpty() || getWidth() == 0) {
            return;
        }
        float slot = slotWidth();
        float halfBar = slot / 4;
        float bottom = getHeight() - getPaddingBottom();
        float maxHeight = bottom - getPaddingTop();
        // The highlight follows the bar nearest the indicator rather than selectedIndex, so it
        // moves while the indicator is dragged.
        int highlight = nearestIndex(indicatorX);
        for (int i = 0; i < steps.size(); i++) {
            float x = centerX(i);
            // Bars up to one slot past either edge are drawn, so partly visible bars still appear.
            if (x < -slot || x > getWidth() + slot) {
                continue;
            }
            float ratio = maxStep > 0 ? steps.get(i).getStep() / (float) maxStep : 0f;
            // 5000 of 10000 steps in 400 px give a 200 px bar; zero steps, or a maxStep of 0, give
            // the minimum stub.
            float height = Math.max(minBarHeight, ratio * maxHeight);
            barRect.set(x - halfBar, bottom - height, x + halfBar, bottom);
            barPaint.setColor(i == highlight ? selectedColor : normalColor);
            canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, barPaint);
        }
    }

    public interface StepDataCallBack {
        /**
         * Scrolled to the earliest day, so an earlier week must be loaded; start and end are the
         * newest and earliest visible indexes
         */
        void onRangeChanged(int start, int end);

        /**
         * Drag ended: scrollX is the scroll in pixels, stopIndex the index the indicator is on
         */
        void onScrollEnd(int scrollX, int stopIndex);

        /**
         * The index and x of each visible day, in ascending index order
         */
        void onPositionsChanged(List<PositionBean> positions);

        /**
         * False while the chart is being dragged; the date strip then takes no touches
         */
        void setTouchEnabled(boolean enabled);

        /**
         * The x at which the indicator should be
         */
        void onOffsetChanged(float offset);
    }
}
