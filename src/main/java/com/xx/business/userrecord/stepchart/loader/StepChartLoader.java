/*
 * Fetches step records over HTTP and aligns them with a list of days. loadSteps sends an empty
 * parameter map to the step chart address and reports to the callback given at construction. A
 * parsed list from a response whose code is "0" goes to onSuccess, and every other outcome goes to
 * onError. mergeSteps then pairs those records with DateInfo days so there is one record per day.
 */
package com.xx.business.userrecord.stepchart.loader;

import android.text.TextUtils;

import com.xx.business.ApiConstants;
import com.xx.business.http.HttpCallback;
import com.xx.business.http.HttpClient;
import com.xx.business.userrecord.stepchart.bean.DateInfo;
import com.xx.business.userrecord.stepchart.bean.StepChartBean;
import com.xx.lib.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class StepChartLoader {
    private LoadCallback callback;

    public interface LoadCallback {
        void onSuccess(List<StepChartBean> data);
        void onError(String error);
    }

    public StepChartLoader(LoadCallback callback) {
        this.callback = callback;
    }

    public void loadSteps() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        HttpClient.request(ApiConstants.STEP_CHART_URL, hashMap, new HttpCallback() {
            @Override
            public void onResponse(String result) {
                // An empty body, a code other than "0" or any exception while parsing leaves
                // stepList null, which reports onError with an empty message.
                List<StepChartBean> stepList = null;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject obj = new org.json.JSONObject(result);
                        String code = obj.optString("code");
                        if ("0".equals(code)) {
                            // If the data array is absent, optJSONArray returns null and toString
                            // throws, which the catch turns into the error path.
                            stepList = JsonUtil.parseList(obj.optJSONArray("data").toString(),
                                    StepChartBean.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    if (stepList != null) {
                        callback.onSuccess(stepList);
                    } else {
                        callback.onError("");
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }
        });
    }

    // Pairs each date with its step record, filling missing days with empty records
    public List<StepChartBean> mergeSteps(List<DateInfo> dateInfos,
                                          List<StepChartBean> stepChartBeans) {
        if (stepChartBeans == null || stepChartBeans.size() == 0)
            return null;

        if (dateInfos == null || dateInfos.size() == 0)
            return null;

        int size = dateInfos.size();
        int count = stepChartBeans.size();
        // Reverses the caller's list in place, so the comparisons and the returned records use
        // that reversed order.
        Collections.reverse(stepChartBeans);
        List<StepChartBean> steps = new ArrayList<>();
        // With equal sizes and the same newest day, records are paired by position after the
        // reverse.
        if (size == count && TextUtils.equals(dateInfos.get(0).getFullDate().replace(".", ""),
                stepChartBeans.get(0).getDate())) {
            // Only the first pair is compared; every later record is attached to the day at the
            // same position without checking its date.
            for (int i = 0; i < count; i++) {
                stepChartBeans.get(i).setDateInfo(dateInfos.get(i));
            }
            steps.addAll(stepChartBeans);
        } else {
            // Otherwise each day is looked up by date, so the result has exactly one entry per day
            // and a record is included only when some day claims it.
            for (int i = 0; i < size; i++) {
                DateInfo dateInfo = dateInfos.get(i);
                String fullDate = dateInfo.getFullDate();
                if (!TextUtils.isEmpty(fullDate)) {
                    fullDate = fullDate.replace(".", "");
                }
                boolean isMatch = false;
                for (int j = 0; j < count; j++) {
                    StepChartBean stepBean = stepChartBeans.get(j);
                    // A day with an empty date text takes the first record, and the first matching
                    // record ends the search.
                    if (TextUtils.equals(fullDate, stepBean.getDate())
                            || TextUtils.isEmpty(fullDate)) {
                        isMatch = true;
                        stepBean.setDateInfo(dateInfo);
                        steps.add(stepBean);
                        break;
                    }
                }

                // Days with no record get a zeroed placeholder; for example 14 days and 10
                // matching records give 14 entries, 4 of them zero.
                if (!isMatch) {
                    StepChartBean stepBean = createEmptyStep();
                    stepBean.setDateInfo(dateInfo);
                    steps.add(stepBean);
                }
            }
        }

        return steps;
    }

    private StepChartBean createEmptyStep() {
        // Step is 0 and the text fields are "0", so a day without data still carries zero values.
        StepChartBean stepChartBean = new StepChartBean();
        stepChartBean.setStep(0);
        stepChartBean.setCalories("0");
        stepChartBean.setDistance("0");
        stepChartBean.setSteptime("0");

        return stepChartBean;
    }
}
