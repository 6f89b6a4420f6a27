/*
 * Mediates between the step exchange view and the network. Info loads and bubble claims go through
 * StepExchangeRequest, chart data through StepChartLoader (with this class as its callback), and
 * exchanges through LoginGuard and then RewardManager. Results come back through asynchronous
 * callbacks and are forwarded to the view. A single CountDownTimer, held in a field, drives the
 * countdown display and is replaced on each start.
 */
package com.xx.business.stepexchange.presenter;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;

import androidx.annotation.NonNull;

import com.xx.business.common.utils.ToastUtils;
import com.xx.business.main.guard.LoginGuard;
import com.xx.business.polling.utils.PollingChecker;
import com.xx.business.stepexchange.api.StepExchangeApi;
import com.xx.business.stepexchange.bean.StepBubbleBean;
import com.xx.business.stepexchange.bean.StepExchangeBean;
import com.xx.business.stepexchange.request.StepExchangeRequest;
import com.xx.business.stepexchange.view.ExchangeLimitDialog;
import com.xx.business.stepexchange.view.StepBubbleView;
import com.xx.business.userrecord.stepchart.bean.StepChartBean;
import com.xx.business.userrecord.stepchart.loader.StepChartLoader;
import com.xx.business.walk.bean.BubbleCoinRewardResult;
import com.xx.business.walk.manager.RewardManager;
import com.xx.common.view.widget.dialog.model.WidgetDialog;

import java.util.List;

public class StepExchangePresenter implements StepChartLoader.LoadCallback {

    /**
     * Most callbacks check this for null. The countdown tick and the bubble-claim callback call it
     * directly, so it must be non-null while those can fire.
     */
    private StepExchangeApi.StepExchangeListener view;
    private StepExchangeRequest exchangeRequest;
    private StepChartLoader chartLoader;

    /**
     * Replaced on each successful info load. exchange() uses its own parameter of the same name,
     * not this field.
     */
    private StepExchangeBean exchangeBean;

    /**
     * At most one timer is kept; startCountdown cancels the previous one before creating another.
     */
    private CountDownTimer countDownTimer;

    public StepExchangePresenter(StepExchangeApi.StepExchangeListener view) {
        this.view = view;
        this.exchangeRequest = new StepExchangeRequest();
        this.chartLoader = new StepChartLoader(this);
    }

    /**
     * 获取步数兑换信息
     */
    public void loadExchangeInfo() {
        exchangeRequest.fetchExchangeInfo(new StepExchangeRequest.StepExchangeCallback() {

            @Override
            public void onSuccess(StepExchangeBean bean) {
                // Stored before the view is told, so the field already holds the new data when
                // showExchangeInfo runs.
                exchangeBean = bean;
                if (view != null) {
                    view.showExchangeInfo(bean);
                }
            }

            @Override
            public void onFailure() {
                if (view != null) {
                    view.onLoadFailed();
                }
            }
        });
    }

