/*
 * A pager page that shows step history as a chart, with a date range strip under it and text
 * fields for the selected day. Construction binds the views, creates the date calculator, the step
 * store and the loader, and starts the first load. Each load moves the calculator forward and asks
 * the loader for steps. onSuccess merges the new dates with the returned steps and appends them to
 * the store, then either renders the whole chart or appends to it. Scrolling the strip scrolls the
 * chart, chart offsets move the strip indicator, position callbacks update the range in
 * currentRange, and selecting a day fills the detail texts.
 */
package com.xx.business.stepexchange.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xx.business.common.utils.ToastUtils;
import com.xx.business.common.view.dialog.DialogFactory;
import com.xx.business.common.view.dialog.LoadingDialog;
import com.xx.business.main.view.pager.PagerView;
import com.xx.business.userrecord.stepchart.listener.ScrollListener;
import com.xx.business.userrecord.stepchart.listener.SelectListener;
import com.xx.business.userrecord.stepchart.helper.DateRangeCalculator;
import com.xx.business.userrecord.stepchart.helper.DateUtils;
import com.xx.business.userrecord.stepchart.helper.StepChartStore;
import com.xx.business.userrecord.stepchart.bean.DateInfo;
import com.xx.business.userrecord.stepchart.bean.PositionBean;
import com.xx.business.userrecord.stepchart.bean.PositionBean2;
import com.xx.business.userrecord.stepchart.bean.StepChartBean;
import com.xx.business.userrecord.stepchart.bean.StepSummary;
import com.xx.business.userrecord.stepchart.loader.StepChartLoader;
import com.xx.business.userrecord.stepchart.view.DateRangeView;
import com.xx.business.userrecord.stepchart.view.StepChartView;
import com.xx.common.font.FontManager;
import com.xx.duoduoyundong.R;
import com.xx.lib.common.utils.ActivityUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 用户记录面板View
 */
public class StepChartPanelView extends PagerView implements StepChartLoader.LoadCallback, StepChartView.StepDataCallBack {
    private StepChartLoader chartLoader;
    private StepChartStore dataProvider;
    private DateRangeCalculator dateProvider;
    /**
     * Holds the selected, start and end indices. highlightDay, updateSummary and renderChart all
     * share it.
     */
    private StepSummary currentRange;
    private LoadingDialog loadingDialog;
    private int dateRangeType = 1;
    private TextView dateText, stepsText, distanceText, timeText, caloriesText;
    private StepChartView stepChartView;// 图表
    private DateRangeView dateRangeView;// 日期
    private Context context;

    public StepChartPanelView(@NonNull Context context) {
        super(context);
        this.context = context;
        setupLayout();
    }

    private void setupLayout() {
        inflate(context, R.layout.e0, this);
        // bindViews must come first, because initPresenters ends in loadData, which uses
        // stepChartView and can render into dateRangeView.
        bindViews();
        initPresenters();
    }

    private void initPresenters() {
        dateProvider = new DateRangeCalculator();
        dataProvider = new StepChartStore();
        chartLoader = new StepChartLoader(this);
        currentRange = new StepSummary();
        // The highlight index is computed once here from today's weekday.
        currentRange.setSelectedIndex(this.getHighLightIndex());// 高亮
        loadData();
    }

    private void bindViews() {
        dateText = findViewById(R.id.qa);
        stepsText = findViewById(R.id.s5);
        distanceText = findViewById(R.id.ql);
        timeText = findViewById(R.id.sa);
        caloriesText = findViewById(R.id.py);
        stepChartView = findViewById(R.id.ni);
        dateRangeView = findViewById(R.id.cy);
        Typeface typeface = FontManager.getInstance().getTypeface();
        stepsText.setTypeface(typeface);
        distanceText.setTypeface(typeface);
        timeText.setTypeface(typeface);
        caloriesText.setTypeface(typeface);
        stepChartView.init();
        stepChartView.setStepDataCallBack(this);
        dateRangeView.setScrollListener(new com.xx.business.userrecord.stepchart.listener.ScrollListener() {
            @Override
            public void onScroll(float offset, boolean isTouch) {
                // Strip scrolling is forwarded to the chart so the two stay aligned.
                // onOffsetChanged handles the other direction.
                stepChartView.scrollTo(offset, isTouch);
            }
        });
        dateRangeView.setSelectListener(new SelectListener() {
            @Override
            public void onSelect(int index) {
                List<StepChartBean> data = dataProvider.getSteps();
                // Selections are ignored until some steps are loaded. showDayDetail also checks
                // the index against the loaded size.
                if (data == null || data.size() == 0) {
                    return;
                }
                showDayDetail(index);
                highlightDay(index);
            }
        });
    }

    private void loadData() {
        // With steps already in the store, the calculator is moved forward from the last loaded
        // date, which starts the next page of data. With an empty store, the end date stays null,
        // a loading dialog is shown, and the chart is rendered. The loader is called in both
        // cases, and its result comes back through onSuccess or onError.
        List<StepChartBean> currentSelectedSteps = dataProvider.getSteps();
        stepChartView.setLoading(false);
        Date endDate = null;
        if (currentSelectedSteps != null && currentSelectedSteps.size() > 0) {
            endDate = currentSelectedSteps.get(currentSelectedSteps.size() - 1).getDateInfo().getDate(); // 获取末尾日期

            // onSuccess later reads the calculator's date list, which this call is expected to
            // update.
            dateProvider.getRangeKey(endDate, dateRangeType);
        } else {
            showLoading();
            dateProvider.getRangeKey(endDate, dateRangeType);
            // renderChart draws only when the store's step list is non-empty, so on a first load
            // this may draw nothing.
            refreshChart();// 刷新用户记录图表
        }
        chartLoader.loadSteps();
    }

