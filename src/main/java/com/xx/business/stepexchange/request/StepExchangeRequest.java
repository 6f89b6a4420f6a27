/*
 * Wraps three server calls for step exchange: loading the exchange info, claiming a bubble reward
 * and exchanging steps. Each call posts string parameters through HttpClient and reads a JSON
 * reply. It treats a code of "0" as success and parses the data field, then reports through a
 * small callback interface. Network errors show a generic toast. Only the info load reports
 * failure back to its caller.
 */
package com.xx.business.stepexchange.request;

import android.text.TextUtils;

import com.xx.business.ApiConstants;
import com.xx.business.common.utils.ToastUtils;
import com.xx.business.http.HttpCallback;
import com.xx.business.http.HttpClient;
import com.xx.business.stepexchange.bean.StepExchangeBean;
import com.xx.duoduoyundong.R;
import com.xx.lib.common.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 步数兑换请求
 */
public class StepExchangeRequest {


    /**
     * 获取步数兑换信息
     */
    public void fetchExchangeInfo(StepExchangeCallback callback) {
        // The info request sends no parameters.
        Map<String, String> params = new HashMap<>();
        HttpClient.request(ApiConstants.STEP_EXCHANGE_INFO, params, new HttpCallback() {

            @Override
            public void onResponse(String response) {
                // bean stays null unless the reply is non-empty, its code is "0" and data parses.
                // A parse exception is only printed, so it also ends as a failure.
                StepExchangeBean bean = null;
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        final String code = jsonObject.optString("code");
                        if ("0".equals(code)) {
                            final String dataString = jsonObject.optString("data");
                            bean = JsonUtil.fromJson(dataString, StepExchangeBean.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Each reply leads to exactly one of onSuccess or onFailure when a callback is
                // given.
                if (callback != null) {
                    if (bean != null) {
                        callback.onSuccess(bean);
                    } else {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                // A network error shows the toast and also reports failure, so the presenter can
                // call onLoadFailed.
                ToastUtils.show(R.string.ga);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * 领取气泡奖励
     */
    public void claimBubbleReward(String idx, String gotNum, BubbleRewardCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("idx", idx);
        params.put("got_num", gotNum);
        HttpClient.request(ApiConstants.STEP_BUBBLE_REWARD, params, new HttpCallback() {

            @Override
            public void onResponse(String response) {
                // The callback fires only for code "0" with parseable data. An empty reply, any
                // other code or a parse error ends silently without a callback.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        final String code = jsonObject.optString("code");
                        if ("0".equals(code)) {
                            // data is read as a string and parsed again. Missing award or type
                            // fields come back as empty strings from optString.
                            JSONObject dataObg = new JSONObject(jsonObject.optString("data"));
                            String award = dataObg.optString("award");
                            String type = dataObg.optString("type");
                            if (callback != null) {
                                callback.onGetBubbleRewardSuccess(award, type);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Only a toast; the callback is not told about network errors.
                ToastUtils.show(R.string.ga);
            }
        });
    }

    /**
     * 兑换步数
     */
    public void exchangeSteps(String lId, String totalStep, ExchangeResultCallback callback) {
        // Both values are sent as given; converting them to strings is left to the caller.
        Map<String, String> params = new HashMap<>();
        params.put("l_id", lId);
        params.put("total_step", totalStep);
        HttpClient.request(ApiConstants.STEP_EXCHANGE, params, new HttpCallback() {

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        final String code = jsonObject.optString("code");
                        if ("0".equals(code)) {
                            JSONObject dataObg = new JSONObject(jsonObject.optString("data"));
                            String tqId = dataObg.optString("tq_id");
                            String price = dataObg.optString("price");
                            if (callback != null) {
                                callback.onExchangeSuccess(tqId, price);
                            }
                        } else {
                            // A non-zero code shows the server's message field as a toast, and the
                            // callback is not called.
                            String errorMsg = jsonObject.optString("message");
                            ToastUtils.show(errorMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                // As with bubble claims, network errors only toast and do not reach the callback.
                ToastUtils.show(R.string.ga);
            }
        });
    }

    /**
     * 步数兑换回调
     */
    public interface StepExchangeCallback {

        /**
         * Called only with a non-null bean parsed from a code "0" reply.
         */
        void onSuccess(StepExchangeBean bean);

        /**
         * Called for an empty or unparseable reply, a non-zero code or a network error.
         */
        void onFailure();
    }

    /**
     * 领取气泡回调
     */
    public interface BubbleRewardCallback {

        /**
         * Receives the award and type strings from the data object, empty if they are absent.
         */
        void onGetBubbleRewardSuccess(String award, String type);
    }

    /**
     * 兑换领取回调
     */
    public interface ExchangeResultCallback {

        /**
         * Receives the tq_id and price strings from the data object, empty if they are absent.
         */
        void onExchangeSuccess(String tqId, String price);
    }
}
