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
 * 步数柱状图：每天一根柱子，索引 0（最新）在最右侧，可左右拖动查看更早的日期。
 */
public class StepChartView extends View {

    private static final int DEFAULT_VISIBLE_DAYS = 7;

    private final List<StepChartBean> steps = new ArrayList<>();
    private List<PositionBean> positions = new ArrayList<>();
    private StepDataCallBack callBack;

    private Paint barPaint;
    private RectF barRect;
    private int normalColor;
    private int selectedColor;
    private int cornerRadius;
    private int minBarHeight;

    private int visibleDays = DEFAULT_VISIBLE_DAYS;
    private int maxStep;
    // 以天为单位的滚动量，0 时最新一天在最右侧
    private float scrollDays;
    private float indicatorX;
    private int selectedIndex;
    private float lastTouchX;
    private boolean pulledOlder;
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
     * 首次展示：value 的 index 为一屏天数，count 为高亮（今天）的索引。
     */
    public void setChartData(List<StepChartBean> list, PositionBean2 value) {
        steps.clear();
        if (list != null) {
            steps.addAll(list);
        }
        visibleDays = value != null && value.getIndex() > 0 ? value.getIndex() : DEFAULT_VISIBLE_DAYS;
        selectedIndex = value != null ? value.getCount() : 0;
        scrollDays = 0;
        loading = false;
        noMore = false;
        updateMaxStep();
        applyLayout();
    }

    /**
     * 追加更早的日期；list 为空且 noMore 为 true 时表示这次加载没有新数据。
     */
    public void setData(List<StepChartBean> list, boolean noMore) {
        loading = false;
        this.noMore = noMore;
        if (list == null || list.isEmpty()) {
            return;
        }
        steps.addAll(list);
        updateMaxStep();
        reportPositions();
        invalidate();
    }

    /**
     * 跟随日期条的指示器：offset 为指示器横坐标，松手后吸附到最近的一天。
     */
    public void scrollTo(float offset, boolean isTouch) {
        indicatorX = offset;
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

    private float centerX(int index) {
        return getWidth() - (index + 0.5f - scrollDays) * slotWidth();
    }

    private int maxScrollDays() {
        return Math.max(0, steps.size() - visibleDays);
    }

    private void reportPositions() {
        List<PositionBean> visible = new ArrayList<>();
        for (int i = 0; i < steps.size(); i++) {
            float x = centerX(i);
            if (x >= 0 && x <= getWidth()) {
                visible.add(new PositionBean(i, x));
            }
        }
        positions = visible;
        if (callBack != null) {
            callBack.onPositionsChanged(new ArrayList<>(visible));
        }
    }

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
        scrollByDays(Math.round(scrollDays) - scrollDays);
        snapIndicator();
        invalidate();
        if (callBack == null) {
            return;
        }
        callBack.onOffsetChanged(indicatorX);
        callBack.onScrollEnd((int) (scrollDays * slotWidth()), selectedIndex);
        callBack.setTouchEnabled(true);
        if (pulledOlder && !loading && !noMore && scrollDays >= maxScrollDays() && !positions.isEmpty()) {
            loading = true;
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
        int highlight = nearestIndex(indicatorX);
        for (int i = 0; i < steps.size(); i++) {
            float x = centerX(i);
            if (x < -slot || x > getWidth() + slot) {
                continue;
            }
            float ratio = maxStep > 0 ? steps.get(i).getStep() / (float) maxStep : 0f;
            float height = Math.max(minBarHeight, ratio * maxHeight);
            barRect.set(x - halfBar, bottom - height, x + halfBar, bottom);
            barPaint.setColor(i == highlight ? selectedColor : normalColor);
            canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, barPaint);
        }
    }

    public interface StepDataCallBack {
        /**
         * 已滚到最早一天，需要加载更早的一周；start、end 为当前可见的最新、最早索引
         */
        void onRangeChanged(int start, int end);

        /**
         * 拖动结束：scrollX 为滚动像素，stopIndex 为指示器所在的索引
         */
        void onScrollEnd(int scrollX, int stopIndex);

        /**
         * 可见各天的索引与横坐标，按索引升序
         */
        void onPositionsChanged(List<PositionBean> positions);

        /**
         * 图表被拖动时为 false，日期条此时不接收触摸
         */
        void setTouchEnabled(boolean enabled);

        /**
         * 指示器应在的横坐标
         */
        void onOffsetChanged(float offset);
    }
}