    private void renderChart() {
        List<StepChartBean> stepList = dataProvider.getStepList();
        StepSummary range = currentRange;
        if (range != null && stepList != null && !stepList.isEmpty()) {
            // A window of 7 with today's highlight. The x and y positions carry the range start
            // and end.
            PositionBean2 value = new PositionBean2(7, range.getSelectedIndex());
            value.setXPosition(range.getStartIndex());
            value.setYPosition(range.getEndIndex());
            stepChartView.setChartData(stepList, value);
            dateRangeView.reset();
            dateRangeView.setDateInfos(dateProvider.getDateInfos());
        }
    }

    private void refreshChart() {
        renderChart();
    }

    private void highlightDay(int index) {
        // Only the stored index changes here. The chart picks it up on the next renderChart.
        currentRange.setSelectedIndex(index);
    }

    private void showDayDetail(int index) {
        List<StepChartBean> steps = dataProvider.getSteps();
        // Indexes at or past the loaded count are ignored.
        if (steps == null || index >= steps.size()) {
            return;
        }
        StepChartBean selected = steps.get(index);
        DateInfo dateInfo = selected.getDateInfo();
        String mainDate = dateInfo.getFullDate();
        if (TextUtils.isEmpty(mainDate)) {
            mainDate = dateInfo.getMonth();
        }
        // Numbers become strings by concatenation, so a step count of 1234 shows as "1234".
        setDetailTexts(mainDate, selected.getStep() + "", selected.getDistance() + "", selected.getSteptime(), selected.getCalories() + "");
    }

    private void setDetailTexts(String date, String step, String distance, String time, String calories) {
        dateText.setText(date);
        stepsText.setText(step);
        distanceText.setText(distance);
        timeText.setText(time);
        caloriesText.setText(calories);
    }

    private int getHighLightIndex() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Sunday gives 7-1=6, which maps to 0.
        // Monday gives 5, which maps to 6. Saturday gives 0, which maps to 1.
        int index = 7 - DateUtils.getCalendar().get(Calendar.DAY_OF_WEEK);
        return index == 6 ? 0 : index + 1;// 6为周日
    }

    private void onRangeUpdated() {
    }

    @Override
    public void onRangeChanged(int fromIndex, int toIndex) {
        // The indices passed in are not used. Each call loads the next page, counting on from the
        // store's last date.
        loadData();
    }

    @Override
    public void onScrollEnd(int scrollX, int stopIndex) {

    }

    @Override
    public void onPositionsChanged(List<PositionBean> positions) {
        // updateSummary takes the first and last entries as the range bounds, so positions must be
        // ordered by index.
        updateSummary(currentRange, positions);// 更新已选日期 索引值
        dateRangeView.setPositions(positions);
    }

    private void updateSummary(StepSummary range, List<PositionBean> sortedData) {
        // 换算已选的日期值
        if (sortedData != null && sortedData.size() > 0) {
            int minX = sortedData.get(0).getIndex();
            int maxX = sortedData.get(sortedData.size() - 1).getIndex();// 范围索引值
            // For example, positions 3 to 9 store 3 and 9, and the update runs only when either
            // changes.
            if (range.getStartIndex() != minX || range.getEndIndex() != maxX) {
                updateRange(range, minX, maxX);
                onRangeUpdated();
            }
        }
    }

    private void updateRange(StepSummary range, int start, int end) {
        range.setStartIndex(start);
        range.setEndIndex(end);
    }

    @Override
    public void setTouchEnabled(boolean enabled) {
        // Only the date strip is switched; the chart's own touch handling is left unchanged.
        applyTouchEnabled(enabled);
    }

    private void applyTouchEnabled(boolean enabled) {
        dateRangeView.setTouchAble(enabled);
    }

    @Override
    public void onOffsetChanged(float offset) {
        dateRangeView.setIndicatorX(offset);
    }

    public void showLoading() {
        // The dialog is created even when the context is not an Activity, but it is shown only for
        // an Activity that is not destroyed. If it is already showing, it is dismissed and shown
        // again.
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(context);
        }
        if (context instanceof Activity && !ActivityUtil.isDestroyed((Activity) context)) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // This uses the same live-Activity guard as showLoading, so nothing is dismissed once the
        // Activity is destroyed.
        if (context instanceof Activity && !ActivityUtil.isDestroyed((Activity) context)) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onSuccess(List<StepChartBean> steps) {
        hideLoading();
        if (steps != null && steps.size() > 0) {
            List<DateInfo> latestList = dateProvider.getDateInfos();
            List<StepChartBean> currentList = dataProvider.getSteps();
            if (latestList != null && currentList != null) {
                // subList 左闭右开
                List<DateInfo> newDates = latestList.subList(currentList.size(), latestList.size());
                List<StepChartBean> mergedData = chartLoader.mergeSteps(newDates, steps);// 合并处理显示列表
                // 第一次数据 0
                if (currentList.size() == 0) {
                    dataProvider.addSteps(mergedData);
                    refreshChart();// 首次实例化
                } else {
                    dataProvider.addSteps(mergedData);
                    dateRangeView.setDateInfos(latestList);
                    stepChartView.setData(mergedData, false);
                }
            }
        } else {
            // A null or empty result leaves the store unchanged and calls setData with null and
            // true.
            stepChartView.setData(null, true);
        }
    }

    @Override
    public void onError(String message) {
        // On failure the store is untouched and no retry is made, so a later onRangeChanged loads
        // the same page again.
        hideLoading();
        ToastUtils.show(R.string.bi);
    }
}
