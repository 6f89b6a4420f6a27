/*
 * Sends reward-claim requests to the bubble reward endpoint and turns successful responses into
 * BubbleCoinRewardResult objects. The public request methods only choose parameter combinations
 * for sendRewardRequest. That method builds the form map and posts it through HttpClient. On code
 * "0" it updates the reward stage flag and the user's coin total, then calls back. Failures, empty
 * bodies and other codes produce no callback, so callers must not wait for one. RewardDoneListener
 * is notified only through notifyRewardDone.
 */
package com.xx.business.walk.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xx.business.ApiConstants;
import com.xx.business.common.utils.ToastUtils;
import com.xx.business.common.viewmodel.UserViewModelHolder;
import com.xx.business.http.HttpCallback;
import com.xx.business.http.HttpClient;
import com.xx.business.walk.bean.BubbleCoinRewardResult;
import com.xx.business.walk.util.StepParser;
import com.xx.business.walk.view.model.StepData;
import com.xx.common.view.widget.dialog.model.WidgetDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 领取奖励
 */
public class RewardManager {

  private RewardDoneListener doneListener;
  private static RewardManager instance;

  private RewardManager() {
  }

  public static RewardManager getInstance() {
    if (instance == null) {
      synchronized (RewardManager.class) {
        if (instance == null) {
          instance = new RewardManager();
        }
      }
    }
    return instance;
  }

  /**
   * Plain bubble claim: no ad info, click_redbag 0, and luck bubble grading "1".
   */
  public void requestReward(String bubbleRewardType, RewardResultCallback callback) {
    sendRewardRequest(bubbleRewardType, "", null, null, 0,
        "1", callback);
  }

  /**
   * With a dialog, the dialog's ecpm info and red-bag click flag are sent and use_ecpm is "1".
   * Without a dialog this behaves exactly like requestReward.
   */
  public void requestRewardWithDialog(String bubbleRewardType, WidgetDialog dialog,
      RewardResultCallback callback) {
    if (dialog == null) {
      sendRewardRequest(bubbleRewardType, "", null, null, 0,
          "1", callback);
    } else {
      sendRewardRequest(bubbleRewardType, "", dialog.ecpmInfo, "1",
          dialog.clickRedbag, "1", callback);
    }
  }

  /**
   * Step-stage claim: there is no type, so support_scs and luck grading are left out and the front
   * stage is sent instead.
   */
  public void requestStepReward(String frontStage, RewardResultCallback callback) {
    sendRewardRequest(null, frontStage, null, null, 0,
        null, callback);
  }

  /**
   * Video reward uses the fixed type "10" with the dialog's ad values; the dialog must not be null
   * because its fields are read directly.
   */
  public void requestVideoReward(String frontStage, @NonNull WidgetDialog dialog,
      RewardResultCallback callback) {
    sendRewardRequest("10", frontStage, dialog.ecpmInfo, "1",
        dialog.clickRedbag, null, callback);
  }

  /**
   * Same as requestRewardWithDialog, except that luck_bubble_grading and use_ecpm are never sent.
   */
  public void requestCoinRewardWithDialog(String bubbleRewardType,
      WidgetDialog dialog, RewardResultCallback callback) {
    if (dialog == null) {
      sendRewardRequest(bubbleRewardType, "", null, null, 0,
          null, callback);
    } else {
      sendRewardRequest(bubbleRewardType, "", dialog.ecpmInfo, null,
          dialog.clickRedbag, null, callback);
    }
  }

  public void notifyRewardDone() {
    if (doneListener != null) {
      doneListener.onRewardDone();
    }
  }


  /**
   * 请求领取接口，成功时回调领取结果
   */
  public void sendRewardRequest(String bubbleRewardType, String frontStage,
      String ecpmInfo, String useEcpm, int clickRedbag,
      String luckBubbleGrading, RewardResultCallback callback) {
    // Without a callback the request is not sent at all.
    if (callback == null) {
      return;
    }
    Map<String, String> params = new HashMap<>();
    // click_redbag is always sent, and is "0" when no dialog supplies a value.
    params.put("click_redbag", clickRedbag + "");
    // support_scs goes with any non-empty type.
    if (!TextUtils.isEmpty(bubbleRewardType)) {
      params.put("type", bubbleRewardType);
      params.put("support_scs", "1");
    }
    if (!TextUtils.isEmpty(luckBubbleGrading)) {
      params.put("luck_bubble_grading", luckBubbleGrading);
    }
    if (!TextUtils.isEmpty(frontStage)) {
      params.put("front_stage", frontStage);
    }
    if (!TextUtils.isEmpty(ecpmInfo)) {
      params.put("ecpm_info", ecpmInfo);
    }
    if (!TextUtils.isEmpty(useEcpm)) {
      params.put("use_ecpm", useEcpm);
    }
    // Type "4" also carries step_flag=1.
    if (TextUtils.equals(bubbleRewardType, "4")) {
      params.put("step_flag", 1 + "");
    }
    params.put("support_lbmt", "1");

    HttpClient.request(ApiConstants.BUBBLE_REWARD_URL,
        params, new HttpCallback() {


          @Override
          public void onResponse(String content) {
            if (TextUtils.isEmpty(content)) {
              return;
            }
            try {
              JSONObject jsonObject = new JSONObject(content);
              String errorCode = jsonObject.optString("code");
              if ("0".equals(errorCode)) {
                // supc sits at the top level next to data, and is 0 when absent.
                int supCoin = jsonObject.optInt("supc");

                JSONObject dataObj = jsonObject.optJSONObject("data");
                // A success response without data produces no callback.
                if (dataObj == null) {
                  return;
                }

                int coin = dataObj.optInt("coin");
                //步数列表
                List<StepData> stepList = StepParser.parseSteps(dataObj);

                StepManager.getInstance().setReapplyStageStatus(dataObj.optInt("reapply_stage_status") == 1);
                // The user's coin total is raised by the reward plus the supplement; for example,
                // coin 30 and supc 10 add 40.
                UserViewModelHolder.getInstance().updateCoin(coin + supCoin);

                BubbleCoinRewardResult data = new BubbleCoinRewardResult();
                data.setCoin(coin);
                data.setSupCoin(supCoin);
                data.setTqId(dataObj.optString("tq_id"));
                data.setRewardMultiple(dataObj.optInt("luckybubble_mt"));
                data.setRewardStyle(dataObj.optInt("luckybubble_mt_style"));
                data.setStepList(stepList);
                data.setShow_banner(dataObj.optInt("show_banner"));
                data.setShow_insert(dataObj.optInt("show_insert"));
                callback.onRewardResult(data);
              } else if ("-4".equals(errorCode) && TextUtils.isEmpty(bubbleRewardType)) {
                ToastUtils.show(jsonObject.optString("message"));
              }
            } catch (Exception e) {
              // Unparseable JSON is only logged, and no callback follows.
              e.printStackTrace();
            }
          }

          @Override
          public void onError(String failMsg) {

          }
        });
  }


  /**
   * Called only for successful claims.
   */
  public interface RewardResultCallback {
    void onRewardResult(@NonNull BubbleCoinRewardResult result);
  }

  public interface RewardDoneListener {

    void onRewardDone();
  }

}
