/*
 * Shows a floating bubble that is hidden until setDataCheckToShow gets a bubble. A bubble with
 * content is drawn as a stage bubble, with text and either a remote image or a bundled icon picked
 * by content type, and a click sends it to RewardHelper.validateReward. A bubble without content
 * is drawn as a coin bubble, and a click sends it to RewardHelper.onRewardClick. RewardHelper
 * reports back through onRewardReceived, which shows the reward dialog, tells BubbleManager and
 * may ask the dismiss listener to remove this view.
 */
package com.xx.business.walk.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xx.business.walk.bean.BubbleCoinRewardResult;
import com.xx.business.walk.manager.BubbleManager;
import com.xx.business.walk.reward.RewardHelper;
import com.xx.business.walk.util.RewardDialogs;
import com.xx.business.walk.view.model.BubbleContent;
import com.xx.business.walk.view.model.BubbleData;
import com.xx.common.view.widget.BaseWidgetView;
import com.xx.duoduoyundong.R;
import com.xx.lib.common.image.ImageLoader;

/**
 * Desc: 悬浮气泡view
 */
public class BubbleView extends BaseWidgetView implements RewardHelper.RewardCallback {
    private ImageView icon;
    private TextView text;

    private RewardHelper presenter;
    private LinearLayout container;

    private int coin; //上一个展示的气泡的所对应领奖时所需要展示的金币数

    public BubbleView(Context context) {
        super(context);
        init(context);
    }

    public BubbleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(mContext, R.layout.es, this);
        icon = findViewById(R.id.f1);
        text = findViewById(R.id.rw);
        container = findViewById(R.id.hw);
        // Stays hidden until a bubble is bound.
        setVisibility(GONE);

        // The helper gets this view as its callback, so reward results come back through
        // onRewardReceived.
        presenter = new RewardHelper(this);
    }

    public void setDataCheckToShow(final BubbleData bubble) {
        if (bubble == null) {
            setVisibility(GONE);
            return;
        }
        // A stage bubble records 0 as its coin, so getLastCoin gives 0 after one is shown.
        if (bubble.getContent() != null) {
            hasData = true;
            this.coin = 0;
            bindStageBubble(bubble);
        } else {
            hasData = true;
            this.coin = bubble.getCoin();
            bindCoinBubble(bubble);
        }
    }

    private void bindStageBubble(final BubbleData bubble) {
        if (bubble == null || bubble.getContent() == null) {
            return;
        }
        BubbleContent content = bubble.getContent();
        int picId = R.drawable.hb;
        // The switch only chooses the bundled icon; that icon is used only when imageType is not
        // 0.
        switch (content.getType()) {
            case 11:
                picId = R.drawable.hp;
                break;
            case 13:
                picId = R.drawable.h6;
                break;
            default:
                break;
        }

        //判断是否为网络图
        if (content.getImageType() == 0) {
            ImageLoader.load(mContext, icon, content.getImageUrl());
        } else {
            icon.setImageResource(picId);
        }

        text.setText(content.getText());
        text.setVisibility(VISIBLE);

        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.validateReward(mContext, bubble);
            }
        });

        setVisibility(VISIBLE);
        container.setVisibility(VISIBLE);

        // This runs when the bubble is bound, not inside the click handler, and only while
        // BubbleManager has bubbles enabled.
        if (BubbleManager.getInstance().isBubbleEnabled()) {
            BubbleManager.getInstance().onBubbleClicked(bubble);
        }
    }

    private void bindCoinBubble(final BubbleData bubble) {
        // A coin value of 0 hides the view and sets no click handler.
        if (bubble == null || bubble.getCoin() == 0) {
            setVisibility(GONE);
            return;
        }
        icon.setImageResource(R.drawable.gz);
        text.setVisibility(GONE);
        container.setOnClickListener(view -> onCoinBubbleClick(bubble, view));

        setVisibility(VISIBLE);
        container.setVisibility(VISIBLE);
    }

    private void onCoinBubbleClick(BubbleData bubble, View view) {
        presenter.onRewardClick(mContext, bubble);
    }

    @Override
    public void onRewardReceived(BubbleData bubble, BubbleCoinRewardResult result) {
        onRewardResult(result, bubble, this);
    }

    private void onRewardResult(BubbleCoinRewardResult result, BubbleData bubble, View view) {
        // The cast requires that the view was created with an Activity context; any other context
        // throws ClassCastException here.
        RewardDialogs.showRewardDialog((Activity) mContext, result, bubble);
        if (BubbleManager.getInstance().isBubbleEnabled()) {
            BubbleManager.getInstance().onBubbleClosed(bubble);
        }
        // A bubble of type 4 stays in place after its reward; any other type asks the dismiss
        // listener, if one is set, to remove this view.
        if (bubble.getType() != 4 && dismissListener != null) {
            dismissListener.onBubbleClickDismiss(this);
        }
    }

    public int getLastCoin() {
        return coin;
    }

}
