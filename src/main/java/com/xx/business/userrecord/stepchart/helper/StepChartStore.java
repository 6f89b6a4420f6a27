/*
 * Accumulates step records in one list; addSteps ignores null or empty input, and getSteps and
 * getStepList both return that same live list.
 */
package com.xx.business.userrecord.stepchart.helper;

import com.xx.business.userrecord.stepchart.bean.StepChartBean;

import java.util.ArrayList;
import java.util.List;

public class StepChartStore {
    private List<StepChartBean> steps = new ArrayList<>();

    public List<StepChartBean> getSteps() {
        return steps;
    }

    public void addSteps(List<StepChartBean> steps) {
        if (steps != null && !steps.isEmpty()) {
            this.steps.addAll(steps);
        }
    }

    public List<StepChartBean> getStepList() {
        return steps;
    }
}
