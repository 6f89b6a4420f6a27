/*
 * Writes an error as one logcat error line: type, url and detail joined by spaces.
 */
package com.xx.business.stat.report;

import android.util.Log;

public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void report(String errorType, String url, String detail) {
        Log.e(TAG, errorType + " " + url + " " + detail);
    }
}
