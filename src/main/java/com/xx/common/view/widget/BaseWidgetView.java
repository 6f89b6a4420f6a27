/*
 * FrameLayout base for widgets, storing the context twice for subclasses along with hasData and a
 * dismiss listener. While a ClickAction is set, the widget intercepts every touch, its own
 * clickable handling turns a tap into performClick, and performClick consumes the action.
 */
package com.xx.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the floating widgets. A click action set with setClickAction takes the next tap anywhere
 * on the widget (children included) and runs once.
 */
public class BaseWidgetView extends FrameLayout {
    protected Context context;
    protected Context mContext;
    protected boolean hasData;
    protected BubbleDismissListener dismissListener;
    private ClickAction clickAction;

    public BaseWidgetView(Context context) {
        super(context);
        init(context);
    }

    public BaseWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.mContext = context;
    }

    public void setClickAction(ClickAction action) {
        this.clickAction = action;
        if (action != null) {
            // Made clickable so the FrameLayout's own touch handling produces a click; clearing
            // the action leaves the widget clickable.
            setClickable(true);
        }
    }

    public void setOnBubbleClickDismissListener(BubbleDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting keeps touches from children, so a tap on any child becomes the widget's
        // click; once the action is used, children get touches again.
        return clickAction != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean performClick() {
        ClickAction action = clickAction;
        if (action == null) {
            return super.performClick();
        }
        // Cleared before running, so the action fires once and may set a new action from inside
        // itself.
        clickAction = null;
        action.onClick(this);
        return true;
    }

    public interface ClickAction {
        void onClick(View view);
    }

    public interface BubbleDismissListener {
        void onBubbleClickDismiss(View view);
    }
}
