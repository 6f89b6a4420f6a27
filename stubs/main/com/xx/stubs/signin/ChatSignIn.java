// Stand-in for the chat app's (WeChat) sign-in service: hands back a sign-in code for this device.
package com.xx.stubs.signin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class ChatSignIn {

    private static final String PREFS = "chat_sign_in";
    private static final String KEY_ID = "device_id";

    private ChatSignIn() {
    }

    public static String requestCode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return "wx_" + id;
    }
}
