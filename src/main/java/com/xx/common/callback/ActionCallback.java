/*
 * Two-outcome listener, with onConfirm for acceptance and onCancel for dismissal.
 */
package com.xx.common.callback;

public interface ActionCallback {

    void onConfirm();

    void onCancel();
}
