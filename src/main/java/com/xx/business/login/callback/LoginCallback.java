/*
 * Result of LoginManager.login: the saved account, or codes and a message.
 */
package com.xx.business.login.callback;

import com.xx.business.app.account.bean.LoginInfo;

public interface LoginCallback {

    void onSuccess(LoginInfo loginInfo);

    void onError(int code, int subCode, String errorMsg);
}
