/*
 * Receives the raw step-report response body, or null on failure or throttling.
 */
package com.xx.business.walk.listener;

public interface StepResultCallback {
    void onStepResult(String result);
}
