/*
 * Throwable handler that dismisses the given ConfirmDialog on every call, ignoring the throwable.
 */
package com.xx.business.ktx

import com.xx.business.common.view.dialog.ConfirmDialog

private class CommonDialogErrorHandler(private val commonDialog: ConfirmDialog) : Function1<Throwable, Unit> {

    override fun invoke(throwable: Throwable) {
        commonDialog.dismissDialog()
    }

}
