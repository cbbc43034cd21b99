/*
 * Reads and writes ints in the shared preferences file sys_share_pref. A new SharePrefHelper is
 * built on each call, so no helper is held between calls.
 */
package com.zaltator.web.utils;

import com.zaltator.web.utils.helper.SharePrefHelper;

/**
 * The app's own settings file.
 */
public class SysSharePrefUtils {

    private static final String SHARE_PREF_NAME = "sys_share_pref";

    private static SharePrefHelper getHelper() {
        return new SharePrefHelper(SHARE_PREF_NAME, UIUtils.getContext());
    }

    public static int getInt(String key, int defVal) {
        return getHelper().getInt(key, defVal);
    }

    public static void putInt(String key, int val) {
        getHelper().putInt(key, val);
    }
}
