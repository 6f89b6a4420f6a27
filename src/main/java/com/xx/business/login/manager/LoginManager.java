/*
 * Singleton sign-in through the chat app: the code from ChatSignIn.requestCode is posted to the
 * login endpoint, and on success the account is saved, event 2 posted and the callback told, all
 * on the main thread.
 */
package com.xx.business.login.manager;

import android.app.Activity;

import com.xx.business.ApiConstants;
import com.xx.business.app.account.bean.LoginInfo;
import com.xx.business.app.account.manager.AccountManager;
import com.xx.business.app.event.EventDispatcher;
import com.xx.business.http.HttpCallback;
import com.xx.business.http.HttpClient;
import com.xx.business.login.callback.LoginCallback;
import com.xx.business.utils.ResourceUtils;
import com.xx.duoduoyundong.R;
import com.xx.stubs.signin.ChatSignIn;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in through the chat app: its sign-in code is exchanged with the server for the account.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, int loginType, LoginCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("code", ChatSignIn.requestCode(activity));
        HttpClient.request(ApiConstants.LOGIN_URL, params, new HttpCallback() {
            @Override
            public void onResponse(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    // optString makes a numeric or string 0 match alike; other codes go through
                    // optInt, so {"code":"1001","message":"x"} gives onError(1001, 0, "x") and a
                    // missing code gives -1.
                    if (!"0".equals(json.optString("code"))) {
                        callback.onError(json.optInt("code", -1), 0, json.optString("message"));
                        return;
                    }
                    // Throws when data is missing or not an object, which reports the local data
                    // error instead.
                    JSONObject data = json.getJSONObject("data");
                    // Saved before the event so observers of event 2 already read the new account.
                    LoginInfo loginInfo = AccountManager.getInstance(activity).saveAccount(data);
                    EventDispatcher.getInstance().post(2);
                    callback.onSuccess(loginInfo);
                } catch (JSONException e) {
                    callback.onError(-1, 0, ResourceUtils.getString(R.string.login_data_error));
                }
            }

            @Override
            public void onError(String message) {
                // Transport failures use -1 with HttpClient's message, such as "HTTP 500".
                callback.onError(-1, 0, message);
            }
        });
    }
}
