/*
 * Fetches the sport action list and reports it through onSuccess or onError, on the main thread
 * where HttpClient delivers. Parsing needs code "0" and a data object; the server's message is
 * kept for the error path.
 */
package com.xx.business.fitness.repository;

import android.text.TextUtils;

import com.xx.business.ApiConstants;
import com.xx.business.fitness.bean.SportActionBean;
import com.xx.business.http.HttpCallback;
import com.xx.business.http.HttpClient;
import com.xx.lib.common.util.JsonUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportActionRepository {

    public static void fetchSportActions(final SportActionCallback cb) {
        HttpClient.request(ApiConstants.SPORT_ACTIONS_URL, new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onResponse(String content) {
                // Stays null unless code is "0" and data is an object, so any other answer ends in
                // onError.
                List<SportActionBean> list = null;
                String message = "";
                // An empty body skips parsing and reports onError with no message.
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject json = new JSONObject(content);
                        // Read before the code check, so a refusal such as
                        // {"code":"1","message":"busy"} reaches onError as "busy".
                        message = json.optString("message");
                        JSONObject data = json.optJSONObject("data");
                        if ("0".equals(json.optString("code")) && data != null) {
                            JSONArray array = data.optJSONArray("list");
                            // A data object without list is parsed as an empty JSON array rather
                            // than failing here.
                            list = JsonUtil.parseList(array == null ? "[]" : array.toString(), SportActionBean.class);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON reports the parser's message.
                        message = e.getMessage();
                    }
                }
                if (list != null) {
                    cb.onSuccess(list);
                } else {
                    cb.onError(message);
                }
            }

            @Override
            public void onError(String message) {
                cb.onError(message);
            }
        });
    }

    public interface SportActionCallback {
        void onSuccess(List<SportActionBean> list);

        void onError(String msg);
    }
}
