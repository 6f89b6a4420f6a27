/*
 * A FrameLayout that holds a single TextView, sized to fill it, showing the network error text.
 * The text stays hidden until showErrorView is called. A tap on it reaches the listener set
 * through setOnErrorClickListener; with no listener set, the tap does nothing. This class has no
 * method that hides the text again.
 */
package com.xx.business.nativeh5.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xx.business.utils.ResourceUtils;
import com.xx.duoduoyundong.R;

/**
 * Loading area whose error text asks for a retry; a tap on it is passed to the ErrorClickListener.
 */
public class CommonLoadingView extends FrameLayout {
    private final TextView errorView;
    /**
     * May be null; it is read at tap time, so it can be set before or after the error is shown.
     */
    private ErrorClickListener errorClickListener;

    public CommonLoadingView(Context context) {
        this(context, null);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        errorView = new TextView(context);
        errorView.setText(R.string.sport_network_error);
        // The size is given in sp, so it follows the user's font scale.
        errorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        errorView.setTextColor(ResourceUtils.getColor(R.color.dd_text_gray));
        errorView.setGravity(Gravity.CENTER);
        // Starts GONE, so the view shows nothing until showErrorView.
        errorView.setVisibility(GONE);
        errorView.setOnClickListener(v -> {
            if (errorClickListener != null) {
                errorClickListener.onErrorClick();
            }
        });
        // MATCH_PARENT makes the whole area of this view the tap target for a retry.
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showErrorView() {
        errorView.setVisibility(VISIBLE);
    }

    public void setOnErrorClickListener(ErrorClickListener listener) {
        this.errorClickListener = listener;
    }

    public interface ErrorClickListener {
        void onErrorClick();
    }
}
