/*
 * View callbacks LoginPresenter reports phone-login and code-sending results through.
 */
package com.xx.business.login.contract;

public interface LoginContract {

    interface LoginCallback {

        void onLoginSuccess();

        void onLoginFail(String errorCode, String message);

        void onSendCodeSuccess();
    }
}
