package com.zaltator.web.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.zaltator.web.R;
import com.zaltator.web.ui.main.EtsApplication;

public class UIUtils {

    public static Context getContext() {
        return EtsApplication.getContext();
    }

    /**
     * Inflated with no parent, so the root takes the layout params of whatever it is added to.
     */
    public static View getViewByLayoutId(int layoutId) {
        return getViewByLayoutId(getContext(), layoutId);
    }

    /**
     * With a screen's context, so views such as a web view can open dialogs on its window.
     */
    public static View getViewByLayoutId(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * Runs at once on the main thread, else posts to it.
     */
    public static void runUiThread(Runnable runnable) {
        if (Thread.currentThread().getId() == EtsApplication.getmMainThreadId()) {
            runnable.run();
        } else {
            EtsApplication.getmMainHandler().post(runnable);
        }
    }

    public static void showShortToast(final String text) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the network error toast when offline.
     *
     * @return true when offline
     */
    public static boolean showNetErrorToast() {
        if (NetworkUtils.isNetworkConnected()) {
            return false;
        }
        showShortToast(getContext().getString(R.string.str_net_error));
        return true;
    }

    public static int dip2px(float dip) {
        return DisplayUtils.dp2Px(dip);
    }
}
