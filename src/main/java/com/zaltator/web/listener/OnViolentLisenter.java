/*
 * Throttles clicks: a click is rejected when it comes within 500 ms of the last accepted click,
 * timed by one static stamp shared by every instance.
 */
package com.zaltator.web.listener;

import com.zaltator.web.utils.FileLogUtils;

/**
 * @说明 防止暴力点击的白包控件
 */
public class OnViolentLisenter {
    final static String LOG_TAG = "OnViolentLisenter";

    /**
     * Static, so an accepted click on any listener blocks clicks on all others for 500 ms; the
     * initial zero lets the first click pass.
     */
    public static long mLastClickTimeStamp = 0;

    /**
     * 判断是否是恶意点击
     *
     * @return true: 恶意，false: 不恶意
     */
    public boolean isViolentClick() {
        long currentTimeStamp = System.currentTimeMillis();
        if (Math.abs(mLastClickTimeStamp - currentTimeStamp) < 500) {
            FileLogUtils.i(LOG_TAG, "isViolentClick [" + mLastClickTimeStamp + "," + currentTimeStamp + "]");
            return true;
        }
        // Only accepted clicks move the stamp, so rejected taps don't extend the window.
        mLastClickTimeStamp = currentTimeStamp;
        return false;
    }
}
