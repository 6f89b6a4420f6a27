/*
 * Restricts an edit text to number input of at most CODE_LENGTH characters and passes each text
 * change to one optional listener. On every change the listener first gets onVerCodeChanged with
 * the raw change values. It then gets onInputCompleted whenever the text has exactly CODE_LENGTH
 * characters, so replacing one digit of a full code fires it again.
 */
package com.xx.common.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.xx.common.view.widget.listener.VerificationCodeListener;

/**
 * Input for a 4-digit SMS code. The listener hears every change, and onInputCompleted once all 4
 * digits are in.
 */
public class VerificationCodeEditText extends AppCompatEditText {
    private static final int CODE_LENGTH = 4;
    private VerificationCodeListener listener;

    public VerificationCodeEditText(Context context) {
        super(context);
        init();
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter cuts input past CODE_LENGTH, so the text length can reach CODE_LENGTH
        // but never exceed it; pasting six digits into an empty field keeps the first four.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When no listener is set, changes go unreported, and a listener set later hears
                // only later changes.
                if (listener == null) {
                    return;
                }
                listener.onVerCodeChanged(s, start, before, count);
                if (s.length() == CODE_LENGTH) {
                    listener.onInputCompleted(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnVerificationCodeChangedListener(VerificationCodeListener listener) {
        this.listener = listener;
    }
}
