/*
 * Process-wide singleton over the application context that reports whether the chat app's package
 * is installed.
 */
package com.xx.business.auth.session;

import android.content.Context;
import android.content.pm.PackageManager;

public class UserSession {

    private static final String CHAT_APP_PACKAGE = "com.tencent.mm";

    private static volatile UserSession instance;

    private final Context context;

    private UserSession(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking on a volatile field: only the first caller's context is kept, later
     * ones are ignored.
     */
    public static UserSession getInstance(Context context) {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession(context);
                }
            }
        }
        return instance;
    }

    public boolean isClientInstalled() {
        try {
            // Throws NameNotFoundException when the package is not visible, which is the false
            // case.
            context.getPackageManager().getPackageInfo(CHAT_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
