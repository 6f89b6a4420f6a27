/*
 * Writes an event error as one logcat line: event, api and detail joined by spaces.
 */
package com.xx.business.stat.report;

import android.util.Log;

public final class EventReporter {
    private static final String TAG = "EventReporter";

    private EventReporter() {
    }

    public static void reportError(String event, String api, String detail) {
        Log.e(TAG, event + " " + api + " " + detail);
    }
}