    /**
     * Takes seconds and ticks once a second. The millisecond product is computed in int, so
     * count_down must stay below 2147484 to avoid overflow.
     */
    public void startCountdown(int count_down) {
        // Without this cancel, an older timer would keep ticking alongside the new one and both
        // would update the view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(count_down * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, and the result is floored. For example,
                // 59400 ms remaining shows 59. onFinish is empty, so the timer never reports 0 to
                // the view.
                view.updateCountdown((int) millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    /**
     * Cancels the timer but keeps the reference; a later startCountdown cancels it again, which
     * has no further effect.
     */
    public void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 领取气泡
     */
    public void claimBubble(Activity activity, StepBubbleView bubbleView) {
        StepBubbleBean bubbleBean = bubbleView.getStepBubbleBean();
        if (bubbleBean == null) {
            return;
        }
        // Yesterday's pending bubbles cannot be claimed here; the tap is ignored.
        if (StepBubbleBean.TYPE_BUBBLE_YEST_STEP.equals(bubbleBean.getType())) {
            return;
        }
        // got_num is turned into a string, e.g. 3 becomes "3". The lambda runs only on a server
        // success, and it then hides the tapped bubble. On any failure no callback runs, and the
        // bubble stays visible.
        exchangeRequest.claimBubbleReward(bubbleBean.getIdx(), bubbleBean.getGot_num() + "",
                (award, type) -> {
                    view.showExchangeSuccess(award, type);
                    bubbleView.setVisibility(View.GONE);
                    onBubbleExchanged(activity, award, type, bubbleBean);
                });
    }

    /**
     * 加载图表数据
     */
    public void loadStepChart() {
        chartLoader.loadSteps();
    }

    /**
     * 兑换步数
     */
    public void exchange(Activity activity, StepExchangeBean exchangeBean) {
        if (exchangeBean == null) {
            return;
        }
        boolean overSize = false;
        // claimed_step equal to max_step is the daily limit reached.
        if (exchangeBean.getClaimed_step() >= exchangeBean.getMax_step()) {// 今日已达上限
            overSize = true;
        }
        // Five is the minimum waiting coin amount. overSize only chooses between the daily-limit
        // message and the walk-more message.
        if (exchangeBean.getWait_claim_coin() < 5) {// 步数未达到
            if (overSize) {
                ToastUtils.show("今日步数已兑换完，请明日再来！");
            } else {
                ToastUtils.show("步数未到达，起来走走吧！");
            }
            return;
        }
        int exchangeType = exchangeBean.getType();
        int numStep = exchangeBean.getWait_claim_step();
        boolean exceedSingleMax = numStep > exchangeBean.getSingle_max_step();
        // Both branches make the same call with a null dialog, so the polling state does not
        // change what is requested.
        if (PollingChecker.isPolling()) {
            startExchange(activity, exchangeType, numStep, exceedSingleMax, null);
            return;
        }
        startExchange(activity, exchangeType, numStep, exceedSingleMax, null);
    }

    /**
     * 显示标题弹窗
     */
    public void showTitleDialog(Activity activity, int singleMaxStep) {
        // The dialog is shown first and its title set afterwards with the single exchange limit.
        ExchangeLimitDialog limitDialog = new ExchangeLimitDialog(activity);
        limitDialog.show();
        limitDialog.setTitle(singleMaxStep);
    }

    @Override
    public void onSuccess(List<StepChartBean> stepList) {
        if (view != null) {
            view.showChart(stepList);
        }
    }

    @Override
    public void onError(String error) {
        if (view != null) {
            view.onChartFailed();
        }
    }

    /**
     * 开始兑换
     */
    private void startExchange(Activity activity, int exchangeType, int numStep, boolean exceedSingleMax, WidgetDialog widgetDialog) {
        // Adapts the reward result into showRewardResult, carrying along the exceedSingleMax flag
        // computed in exchange().
        requestReward(activity, exchangeType, numStep, widgetDialog, new RewardManager.RewardResultCallback() {

            @Override
            public void onRewardResult(@NonNull BubbleCoinRewardResult bubbleCoinRewardResult) {
                if (view != null) {
                    view.showRewardResult(bubbleCoinRewardResult, exceedSingleMax);
                }
            }
        });
    }

    /**
     * 发起奖励请求
     */
    private void requestReward(Activity activity, int exchangeType, int numStep, WidgetDialog widgetDialog, RewardManager.RewardResultCallback callback) {
        // The reward request is made only from onPassed. No other path here issues it.
        LoginGuard.getInstance().check(activity, new LoginGuard.LoginGuardCallback() {
            @Override
            public void onPassed() {
                // The type goes out as its decimal string, e.g. 2 becomes "2". The dialog argument
                // is the one passed by startExchange, which is null from exchange().
                RewardManager.getInstance().requestCoinRewardWithDialog(String.valueOf(exchangeType), widgetDialog, new RewardManager.RewardResultCallback() {
                    @Override
                    public void onRewardResult(BubbleCoinRewardResult bubbleCoinRewardResult) {
                        // The caller's callback runs before onRewardShown, so the view gets the
                        // result first.
                        if (callback != null) {
                            callback.onRewardResult(bubbleCoinRewardResult);
                        }
                        onRewardShown(activity, bubbleCoinRewardResult);
                    }
                });
            }
        });
    }

    private void onRewardShown(Activity activity, BubbleCoinRewardResult bubbleCoinRewardResult) {
    }

    /**
     * 在气泡兑换后触发的事件
     */
    private void onBubbleExchanged(Activity activity, String award, String type, StepBubbleBean stepBubbleBean) {
    }
}
