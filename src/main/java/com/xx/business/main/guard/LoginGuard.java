package com.xx.business.main.guard;

import android.app.Activity;

import com.xx.business.app.config.AppSettings;
import com.xx.business.login.view.activity.LoginActivity;

/**
 * Lets an action run only for a logged-in user; anyone else is sent to the login screen.
 */
public class LoginGuard {

    private static final LoginGuard INSTANCE = new LoginGuard();

    private LoginGuard() {
    }

    public static LoginGuard getInstance() {
        return INSTANCE;
    }

    public void check(Activity activity, LoginGuardCallback callback) {
        if (AppSettings.isLoggedIn()) {
            callback.onPassed();
        } else {
            LoginActivity.starter.start(activity);
        }
    }

    public interface LoginGuardCallback {
        void onPassed();
    }
}
