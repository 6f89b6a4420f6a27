/*
 * Callback interface that delivers a parsed list of step reward entries.
 */
package com.xx.business.walk.listener;

import com.xx.business.walk.view.model.StepData;

import java.util.List;

public interface StepListCallback {
    void onStepListLoaded(List<StepData> stepList);
}
