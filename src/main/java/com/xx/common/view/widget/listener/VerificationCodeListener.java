/*
 * Callbacks that VerificationCodeEditText fires on each change and when the code reaches full
 * length.
 */
package com.xx.common.view.widget.listener;

public interface VerificationCodeListener {

    void onVerCodeChanged(CharSequence s, int start, int before, int count);

    void onInputCompleted(CharSequence text);
}
