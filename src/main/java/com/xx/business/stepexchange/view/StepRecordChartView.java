/*
 * A custom view that draws up to seven step bars side by side. setStepData keeps the list and
 * computes each item's cell, step, date label and height ratio into itemMap. onMeasure redoes that
 * work whenever the measured size changes. onDraw draws each entry as a gray track, a colored bar
 * scaled to the largest step count, the step number near the bar top, and the date under the
 * track.
 */
package com.xx.business.stepexchange.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.xx.business.utils.DensityUtil;
import com.xx.business.stepexchange.bean.StepChartItemBean;
import com.xx.business.userrecord.stepchart.bean.StepChartBean;
import com.xx.lib.common.util.DateTimeUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 用户记录图表
 */
public class StepRecordChartView extends View {
    private Context context;
    private Paint paint;
    /**
     * Keys run from 0 up to one less than the data size, in drawing order from left to right.
     */
    private HashMap<Integer, StepChartItemBean> itemMap;
    private float barWidth, barPadding;
    private int viewWidth, viewHeight;
    private List<StepChartBean> stepData;
    private int backgroundColor, barColor, dateTextColor, highlightTextColor, cornerRadius;

    public StepRecordChartView(Context context) {
        super(context);
        init(context);
    }

    public StepRecordChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StepRecordChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint();
        // The text size is shared by the step labels and the date labels.
        paint.setTextSize(DensityUtil.dp2px(10));
        backgroundColor= Color.parseColor("#F0F0F0");
        barColor=Color.parseColor("#9095FE");
        highlightTextColor=Color.parseColor("#FFFFFF");
        dateTextColor=Color.parseColor("#B1B5FF");
        itemMap = new HashMap<>();
        cornerRadius=DensityUtil.dp2px(6);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Size is taken on every measure, and data set before the first measure or before a
        // resize is laid out again for the new size.
        if (viewWidth != getMeasuredWidth() || viewHeight != getMeasuredHeight()) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            if (stepData != null) {
                computeLayout(stepData);
            }
        }
    }

    public void setStepData(List<StepChartBean> data) {
        // Null or empty data is ignored, and whatever was drawn before stays.
        if (data == null || data.isEmpty()) {
            return;
        }
        stepData = data;
        this.computeLayout(data);
        invalidate();
    }

    private void computeLayout(List<StepChartBean> data) {
        // Starting at 1 keeps the division safe, so all-zero data gives ratio 0 for every bar.
        int maxStep = 1;
        for(StepChartBean item:data){
            maxStep=maxStep< item.getStep()?item.getStep():maxStep;
        }
        // The bottom 20dp is kept free for the date labels.
        float transverseY = 0 + viewHeight - DensityUtil.dp2px(20);
        // viewWidth / 7 is integer division. For example, 700px gives cells of 100, bars of 66.67
        // and padding of 16.67 on each side. Before the first measure the width is 0, and
        // onMeasure lays the data out again. Items past the seventh fall outside the view.
        float itemWidth = viewWidth / 7;
        barWidth = itemWidth / 3 * 2;
        barPadding = (itemWidth - barWidth) / 2;
        float transverseX = 0;
        itemMap.clear();
        for (int index = 0; index < data.size(); index++) {
            RectF rect = new RectF(transverseX, 0, transverseX + itemWidth, transverseY);
            StepChartBean stepRecord = data.get(index);
            StepChartItemBean item = new StepChartItemBean();
            item.setStep(stepRecord.getStep());
            // The record date is parsed as yyyyMMdd and re-formatted with DateTimeUtil's default
            // pattern.
            item.setDate(DateTimeUtil.formatDate(DateTimeUtil.parseDate(stepRecord.getDate(), "yyyyMMdd")));
            // A step count of 5000 against a maximum of 10000 gives a ratio of 0.5.
            item.setRatio(stepRecord.getStep()/(maxStep*1.0f));
            item.setRectF(rect);
            itemMap.put(index, item);
            transverseX += itemWidth;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBars(canvas);
    }

    private void drawBars(Canvas canvas) {
        if (itemMap == null || itemMap.isEmpty()) {
            return;
        }
        paint.setColor(backgroundColor);// 填充色
        paint.setStyle(Paint.Style.FILL);// 实心

        for (int index = 0; index <= itemMap.size(); index++) {
            StepChartItemBean item = itemMap.get(index);
            // Keys with no entry are skipped.
            if (item == null) {
                continue;
            }
            RectF rect = item.getRectF();
            if (rect == null) {
                continue;
            }
            // 绘制背景条柱
            paint.setColor(backgroundColor);
            RectF background=new RectF(rect.left+barPadding, rect.top, rect.right-barPadding, rect.bottom);
            canvas.drawRoundRect(background,cornerRadius, cornerRadius,paint);
            // 绘制实际步数条柱
            paint.setColor(barColor);
            // For example, a cell 200px tall with ratio 0.5 puts the bar top at 100.
            float actualTop = rect.top+(rect.bottom - rect.top) * (1f - item.getRatio());
            RectF bar=new RectF(rect.left+barPadding, actualTop, rect.right-barPadding, rect.bottom);
            canvas.drawRoundRect(bar,cornerRadius, cornerRadius,paint);
           float textLeft;
            // A zero count is drawn in the bar color over the gray track; other counts are white.
            if (item.getStep() == 0) {
                paint.setColor(barColor);
            } else {
                paint.setColor(highlightTextColor);// 步数文字颜色
            }
            String stepText = String.valueOf(item.getStep());// 步数文字
            float stepWidth = paint.measureText(stepText);// 元素文字占位宽度
            // Text is centered on the bar width, so a 30px label on a 66.67px bar starts 18.3px in
            // from the bar's left edge.
            textLeft = bar.left + (barWidth - stepWidth) / 2;// 居中排布
            float textTop = bar.top - DensityUtil.dp2px(5);// 指定间距
            // A full-height bar would put the label 5dp above the track, so the label moves 13dp
            // down inside the bar. For example, ratio 1 gives bar.top 0, and -5dp becomes 13dp.
            if (textTop < background.top) {
                textTop = bar.top + DensityUtil.dp2px(13);
            }
            canvas.drawText(stepText, textLeft, textTop, paint);
            paint.setColor(dateTextColor);// 日期文字颜色
            String dateText = String.valueOf(item.getDate());// 日期文字
            float textWidth = paint.measureText(dateText);// 元素文字占位宽度
            textLeft = bar.left + (barWidth - textWidth) / 2;// 居中排布
            // The date baseline sits 15dp below the track, inside the 20dp kept free by
            // computeLayout.
            textTop = background.bottom + DensityUtil.dp2px(15);//轴底部下移一定空间
            canvas.drawText(dateText,textLeft , textTop, paint);
        }
    }
}
