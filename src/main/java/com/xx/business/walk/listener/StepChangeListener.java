/*
 * Receives the running local step total, which StepReporter labels "stepNumber".
 */
package com.xx.business.walk.listener;

public interface StepChangeListener {

    void onStepChange(String label, int stepCount);
}
