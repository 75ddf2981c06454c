/*
 * Static helpers: screen size in pixels from the resources' display metrics, event logging under
 * the DBT-Event tag, and file Uris.
 */
package com.weltaria.common;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class BaseActivityHelper {
    private static final String TAG = "DBT-Event";

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * No analytics service is here, so the event is reported to the log.
     */
    public static void onEvent(String eventId, String value) {
        UserApp.LogD(TAG, eventId + ": " + value);
    }

    /**
     * Gives a file-scheme Uri built straight from the path, with no content provider involved.
     */
    public static Uri getFileUri(Context context, File file) {
        return Uri.fromFile(file);
    }
}
