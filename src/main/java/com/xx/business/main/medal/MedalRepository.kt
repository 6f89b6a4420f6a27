/*
 * Requests the user's medal summary using the login token, and turns the JSON reply into a
 * MineMedalInfo or into a failure code for the caller. fetchMedalInfo hands HttpClient a
 * MedalInfoCallback that wraps the caller's DataCallback. That wrapper then reports each response
 * or transport error to the caller's callback.
 */
package com.xx.business.main.medal

import android.text.TextUtils
import com.xx.business.ApiConstants
import com.xx.business.app.config.AppSettings
import com.xx.business.http.HttpCallback
import com.xx.business.http.HttpClient
import com.xx.business.main.bean.MineMedalInfo
import com.xx.common.callback.DataCallback
import com.xx.lib.common.utils.CodeParser
import com.xx.lib.common.util.JsonUtil
import org.json.JSONObject

object MedalRepository {

    fun fetchMedalInfo(callback: DataCallback<MineMedalInfo>) {
        val params = hashMapOf<String, String>()
        params["lt"] = AppSettings.getLoginToken()
        HttpClient.request(ApiConstants.MINE_MEDAL_URL, params, MedalInfoCallback(callback))
    }

    class MedalInfoCallback(private val callback: DataCallback<MineMedalInfo>) : HttpCallback {
        override fun onResponse(jsonString: String) {
            // An empty body, like one that is not JSON, is reported as failure code -1 with an empty
            // message.
            if (TextUtils.isEmpty(jsonString)) {
                callback.onFailure(-1, "");
                return
            }
            try {
                val json = JSONObject(jsonString)
                // optString returns an empty string for missing keys rather than throwing, so a
                // reply without "code" falls through to the failure branch.
                val code = json.optString("code")
                val message = json.optString("message")
                if ("0" == code) {
                    val data = json.optString("data")
                    // The "data" field is read as a string and parsed on its own; if JsonUtil
                    // returns null, the failure uses -1 with the server's message.
                    val medalInfo = JsonUtil.fromJson(data, MineMedalInfo::class.java)
                    if (medalInfo != null) {
                        callback.onSuccess(medalInfo)
                    } else {
                        callback.onFailure(-1, message)
                    }
                } else {
                    // Non-zero codes reach the caller as converted by CodeParser.parseInt,
                    // together with the server's message.
                    callback.onFailure(CodeParser.parseInt(code), message)
                }
            } catch (e: Exception) {
                // Malformed JSON, or any exception thrown inside the try block (including one from
                // callback.onSuccess), ends here as -1 with an empty message.
                e.printStackTrace()
                callback.onFailure(-1, "")
            }
        }

        override fun onError(errorMsg: String) {
            // Transport errors keep HttpClient's message but always use code -1.
            callback.onFailure(-1, errorMsg)
        }
    }
}
