/*
 * Opens pages: openUrl and its fixed-address shortcuts build a VIEW intent, openExchange and
 * openSportList target app activities, and every launch goes through start. A null context, or a
 * null or empty url, makes the call return without doing anything.
 */
package com.xx.common.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.xx.business.ApiConstants
import com.xx.business.http.HttpClient
import com.xx.business.main.view.activity.MainActivity
import com.xx.business.stepexchange.StepExchangeActivity

object Navigator {

    /**
     * A path starting with "/" is a page of the app's server; any other address is opened as given.
     */
    @JvmStatic
    fun openUrl(context: Context?, url: String?) {
        if (context == null || url.isNullOrEmpty()) return
        // A server path beginning with "/" is turned into a full address by HttpClient.fullUrl;
        // any other string is parsed as given.
        val address = if (url.startsWith("/")) HttpClient.fullUrl(url) else url
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse(address)))
    }

    @JvmStatic
    fun openWeather(context: Context?) {
        openUrl(context, ApiConstants.WEATHER_PAGE_URL)
    }

    @JvmStatic
    fun openCoin(context: Context?) {
        openUrl(context, ApiConstants.COIN_PAGE_URL)
    }

    @JvmStatic
    fun openMedal(context: Context?) {
        openUrl(context, ApiConstants.MEDAL_PAGE_URL)
    }

    @JvmStatic
    fun openAccountCancel(context: Context?) {
        openUrl(context, ApiConstants.ACCOUNT_CANCEL_URL)
    }

    @JvmStatic
    fun openExchange(context: Context?) {
        if (context == null) return
        start(context, Intent(context, StepExchangeActivity::class.java))
    }

    @JvmStatic
    fun openSportList(context: Context?) {
        if (context == null) return
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("key_to_switch_page_tag", "_Sport")
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task, closing
        // activities above it and delivering the intent to onNewIntent instead of creating a new
        // instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        start(context, intent)
    }

    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) {
            // Starting an activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
