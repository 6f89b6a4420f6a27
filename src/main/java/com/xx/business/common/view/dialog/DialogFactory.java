/*
 * Returns a new LoadingDialog on each call; nothing is cached or shown.
 */
package com.xx.business.common.view.dialog;

import android.content.Context;

public final class DialogFactory {

    private DialogFactory() {
    }

    public static LoadingDialog createLoadingDialog(Context context) {
        return new LoadingDialog(context);
    }
}
