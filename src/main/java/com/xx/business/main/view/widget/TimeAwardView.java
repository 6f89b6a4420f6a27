/*
 * A floating reward icon with a countdown, driven by TimeAwardPresenter. A null config, an offline
 * activity or status 4 hides the view. Status 1 or 2 shows just the icon, while status 3 also
 * starts a countdown from the configured seconds. When the countdown ends the config is requested
 * again. A click while no countdown runs opens a reward dialog for logged-in users, or login
 * otherwise. While visible, the view bobs up and down by 5dp without end.
 */
package com.xx.business.main.view.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xx.business.app.config.AppSettings;
import com.xx.business.common.utils.ToastUtils;
import com.xx.business.utils.DensityUtil;
import com.xx.business.utils.ResourceUtils;
import com.xx.business.fitness.utils.TimeFormatUtil;
import com.xx.business.login.view.activity.LoginActivity;
import com.xx.business.main.manager.TimeAwardPresenter;
import com.xx.business.main.bean.TimeAwardConfig;
import com.xx.common.callback.ActionCallback;
import com.xx.common.view.dialog.reward.RewardDialog;
import com.xx.duoduoyundong.R;
import com.xx.lib.common.utils.ActivityUtil;
import com.xx.lib.common.utils.ClickUtil;
import com.xx.lib.common.image.ImageLoader;

import java.util.Random;

import org.json.JSONObject;

public class TimeAwardView extends ConstraintLayout implements View.OnClickListener, TimeAwardPresenter.TimeAwardListener {
    private TimeAwardPresenter presenter;
    private long startTime;
    private TextView countdownView;
    private TimeAwardConfig config;
    private CountDownTimer countDownTimer;
    private boolean counting;
    private boolean loggedIn;
    private ImageView iconView;
    private String iconMaterialId = "";
    private ObjectAnimator floatAnimator;
    private Activity activity;

    public TimeAwardView(Context context) {
        this(context, null);
    }

