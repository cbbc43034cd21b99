/*
 * Reads screen size and density from the app context's display metrics, and looks up the system
 * status bar height through a screen's resources.
 */
package com.zaltator.web.utils;

import android.app.Activity;
import android.content.res.Resources;

public class DisplayUtils {

    public static int getDisplayWidth() {
        return UIUtils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return UIUtils.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2Px(float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 1.5 gives 15, and 1
        // dp at density 2.75 gives 3.25, cast to 3.
        return (int) (dp * UIUtils.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 0 when the system names no status bar height.
     */
    public static int getSystemStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
