package com.xx.common.router;

import android.app.Activity;
import android.text.TextUtils;

import com.xx.common.util.Navigator;

/**
 * Opens the page a launch intent asks for: intent_tag says there is one, intent_url is its address.
 */
public final class PageRouter {

    private PageRouter() {
    }

    public static void route(Activity activity, int intentTag, String url) {
        if (intentTag == 0 || TextUtils.isEmpty(url)) {
            return;
        }
        Navigator.openUrl(activity, url);
    }
}
