/*
 * Looks up the current version on the server and, when a newer one exists, shows a confirm dialog
 * that opens the download URL. One eager instance holds an Activity for start; init must come
 * before start, or start does nothing, and release drops that reference. checkUpdate takes its
 * activity directly, so it works without init. Every check sends the installed version name, and a
 * reply is ignored once ActivityUtil.isInvalid reports its activity.
 */
package com.xx.business.update.manager

import android.app.Activity
import com.xx.business.ApiConstants
import com.xx.business.app.config.AppSettings
import com.xx.business.common.utils.ToastUtils
import com.xx.business.common.view.dialog.ConfirmDialog
import com.xx.business.http.HttpCallback
import com.xx.business.http.HttpClient
import com.xx.business.utils.ResourceUtils
import com.xx.common.util.Navigator
import com.xx.duoduoyundong.R
import com.xx.lib.common.utils.ActivityUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * Asks the server whether a newer version exists. The check at start speaks only when there is
 * one; a check the user asked for (from != 0) also reports "up to date" and failures.
 */
class UpdateManager private constructor() {

    /**
     * Used only by start; a check already in flight keeps the activity it was given.
     */
    private var activity: Activity? = null

    fun init(activity: Activity) {
        this.activity = activity
    }

    fun start() {
        // from = 0 marks the quiet check: it shows only the update dialog, with no toasts.
        activity?.let { check(it, 0) }
    }

    fun release() {
        activity = null
    }

    fun checkUpdate(activity: Activity, from: Int) {
        check(activity, from)
    }

    private fun check(activity: Activity, from: Int) {
        val params = hashMapOf("version_name" to AppSettings.getVersionName())
        HttpClient.request(ApiConstants.UPDATE_URL, params, object : HttpCallback {
            override fun onResponse(content: String) {
                // A dropped reply gives no toast, even for a check the user asked for.
                if (ActivityUtil.isInvalid(activity)) return
                val json = try {
                    JSONObject(content)
                } catch (e: JSONException) {
                    null
                }
                val data = json?.optJSONObject("data")
                // Failure covers text that isn't JSON, a code other than "0", and a missing data
                // object. Example: {"code":"0","data":{"has_update":false}} with from = 1 shows
                // "latest"; with from = 0 it shows nothing.
                if (json == null || "0" != json.optString("code") || data == null) {
                    if (from != 0) ToastUtils.show(R.string.core_update_failed)
                } else if (data.optBoolean("has_update")) {
                    showUpdateDialog(activity, data)
                } else if (from != 0) {
                    ToastUtils.show(R.string.core_update_latest)
                }
            }

            override fun onError(message: String) {
                if (from != 0) ToastUtils.show(R.string.core_update_failed)
            }
        })
    }

    private fun showUpdateDialog(activity: Activity, data: JSONObject) {
        // optString gives an empty string for a missing version_name or desc, so the message still
        // builds.
        val message = ResourceUtils.getString(
            R.string.core_update_found,
            data.optString("version_name"),
            data.optString("desc")
        )
        val downloadUrl = data.optString("download_url")
        // The tag comes back as dialogFrom in both callbacks. Cancel does nothing, so the check
        // ends there.
        ConfirmDialog.newInstance(activity, message, "dialog_from_update", object : ConfirmDialog.DialogCallback {
            override fun onConfirm(dialogFrom: String) {
                Navigator.openUrl(activity, downloadUrl)
            }

            override fun onCancel(dialogFrom: String) {
            }
        }).showDialog()
    }

    companion object {
        /**
         * Created when the companion loads, so getInstance always returns the same object.
         */
        private val instance = UpdateManager()

        @JvmStatic
        fun getInstance(): UpdateManager {
            return instance
        }
    }
}
