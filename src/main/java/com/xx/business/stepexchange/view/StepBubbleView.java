/*
 * A compound widget that shows one step bubble from a StepBubbleBean. All three constructors chain
 * to the last one, which inflates the layout and binds the icon, value and label views once.
 * showBubble keeps the bean, hides the widget when the bubble shouldn't appear, and otherwise
 * picks the icon and label text by the bean's type. getStepBubbleBean returns the bean kept by the
 * last showBubble call.
 */
package com.xx.business.stepexchange.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xx.business.stepexchange.bean.StepBubbleBean;
import com.xx.common.view.widget.BaseWidgetView;
import com.xx.duoduoyundong.R;
import com.xx.lib.common.utils.CodeParser;

public class StepBubbleView extends BaseWidgetView {
    private ImageView iconView;
    private TextView valueView,labelView;
    private StepBubbleBean bubbleBean;
    public StepBubbleView(Context context) {
        this(context, null);
    }

    public StepBubbleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepBubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor inflates, so each construction path binds the child views exactly
        // once.
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.et, this);
        iconView = findViewById(R.id.f1);
        valueView = findViewById(R.id.sk);
        labelView = findViewById(R.id.ps);
    }


    public void showBubble(@NonNull StepBubbleBean bubbleBean) {
        // The bean is stored before the visibility checks, so getStepBubbleBean returns it even
        // when the bubble ends up hidden.
        this.bubbleBean=bubbleBean;
        // The bubble is hidden when count_cown is positive, when the value is null, or when the
        // value parses to zero or less. For example, value "0" or count_cown 3 both give GONE.
        if (bubbleBean.getCount_cown() > 0 ||bubbleBean.getValue()==null||CodeParser.parseInt(bubbleBean.getValue())<=0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        labelView.setVisibility(VISIBLE);
        // A value of "500" becomes "+500步". The step type uses this string as its label, and the
        // yesterday type puts it in valueView instead.
        String value=String.format("+%s步",bubbleBean.getValue());
        String title=value;
        if(StepBubbleBean.TYPE_BUBBLE_STEP.equals(bubbleBean.getType())){
            iconView.setImageResource(R.drawable.j0);
        }else if(StepBubbleBean.TYPE_BUBBLE_YEST_STEP.equals(bubbleBean.getType())){
            iconView.setImageResource(R.drawable.j0);
            valueView.setVisibility(VISIBLE);
            valueView.setText(value);
            title="昨日步数";
        }else if(StepBubbleBean.TYPE_BUBBLE_COIN.equals(bubbleBean.getType())){
            iconView.setImageResource(R.drawable.iz);
            title="能量";
        }
        // When the type matches none of the branches, the icon stays as it was and the label shows
        // the formatted value.
        labelView.setText(title);
    }

    public StepBubbleBean getStepBubbleBean(){
        return bubbleBean;
    }
}
