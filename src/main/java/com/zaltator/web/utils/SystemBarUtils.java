/*
 * Single lazily created instance whose one job is to make a screen's status bar white with dark
 * icons.
 */
package com.zaltator.web.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

public class SystemBarUtils {

    private static SystemBarUtils instance;

    public static SystemBarUtils getInstance() {
        if (instance == null) {
            instance = new SystemBarUtils();
        }
        return instance;
    }

    /**
     * White status bar with dark icons; older systems keep theirs.
     */
    public void setStatusBarLightMode(Activity activity) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23. Below that a white bar would
        // hide the light icons, so the bar is left as the system set it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            window.setStatusBarColor(Color.WHITE);
            View decorView = window.getDecorView();
            // ORs the flag in so the decor view's other visibility flags stay set.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
