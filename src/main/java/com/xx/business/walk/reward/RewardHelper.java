/*
 * Routes bubble reward taps to a claim request and passes the result back through a
 * RewardCallback. Both entry points send logged-out users to the login screen. For logged-in users
 * the tap goes through LoginGuard and then to RewardManager.requestReward, with the bubble type as
 * the reward type.
 */
package com.xx.business.walk.reward;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.xx.business.app.config.AppSettings;
import com.xx.business.login.view.activity.LoginActivity;
import com.xx.business.main.guard.LoginGuard;
import com.xx.business.walk.bean.BubbleCoinRewardResult;
import com.xx.business.walk.manager.RewardManager;
import com.xx.business.walk.view.model.BubbleData;

public class RewardHelper {

    private RewardCallback callback;

    public RewardHelper(RewardCallback callback) {
        this.callback = callback;
    }

    public void onRewardClick(Context context, @NonNull BubbleData data) {
        if (AppSettings.isLoggedIn()) {
            // Type 4 bubbles are never claimed through this path.
            if (4 != data.getType()) {
                fetchBubbleReward(context, data);
            }
        } else {
            LoginActivity.starter.start(context);
        }
    }

    /**
     * Only bubbles that carry an advertisement are handled; any other bubble does nothing.
     */
    public void validateReward(Context context, BubbleData data) {
        if (data != null && data.getAdvertisement() != null) {
            if (AppSettings.isLoggedIn()) {
                fetchBubbleReward(context, data);
            } else {
                LoginActivity.starter.start(context);
            }
        }
    }

    private void fetchBubbleReward(Context context, BubbleData data) {
        // The context is cast to Activity, so callers must pass an Activity.
        LoginGuard.getInstance().check((Activity) context, new LoginGuard.LoginGuardCallback() {
            @Override
            public void onPassed() {
                RewardManager.getInstance().requestReward(String.valueOf(data.getType()), new RewardManager.RewardResultCallback() {
                    @Override
                    public void onRewardResult(BubbleCoinRewardResult result) {
                        // If the helper was built with a null callback, the result is dropped.
                        if (RewardHelper.this.callback != null) {
                            RewardHelper.this.callback.onRewardReceived(data, result);
                        }
                    }
                });
            }
        });
    }

    public interface RewardCallback {
        void onRewardReceived(BubbleData data, BubbleCoinRewardResult result);
    }

}
