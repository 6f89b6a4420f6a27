/*
 * Builds an explicit intent for the given activity class, copies in any extras and starts it from
 * the given context.
 */
package com.xx.lib.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts an activity by class; a null context starts nothing.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void startActivity(Context context, Class<?> activityClass, Bundle extras) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // A non-Activity context such as the application has no task for the new activity to join,
        // so FLAG_ACTIVITY_NEW_TASK is needed to start it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> activityClass) {
        startActivity(context, activityClass, null);
    }
}
