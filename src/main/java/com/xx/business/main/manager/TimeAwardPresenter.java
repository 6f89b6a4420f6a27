/*
 * Fetches the timed award config and claims the award over HTTP, reporting every outcome to one
 * TimeAwardListener. Both requests pass their replies through parseData, which keeps only the
 * "data" object of a reply whose code is "0". After a config loads, the listener first gets
 * onShowAward or onHideAward, then onConfigLoaded. A successful claim updates the coin balance,
 * shows the reward dialog and fetches the config again. Results that arrive while no listener is
 * set are dropped.
 */
package com.xx.business.main.manager;

import android.text.TextUtils;

import com.xx.business.ApiConstants;
import com.xx.business.common.viewmodel.UserViewModelHolder;
import com.xx.business.http.HttpCallback;
import com.xx.business.http.HttpClient;
import com.xx.business.main.bean.TimeAwardConfig;
import com.xx.lib.common.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the timed award config and claims the award. Status 4 or an offline activity hides the
 * award; any other config shows it, and onConfigLoaded then sets the icon or the countdown.
 */
public class TimeAwardPresenter {
    private static final int STATUS_ALL_RECEIVED = 4;

    /**
     * Read when each reply arrives, so a listener set or cleared while a request is in flight
     * decides who, if anyone, hears the result.
     */
    private TimeAwardListener listener;

    public void setListener(TimeAwardListener listener) {
        this.listener = listener;
    }

    public void requestConfig() {
        HttpClient.request(ApiConstants.TIME_AWARD_CONFIG_URL, new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onResponse(String content) {
                JSONObject data = parseData(content);
                // A reply that parseData rejects yields no config, and the JSON parser is not
                // called.
                TimeAwardConfig config = data == null ? null : JsonUtil.fromJson(data.toString(), TimeAwardConfig.class);
                if (config == null) {
                    onConfigFailed();
                    return;
                }
                // A good config with no listener is dropped. A failed one still goes through
                // onConfigFailed, which checks the listener itself.
                if (listener == null) return;
                // Example: status 4 with activity_offline false hides the award. Either case still
                // reaches onConfigLoaded below, so the listener gets the config even when the
                // award is hidden.
                if (config.isActivityOffline() || config.getStatus() == STATUS_ALL_RECEIVED) {
                    listener.onHideAward();
                } else {
                    listener.onShowAward();
                }
                listener.onConfigLoaded(config);
            }

            @Override
            public void onError(String message) {
                onConfigFailed();
            }
        });
    }

    // Without a config the view must not offer a claim, so the award is hidden as well.
    private void onConfigFailed() {
        if (listener == null) return;
        listener.onRequestFailed();
        listener.onHideAward();
    }

    /**
     * Only type and gotNum are sent. Both go as strings, so gotNum 3 becomes "3".
     */
    public void receiveAward(String type, int gotNum, Object extra, int x) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("got_num", String.valueOf(gotNum));
        HttpClient.request(ApiConstants.TIME_AWARD_RECEIVE_URL, params, new HttpCallback() {
            @Override
            public void onResponse(String content) {
                JSONObject data = parseData(content);
                if (listener == null) return;
                if (data == null) {
                    listener.onRequestFailed();
                    return;
                }
                // optInt gives 0 when "coin" is missing or not a number, so the balance is then
                // set to 0.
                UserViewModelHolder.getInstance().updateCoin(data.optInt("coin"));
                listener.showRewardDialog(data);
                // The server restarts the countdown after a claim; the new config starts it in the view.
                requestConfig();
            }

            @Override
            public void onError(String message) {
                if (listener != null) listener.onRequestFailed();
            }
        });
    }

    /**
     * Returns null for empty text, text that isn't JSON, a code other than "0", or a missing or
     * non-object "data". A numeric code 0 also passes, because optString turns it into "0".
     */
    private static JSONObject parseData(String content) {
        if (TextUtils.isEmpty(content)) return null;
        try {
            JSONObject json = new JSONObject(content);
            if (!"0".equals(json.optString("code"))) return null;
            return json.optJSONObject("data");
        } catch (JSONException e) {
            return null;
        }
    }

    public interface TimeAwardListener {
        void onConfigLoaded(TimeAwardConfig config);

        void showRewardDialog(JSONObject data);

        void onRequestFailed();

        void onShowAward();

        void onHideAward();
    }
}
