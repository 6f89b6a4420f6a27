/*
 * Builds a fixed three-part header in code: a back text button at the start edge, a single-line
 * title centred on the whole bar, and an end button that starts out GONE. All sizes pass through
 * dp(), so the bar is at least 48 dp tall and each side button is 48 dp tall with 16 dp of padding
 * on both sides. The child views are created in the constructor, so the setters can be called as
 * soon as the bar exists. Only the left button gets a click hook from outside.
 */
package com.xx.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.xx.duoduoyundong.R;

/**
 * A page title bar: a back button on the left, the title in the middle and a right button, hidden
 * until asked for.
 */
public class TitleBar extends RelativeLayout {
    private TextView leftButton;
    private TextView titleView;
    private TextView rightButton;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setMinimumHeight(dp(48));
        int padding = dp(16);
        // One colour, looked up once, is used for all three texts.
        int textColor = ContextCompat.getColor(context, R.color.dd_text_dark);

        leftButton = new TextView(context);
        leftButton.setText(R.string.common_title_back);
        leftButton.setTextColor(textColor);
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftButton.setGravity(Gravity.CENTER_VERTICAL);
        leftButton.setPadding(padding, 0, padding, 0);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        leftParams.addRule(ALIGN_PARENT_START);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftButton, leftParams);

        titleView = new TextView(context);
        titleView.setTextColor(textColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar, whatever the widths of the side buttons.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        rightButton = new TextView(context);
        rightButton.setTextColor(textColor);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightButton.setGravity(Gravity.CENTER_VERTICAL);
        rightButton.setPadding(padding, 0, padding, 0);
        // GONE rather than INVISIBLE, so the hidden button takes no space until
        // setRightButtonVisible(true).
        rightButton.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        rightParams.addRule(ALIGN_PARENT_END);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightButton, rightParams);
    }

    public void setTitelText(String title) {
        titleView.setText(title);
    }

    public void setRightButtonVisible(boolean visible) {
        rightButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftBtnOnClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: 15 dp at
     * density 1.5 gives 22.5 + 0.5 = 23.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
