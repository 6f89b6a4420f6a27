/*
 * Converts the "step" array of a reward response into StepData entries numbered from 1 in array
 * order.
 */
package com.xx.business.walk.util;

import com.xx.business.walk.view.model.StepData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StepParser {

    public static List<StepData> parseSteps(JSONObject jsonObject) {
        JSONArray stepJSONArray = jsonObject.optJSONArray("step");
        if (stepJSONArray == null || stepJSONArray.length() <= 0) {
            // Returns null rather than an empty list when the array is missing or empty.
            return null;
        }
        List<StepData> stepList = new ArrayList<>();
        for (int i = 0; i < stepJSONArray.length(); i++) {
            JSONObject stepJSONObject = stepJSONArray.optJSONObject(i);
            StepData step = new StepData();
            // Ids follow array position, so the first element gets id 1.
            step.setId((i + 1));
            step.setCoin(stepJSONObject.optInt("gold"));
            step.setStep(stepJSONObject.optInt("step"));
            step.setGot(stepJSONObject.optInt("got"));
            step.setPositionRate(stepJSONObject.optLong("position_rate"));
            step.setStatus(stepJSONObject.optInt("dc_status"));
            stepList.add(step);
        }
        return stepList;
    }
}