    public TimeAwardView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TimeAwardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The view must be created with an Activity context, or this cast throws
        // ClassCastException.
        activity = (Activity) context;
        initView();
        initPresenter();
    }

    private void initView() {
        inflate(activity, R.layout.eu, this);
        countdownView = findViewById(R.id.q9);
        iconView = findViewById(R.id.fz);
        findViewById(R.id.hw).setOnClickListener(this);
    }

    private void initPresenter() {
        presenter = new TimeAwardPresenter();
        presenter.setListener(this);
        presenter.requestConfig();
        // The login state is recorded at creation so loadIfNeeded can reload the config once after
        // a later login.
        loggedIn = AppSettings.isLoggedIn();
    }

    /**
     * If the view was created logged out, the first call requests the config again and sets
     * loggedIn without checking AppSettings, so every later call does nothing.
     */
    public void loadIfNeeded() {
        if (!loggedIn) {
            presenter.requestConfig();
            loggedIn = true;
        }
    }

    /**
     * startCountDown measures from the startTime of the last status-3 load, so paused time still
     * counts; e.g. with 60 s configured, paused at 20 s and resumed at 50 s, the new timer runs 10
     * s.
     */
    public void resumeCountDown() {
        if (!counting)
            startCountDown();
    }

    public void pauseCountDown() {
        cancelCountDown();
    }

    @Override
    public void onConfigLoaded(TimeAwardConfig config) {
        if (config == null || config.isActivityOffline() || config.getStatus() == 4) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            this.config = config;
            TimeAwardConfig.IconInfo iconInfo = config.getIcon_info();
            String iconUrl = "";
            if (iconInfo != null) {
                iconUrl = iconInfo.getIcon_url();
                iconMaterialId = iconInfo.getMaterialid();
            }
            int status = this.config.getStatus();
            // Status values outside 1 to 4 leave the view visible with its previous icon and
            // countdown state.
            if (status == 1 || status == 2) {
                countdownView.setVisibility(GONE);
                showIconOnly(iconUrl);
            } else if (status == 3) {
                countdownView.setVisibility(VISIBLE);
                // Each status-3 load restarts the countdown from now.
                startTime = System.currentTimeMillis();
                loadIcon(iconUrl);
                startCountDown();
            }
        }
    }

    private void startCountDown() {
        if (config == null) return;
        // The countdown is in seconds; e.g. 30 with 12000 ms elapsed creates an 18000 ms timer
        // ticking each second.
        long countDownMillis = config.getCountdown() * 1000;
        // Math.abs keeps the elapsed time non-negative if the clock moved backwards.
        long elapsedTime = Math.abs(System.currentTimeMillis() - startTime);
        // Time already used up skips the timer and goes straight to asking for a new config.
        if (elapsedTime >= countDownMillis) {
            onCountDownFinished();
        } else {
            // A timer still running from an earlier load is stopped, so only the new one ticks.
            cancelCountDown();
            countDownTimer = new CountDownTimer(countDownMillis - elapsedTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countdownView.setText(TimeFormatUtil.formatCountdown(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    onCountDownFinished();
                }
            };
            countDownTimer.start();
            // counting becomes true only once a timer is running; cancelCountDown is the one place
            // that clears it.
            counting = true;
        }
    }

    private void onCountDownFinished() {
        cancelCountDown();
        // The new config's status decides what shows next, for example a status of 1 or 2 once the
        // award can be claimed.
        presenter.requestConfig();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Nulling the timer lets cancelCountDown be called repeatedly without effect.
            countDownTimer = null;
        }
        counting = false;
    }

    private void showIconOnly(String iconUrl) {
        loadIcon(iconUrl);
        countdownView.setVisibility(GONE);
    }

    private void loadIcon(String iconUrl) {
        if (!TextUtils.isEmpty(iconUrl))
            ImageLoader.load(activity, iconView, iconUrl);
        else {
            // An empty URL falls back to the built-in icon and clears the material id taken from
            // the config.
            iconView.setImageResource(R.drawable.gy);
            iconMaterialId = "";
        }
    }

    @Override
    public void showRewardDialog(JSONObject data) {
        if (data == null) return;
        // optInt yields 0 when "coin" is absent, so the dialog then shows 0.
        int coin = data.optInt("coin");
        String content = ResourceUtils.getString(R.string.kr, coin + "");
        RewardDialog dialog = new RewardDialog(activity, content, new ActionCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestFailed() {
        ToastUtils.show(R.string.mg);
    }

    /**
     * The built-in icon is shown without a countdown; a timer already running is not stopped here.
     */
    @Override
    public void onShowAward() {
        setVisibility(VISIBLE);
        showIconOnly("");
    }

    @Override
    public void onHideAward() {
        setVisibility(GONE);
    }

    private void collectReward() {
        // No dialog is shown for an activity that ActivityUtil reports destroyed.
        if (ActivityUtil.isDestroyed(activity)) {
            return;
        }
        String content = ResourceUtils.getString(R.string.kr, "幸运");
        RewardDialog dialog = new RewardDialog(activity, content, "点击领取", R.drawable.hf, new ActionCallback() {
            @Override
            public void onConfirm() {
                // Confirming sends a "pic" award claim with the config's got_num; cancelling does
                // nothing.
                presenter.receiveAward("pic", config.getGot_num(), null, 0);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hw:
                if (!ClickUtil.canClick()) return;
                // While a countdown runs, a tap only shows a toast; the live login check below is
                // used rather than the loggedIn field.
                if (counting) {
                    ToastUtils.show("倒计时未结束");
                } else {
                    if (AppSettings.isLoggedIn()) {
                        collectReward();
                    } else {
                        LoginActivity.starter.start(getContext());
                    }
                }
                break;
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This also fires when an ancestor changes visibility, with visibility being that change,
        // so hiding a parent stops the bobbing too.
        if (visibility == VISIBLE) {
            startFloatAnimation();
        } else {
            stopFloatAnimation();
        }
    }

    private void startFloatAnimation() {
        if (floatAnimator != null) {
            floatAnimator.cancel();
        }
        float yDelta = DensityUtil.dp2px(5);
        // The start offset matches the animator's first value, so the bobbing begins without a
        // jump.
        setTranslationY(-yDelta);
        startFloat(yDelta);
    }

    private void startFloat(float yDelta) {
        // The animator is created once, so the yDelta of the first call is kept for every later
        // start.
        if (floatAnimator == null)
            floatAnimator = ObjectAnimator.ofFloat(this, "translationY", -yDelta, yDelta, -yDelta);
        else
            floatAnimator.cancel();
        // Each start picks a new period of 2000 to 2499 ms, since nextInt(500) returns 0 to 499.
        floatAnimator.setDuration(2000 + new Random().nextInt(500));
        floatAnimator.setRepeatCount(ValueAnimator.INFINITE);
        floatAnimator.setRepeatMode(ValueAnimator.REVERSE);
        floatAnimator.start();
    }

    private void stopFloatAnimation() {
        if (floatAnimator != null) {
            // cancel leaves translationY where the animation stopped until the next start resets
            // it.
            floatAnimator.cancel();
        }
    }
}
