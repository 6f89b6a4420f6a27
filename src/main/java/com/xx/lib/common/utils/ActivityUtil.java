/*
 * Static helpers that check whether an activity can still be used and that put plain text on the
 * system clipboard.
 */
package com.xx.lib.common.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public final class ActivityUtil {

    private ActivityUtil() {
    }

    /**
     * True for a null or destroyed activity.
     */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    /**
     * True when the activity is gone or finishing, so nothing should be shown on it.
     */
    public static boolean isInvalid(Activity activity) {
        // isDestroyed runs first, so a null activity returns true before isFinishing could be
        // called on it.
        return isDestroyed(activity) || activity.isFinishing();
    }

    public static boolean copyToClipboard(Context context, String text) {
        // Returns false without touching the clipboard for a null context or for null or empty
        // text; returns true only after setPrimaryClip has returned without throwing.
        if (context == null || TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            ClipboardManager clipboard =
                    (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return false;
            }
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
