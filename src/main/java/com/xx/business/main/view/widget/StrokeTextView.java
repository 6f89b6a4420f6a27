/*
 * A text view that draws a second TextView, built from the same XML attributes, underneath its own
 * text. The copy is kept in step: it receives the same layout params, typeface and text, and is
 * measured and laid out with the same specs and bounds. onDraw paints the copy first, so the
 * view's own text lands on top.
 */
package com.xx.business.main.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class StrokeTextView extends AppCompatTextView {
    private TextView shadowView;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowView = new TextView(context, attrs);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        shadowView.setLayoutParams(params);
    }

    @Override
    public void setTypeface(@Nullable Typeface tf) {
        super.setTypeface(tf);
        // The superclass constructor can call setTypeface before shadowView is assigned, hence the
        // null check.
        if (shadowView != null) {
            shadowView.setTypeface(tf);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence shadowText = shadowView.getText();
        // The text is copied only when it differs, and a repaint is posted so the copy shows the
        // new text.
        if (shadowText == null || !shadowText.equals(getText())) {
            shadowView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        shadowView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        shadowView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order matters: the copy goes first and the real text is drawn over it.
        shadowView.draw(canvas);
        super.onDraw(canvas);
    }
}
