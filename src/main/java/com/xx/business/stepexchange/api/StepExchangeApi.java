/*
 * Declares the view contract that StepExchangePresenter drives. The presenter pushes loaded
 * exchange info, chart data, bubble and exchange reward results, load failures and countdown ticks
 * through it, from its own request and loader callbacks.
 */
package com.xx.business.stepexchange.api;

import com.xx.business.stepexchange.bean.StepExchangeBean;
import com.xx.business.userrecord.stepchart.bean.StepChartBean;
import com.xx.business.walk.bean.BubbleCoinRewardResult;

import java.util.List;

/**
 * Only a holder for the nested listener interface; it has no members of its own.
 */
public class StepExchangeApi {

    /**
     * 步数兑换 View 接口
     */
    public interface StepExchangeListener {

        /**
         * 加载数据失败
         */
        void onLoadFailed();

        /**
         * 展示步数兑换相关信息
         */
        void showExchangeInfo(StepExchangeBean bean);

        /**
         * 领取气泡奖励成功
         */
        void showExchangeSuccess(String award, String type);

        /**
         * 展示图表
         */
        void showChart(List<StepChartBean> stepList);

        /**
         * 加载图表失败
         */
        void onChartFailed();

        /**
         * 展示兑换奖励结果
         */
        void showRewardResult(BubbleCoinRewardResult result, boolean isExceedSingleMax);

        /**
         * 更新倒计时（秒）
         */
        void updateCountdown(int seconds);
    }

}
