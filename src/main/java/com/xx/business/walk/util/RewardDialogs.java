/*
 * Shows the coin reward dialog for a claimed bubble. On confirm it requests a multiplied reward
 * whose type is derived from the bubble type, then shows a second dialog with the new coin count.
 * Cancelling calls showInsertAd when the result's show_insert flag is 1. Invalid activities or
 * missing data show nothing.
 */
package com.xx.business.walk.util;

import android.app.Activity;

import com.xx.business.main.view.widget.CoinRewardDialog;
import com.xx.business.utils.ResourceUtils;
import com.xx.business.walk.bean.BubbleCoinRewardResult;
import com.xx.business.walk.manager.RewardManager;
import com.xx.business.walk.view.model.BubbleData;
import com.xx.common.callback.ActionCallback;
import com.xx.common.view.dialog.reward.RewardDialog;
import com.xx.common.view.widget.dialog.model.WidgetDialog;
import com.xx.duoduoyundong.R;
import com.xx.lib.common.utils.ActivityUtil;

public class RewardDialogs {

  public static void showRewardDialog(final Activity activity, BubbleCoinRewardResult result,
      BubbleData data) {
    if (data == null || result == null) {
      return;
    }
    if (ActivityUtil.isInvalid(activity)) {
      return;
    }
    String rewardStr = ResourceUtils.getString(R.string.kr, result.getCoin());
    new CoinRewardDialog(activity, rewardStr, new ActionCallback() {
      @Override
      public void onConfirm() {
        int multipleType;
        // Bubble types 1, 2 and 3 map to reward types 5, 6 and 7, and any other type sends 0; for
        // example, a type 2 bubble claims type 6.
        switch (data.getType()) {
          case 1:
            multipleType = 5;
            break;
          case 2:
            multipleType = 6;
            break;
          case 3:
            multipleType = 7;
            break;
          default:
            multipleType = 0;
            break;
        }
        rewardWithMultiple(activity,multipleType);
      }

      @Override
      public void onCancel() {
        if (result.getShow_insert() == 1) {
          showInsertAd(activity);
        }
      }
    }).show();
  }

  private static void showInsertAd(final Activity activity) {
  }

  private static void rewardWithMultiple(Activity activity, int multipleType) {
    // No dialog is passed, so the claim carries no ad info and uses luck grading "1".
    requestMultipleReward(activity, multipleType, null);
  }

  private static void requestMultipleReward(Activity activity, final int multipleType, WidgetDialog dialog) {
    RewardManager.getInstance().requestRewardWithDialog(String.valueOf(multipleType),dialog,
            new RewardManager.RewardResultCallback() {
      @Override
      public void onRewardResult(BubbleCoinRewardResult result) {
        // The second dialog formats the coin count as text, while the first dialog passes it as an
        // int.
        String rewardStr = ResourceUtils.getString(R.string.kr, result.getCoin() + "");
        new RewardDialog(activity, rewardStr, null).show();
      }

    });
  }

}
