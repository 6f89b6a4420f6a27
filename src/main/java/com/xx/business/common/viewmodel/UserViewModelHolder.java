/*
 * Singleton LiveData of the coin balance paired with System.currentTimeMillis() at the moment it
 * was set. reload replaces it from the server; updateCoin adds to the current value locally.
 */
package com.xx.business.common.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.xx.business.ApiConstants;
import com.xx.business.http.HttpCallback;
import com.xx.business.http.HttpClient;

import java.util.Collections;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's coin balance: first is the balance, second the time it changed.
 */
public final class UserViewModelHolder {
    private static final UserViewModelHolder INSTANCE = new UserViewModelHolder();

    private final MutableLiveData<Pair<Integer, Long>> coinLiveData = new MutableLiveData<>();

    private UserViewModelHolder() {
    }

    public static UserViewModelHolder getInstance() {
        return INSTANCE;
    }

    public LiveData<Pair<Integer, Long>> getCoinLiveData() {
        return coinLiveData;
    }

    public void reload() {
        HttpClient.request(ApiConstants.USER_COIN_URL, Collections.emptyMap(), new HttpCallback() {
            @Override
            public void onResponse(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    JSONObject data = json.optJSONObject("data");
                    // Only code "0" with a data object updates the balance; other codes, malformed
                    // JSON and transport errors keep the last value.
                    if ("0".equals(json.optString("code")) && data != null) {
                        // A missing coin field becomes 0 through optInt.
                        setCoin(data.optInt("coin"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    public void updateCoin(int coinsGained) {
        Pair<Integer, Long> current = coinLiveData.getValue();
        // Before any value exists the base is 0: updateCoin(5) gives 5, while after a reload to
        // 120 it gives 125.
        setCoin((current == null ? 0 : current.getFirst()) + coinsGained);
    }

    private void setCoin(int coin) {
        // setValue requires the main thread; reload's answer already arrives there through
        // HttpClient, so updateCoin callers must be on it too.
        coinLiveData.setValue(new Pair<>(coin, System.currentTimeMillis()));
    }
}
