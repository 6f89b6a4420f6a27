/*
 * Holds the list of step stages and works out what the stage button should show and which stage
 * can be claimed. StepManager fills the list after each parsed step reply, and reward replies that
 * carry a new list replace it. updateStageStatus stores the id of a claimable stage in rewardId.
 * requestReward sends that id, shows a coin dialog, and on confirm asks for a video reward and
 * shows its result. Calls must come in that order, because requestReward uses whatever rewardId
 * was last set.
 */
package com.xx.business.walk.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xx.business.utils.ResourceUtils;
import com.xx.business.walk.bean.BubbleCoinRewardResult;
import com.xx.business.walk.listener.StepListCallback;
import com.xx.business.walk.view.model.StepData;
import com.xx.common.callback.ActionCallback;
import com.xx.common.view.dialog.reward.RewardDialog;
import com.xx.common.view.dialog.reward.StageRewardDialog;
import com.xx.common.view.widget.dialog.model.WidgetDialog;
import com.xx.duoduoyundong.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Desc: 阶梯奖励相关接口
 */
public class StepRewardManager {
    private static StepRewardManager instance;
    /**
     * Stays 0 until updateStageStatus finds a claimable stage, and is never cleared afterwards.
     */
    private int rewardId; //获取奖励哟阶梯Id
    /**
     * May be null before the first step reply is parsed; updateStageStatus then keeps its default
     * text.
     */
    private List<StepData> stepList;

    private CopyOnWriteArrayList<StepListCallback> listeners = new CopyOnWriteArrayList<>();

    private StepRewardManager() {
    }

    public static StepRewardManager getInstance() {
        if (instance == null) {
            synchronized (StepRewardManager.class) {
                if (instance == null) {
                    instance = new StepRewardManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前阶梯状态
     */
    public void updateStageStatus(StageStatusListener listener) {
        // Walks every stage in order with the current step count and skips stages whose status is
        // 0 or below. For stages at 1000 (status 1) and 3000, a count of 2000 falls strictly
        // between them, so the text becomes the target for 3000. A count equal to either bound
        // leaves the text as it was.
        List<StepData> list = getInstance().getStepList();
        boolean canReceive = false;
        String text = "今日加油哦！";
        String stageNumber = null;
        if (list != null) {
            int stageCount = list.size();
            if (stageCount > 0) {
                int currentStep = StepManager.getInstance().getStepCount();
                for (int i = 0; i < stageCount; i++) {
                    StepData step = list.get(i);
                    if (step.getStatus() > 0) {
                        // A reached stage with status 3 is claimable. Because the loop keeps
                        // going, the last such stage decides rewardId, the coin text and the
                        // 1-based stageNumber.
                        if (3 == step.getStatus() && currentStep >= step.getStep()) {
                            canReceive = true;
                            rewardId = step.getId();
                            text = "领取" + step.getCoin() + "金币";
                            stageNumber = String.valueOf(i + 1);
                        } else if (!canReceive && 1 == step.getStatus()) {
                            int index = i + 1;
                            if (index < stageCount) {
                                StepData nextStep = list.get(index);
                                if (currentStep > step.getStep() && currentStep < nextStep.getStep()) {
                                    text = nextStep.getStep() + "步领" + nextStep.getCoin() + "金";
                                }
                            } else {
                                text = "阶段目标完成";
                            }
                        }
                    }
                }
            }
        }

        // When nothing is claimable and StepManager's reapply flag is set, this text replaces
        // every text computed above.
        if (!canReceive && StepManager.getInstance().isReapplyStageStatus()) {
            text = "继续领取";
        }

        if (listener != null) {
            listener.onCurrentStepStageStatus(text, canReceive, stageNumber);
        }
    }

    public interface StageStatusListener {
        void onCurrentStepStageStatus(String text, boolean canReceive, String stageNumber); //当前的步数阶段状态
    }

    /**
     * 请求奖励
     */
    public void requestReward(final Context context, final RewardManager.RewardResultCallback callback) {
        // The stage id is captured here, so a later updateStageStatus cannot change which stage
        // the dialogs and the video reward refer to.
        final String stage = "" + rewardId;
        RewardManager.getInstance().requestStepReward(stage, new RewardManager.RewardResultCallback() {
            @Override
            public void onRewardResult(@NonNull BubbleCoinRewardResult result) {
                // The caller is told before the dialog opens, so it can refresh its UI even if the
                // dialog is cancelled.
                if (callback != null) {
                    callback.onRewardResult(result);
                }

                showCoinRewardDialog(context, result.getCoin(), stage);

                // A reply without a list keeps the current stepList, and listeners are notified
                // only when it is replaced.
                if (result.getStepList() != null) {
                    StepRewardManager.this.stepList = result.getStepList();
                    notifyStepListeners();
                }
            }
        });
    }

    /**
     * 展示领取X金币的弹窗
     *
     * @param coin
     */
    private void showCoinRewardDialog(Context context, int coin, String stage) {
        // The coin amount is put into the R.string.kr format before it is shown.
        String coinStr = ResourceUtils.getString(R.string.kr, "" + coin);
        new StageRewardDialog(context, coinStr, "您已经完成了第一阶段步数奖励", new ActionCallback() {
            @Override
            public void onConfirm() {
                // Only confirming leads on to the video reward; cancelling ends the flow with just
                // the first reward.
                showRewardResultDialog(context, new WidgetDialog(), stage);
            }

            @Override
            public void onCancel() {
            }
        }
        ).show();
    }

    /**
     * 展示视频奖励结果
     */
    private void showRewardResultDialog(final Context context, WidgetDialog dialog, String stage) {
        // Passes a fresh WidgetDialog and the same stage id to the video reward request.
        RewardManager.getInstance().requestVideoReward(stage, dialog, new RewardManager.RewardResultCallback() {
            @Override
            public void onRewardResult(@NonNull BubbleCoinRewardResult result) {
                String coinStr = ResourceUtils.getString(R.string.kr, "" + result.getCoin());
                new RewardDialog(context, coinStr, null).show();

                if (result.getStepList() != null) {
                    StepRewardManager.this.stepList = result.getStepList();
                    notifyStepListeners();
                }
            }
        });
    }

    /**
     * Each listener receives the reference that stepList now holds.
     */
    private void notifyStepListeners() {
        for (StepListCallback listener : listeners) {
            listener.onStepListLoaded(stepList);
        }
    }

    public void addListener(StepListCallback listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(StepListCallback listener) {
        listeners.remove(listener);
    }

    public List<StepData> getStepList() {
        return stepList;
    }

    public void setStepList(List<StepData> stepList) {
        this.stepList = stepList;
    }
}
