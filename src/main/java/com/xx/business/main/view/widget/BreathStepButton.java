/*
 * A step-reward button whose label and breathing animation follow login state and the reward
 * stage. refresh resets the label and breathing and, when logged in and not polling, asks
 * StepRewardManager for the stage status; it then applies the background, label and animation.
 * Clicks open login when logged out, or request a reward through LoginGuard when step coins are
 * enabled. The fields written by updateState are read by both refresh and handleClick.
 */
package com.xx.business.main.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.xx.business.app.config.AppSettings;
import com.xx.business.login.view.activity.LoginActivity;
import com.xx.business.main.guard.LoginGuard;
import com.xx.business.polling.utils.PollingChecker;
import com.xx.business.walk.manager.StepManager;
import com.xx.business.walk.manager.StepRewardManager;
import com.xx.common.view.widget.BreatheTextView;
import com.xx.duoduoyundong.R;
import com.xx.lib.common.utils.ClickUtil;

public class BreathStepButton extends RelativeLayout implements View.OnClickListener {
    private BreatheTextView textView;
    private Context context;
    private boolean breathing = false;
    private String buttonText;
    private boolean stepCoinEnabled;
    private String coinTag;
    private StepButtonCallback stepButtonCallback;

    public BreathStepButton(Context context) {
        this(context, null);
    }

    public BreathStepButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BreathStepButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.ah, this);
        textView = this.findViewById(R.id.r4);
        setClipChildren(false);
        setClipToPadding(false);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks that ClickUtil rejects are dropped before any login or reward check.
        if (!ClickUtil.canClick()) {
            return;
        }
        handleClick();
    }

    public void refresh() {
        // Each refresh starts from the not-breathing state with the default label; only
        // updateState can turn breathing back on.
        breathing = false;
        buttonText = "加油";
        if (AppSettings.isLoggedIn()) {
            if (!PollingChecker.isPolling()) {
                // The stage status is read anew on every call made while logged in and not polling.
                StepRewardManager.getInstance().updateStageStatus((text, coinEnabled, tag) -> updateState(text, coinEnabled, tag));
            }
        } else {
            // Logged out, the label asks the user to log in and coinTag becomes "0";
            // stepCoinEnabled keeps its last value, but handleClick sends logged-out users to
            // login first.
            buttonText = "去登录";
            coinTag = "0";
        }
        textView.setBackgroundResource(R.drawable.kt);
        textView.setText(buttonText);
        if (stepCoinEnabled) {
        }
        // Breathing shows the text at full opacity with the animation running; otherwise the
        // animation stops and the text drops to 50% opacity.
        if (breathing) {
            startBreathing();
        } else
            stopBreathing();
    }

    /**
     * updateState only stores fields and touches no view; the label and animation pick up its
     * values when refresh reads buttonText and breathing after the stage call.
     */
    private void updateState(String text, boolean coinEnabled, String tag) {
        coinTag = tag;
        buttonText = text;
        stepCoinEnabled = coinEnabled;
        // Breathing turns on when step coins are enabled, or otherwise when StepManager reports a
        // reapplied stage status; in any other case it stays false as refresh left it.
        if (stepCoinEnabled) {
            breathing = true;
        } else {
            if (StepManager.getInstance().isReapplyStageStatus()) {
                breathing = true;
            }
        }
    }

    private void handleClick() {
        // Logged out opens login; logged in while polling ignores the tap; logged in with coins
        // enabled requests the reward; any other case does nothing.
        if (!AppSettings.isLoggedIn()) {
            LoginActivity.starter.start(getContext());
        } else {
            if (PollingChecker.isPolling())
                return;
            if (stepCoinEnabled) {
                getStepCoin();
            }
        }
    }

    private void getStepCoin() {
        // The view must have been created with an Activity context, or this cast throws
        // ClassCastException.
        LoginGuard.getInstance().check((Activity) context, new LoginGuard.LoginGuardCallback() {
            @Override
            public void onPassed() {
                StepRewardManager.getInstance().requestReward(context, null);
            }
        });
    }

    private void startBreathing() {
        textView.startBreathe();
        textView.setAlpha(1f);
    }

    private void stopBreathing() {
        textView.stopBreathe();
        textView.setAlpha(0.5f);
    }

    public void setOnStepButtonCallback(StepButtonCallback callback) {
        this.stepButtonCallback = callback;
    }

    public interface StepButtonCallback {
    }
}
