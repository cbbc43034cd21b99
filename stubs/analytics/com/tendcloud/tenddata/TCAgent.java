package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK, which no package registry serves: it has only the members the
 * app calls, sends nothing anywhere and logs each call under the tag "TCAgent".
 */
public class TCAgent {
    private static final String LOG_TAG = "TCAgent";

    public static boolean LOG_ON = false;

    public static void init(Context context, String appId, String channelId) {
        Log.i(LOG_TAG, "init appId = " + appId + " , channel = " + channelId);
    }

    public static void setReportUncaughtExceptions(boolean report) {
        Log.i(LOG_TAG, "setReportUncaughtExceptions " + report);
    }

    public static void setAntiCheatingEnabled(Context context, boolean enabled) {
        Log.i(LOG_TAG, "setAntiCheatingEnabled " + enabled);
    }

    public static void onPageStart(Context context, String pageName) {
        Log.i(LOG_TAG, "onPageStart " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.i(LOG_TAG, "onPageEnd " + pageName);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(LOG_TAG, "onEvent " + eventId);
    }
}
