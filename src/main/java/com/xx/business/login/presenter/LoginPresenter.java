/*
 * Phone login presenter: each action builds its own form, sends it through HttpClient and answers
 * through ResultCallback on the main thread. login and bindPhone both replace the stored account
 * with the server's data, then post event 2 or 5 before telling the view, while sending a code
 * only tells the view. Every failure, including one from sendVerifyCode, goes to onLoginFail.
 */
package com.xx.business.login.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.xx.business.ApiConstants;
import com.xx.business.app.account.manager.AccountManager;
import com.xx.business.app.event.EventDispatcher;
import com.xx.business.http.HttpCallback;
import com.xx.business.http.HttpClient;
import com.xx.business.login.contract.LoginContract;
import com.xx.business.utils.ResourceUtils;
import com.xx.duoduoyundong.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone login: sends the SMS code, logs in or binds the phone, and reports to the view.
 */
public class LoginPresenter {

    /**
     * Only passed to AccountManager.getInstance, which ignores it.
     */
    private final Context context;
    private final LoginContract.LoginCallback callback;

    public LoginPresenter(Context context, LoginContract.LoginCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * @return this presenter once the request is sent
     */
    public LoginPresenter sendVerifyCode(String phone, String scene) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("scene", scene);
        HttpClient.request(ApiConstants.SEND_CODE_URL, params, new ResultCallback() {
            @Override
            void onData(JSONObject data) {
                callback.onSendCodeSuccess();
            }
        });
        return this;
    }

    /**
     * An empty token is not sent, so the logged-in token that HttpClient adds stays.
     */
    public void login(String phone, String smsCode, String token, String flag) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("sms_code", smsCode);
        params.put("flag", flag);
        if (!TextUtils.isEmpty(token)) {
            // A non-empty token replaces the saved one in the form, since caller parameters win in
            // HttpClient.
            params.put("token", token);
        }
        HttpClient.request(ApiConstants.PHONE_LOGIN_URL, params, new ResultCallback() {
            @Override
            void onData(JSONObject data) {
                AccountManager.getInstance(context).saveAccount(data);
                EventDispatcher.getInstance().post(2);
                callback.onLoginSuccess();
            }
        });
    }

    public void bindPhone(String phone, String smsCode, int from) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("sms_code", smsCode);
        // No token key here, so the saved token from the common parameters is sent with the bind.
        HttpClient.request(ApiConstants.BIND_PHONE_URL, params, new ResultCallback() {
            @Override
            void onData(JSONObject data) {
                AccountManager.getInstance(context).saveAccount(data);
                // Event 5 rather than login's 2, though the stored account is replaced the same
                // way.
                EventDispatcher.getInstance().post(5);
                callback.onLoginSuccess();
            }
        });
    }

    /**
     * Code "0" hands over data; any other answer goes to onLoginFail with the server's code and
     * message.
     */
    private abstract class ResultCallback implements HttpCallback {

        abstract void onData(JSONObject data);

        @Override
        public void onResponse(String content) {
            try {
                JSONObject json = new JSONObject(content);
                // optString turns a numeric 0 into "0" too, and a missing code into an empty
                // string.
                String code = json.optString("code");
                if ("0".equals(code)) {
                    // getJSONObject throws when data is missing or not an object, which lands in
                    // the catch below.
                    onData(json.getJSONObject("data"));
                } else {
                    // For example {"code":"2","message":"bad"} gives onLoginFail("2", "bad").
                    callback.onLoginFail(code, json.optString("message"));
                }
            } catch (JSONException e) {
                // A null code marks a failure found here rather than one the server sent.
                callback.onLoginFail(null, ResourceUtils.getString(R.string.login_data_error));
            }
        }

        @Override
        public void onError(String message) {
            // Transport failures also use a null code, with HttpClient's message such as "HTTP
            // 500".
            callback.onLoginFail(null, message);
        }
    }
}
