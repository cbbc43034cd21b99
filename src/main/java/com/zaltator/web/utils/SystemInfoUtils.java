/*
 * Builds version and device text from VersionUtils and android.os.Build.
 */
package com.zaltator.web.utils;

import android.os.Build;

public class SystemInfoUtils {

    /**
     * e.g. "1.0.0(1)"
     */
    public static String getAppVersion() {
        return VersionUtils.getVersionString() + "(" + VersionUtils.getVersionCode() + ")";
    }

    /**
     * Gives one line such as "app = 1.0.0(1) , model = maker model , android = release(sdk)".
     */
    public static String getAppInfo() {
        return "app = " + getAppVersion()
                + " , model = " + Build.MANUFACTURER + " " + Build.MODEL
                + " , android = " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
    }
}
