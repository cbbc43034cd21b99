/*
 * Wraps one private-mode SharedPreferences store whose name is fixed at construction. Getters
 * delegate to the store and return the caller's default when a key is absent; the short forms use
 * null for strings and false for booleans. Each put or remove opens its own editor and calls
 * commit, which writes synchronously before returning.
 */
package com.zaltator.web.utils.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharePrefHelper {

    private SharedPreferences mSharedPref;

    private String mSharePrefName;

    public SharePrefHelper(String sharePref, Context context) {
        this.mSharePrefName = sharePref;
        this.mSharedPref = context.getSharedPreferences(mSharePrefName, Context.MODE_PRIVATE);
    }

    public String getStrVal(String key) {
        return getStrVal(key, null);
    }

    public String getStrVal(String key, String defVal) {
        return mSharedPref.getString(key, defVal);
    }

    public int getInt(String key, int defVal) {
        return mSharedPref.getInt(key, defVal);
    }

    public float getFloat(String key, float defVal) {
        return mSharedPref.getFloat(key, defVal);
    }

    /**
     * defVal is unboxed when passed to getLong, so it must not be null.
     */
    public Long getLong(String key, Long defVal) {
        return mSharedPref.getLong(key, defVal);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean val) {
        return mSharedPref.getBoolean(key, val);
    }

    public void putStr(String key, String val) {
        // The boolean result of commit is ignored, so a failed write goes unreported.
        mSharedPref.edit().putString(key, val).commit();
    }

    public void putInt(String key, int val) {
        mSharedPref.edit().putInt(key, val).commit();
    }

    public void putFloat(String key, float val) {
        mSharedPref.edit().putFloat(key, val).commit();
    }

    public void putLong(String key, long val) {
        mSharedPref.edit().putLong(key, val).commit();
    }

    public void putBoolean(String key, boolean val) {
        mSharedPref.edit().putBoolean(key, val).commit();
    }

    public void remove(String key) {
        mSharedPref.edit().remove(key).commit();
    }

    /**
     * Returns every stored key with its value.
     */
    public Map<String, ?> getAll() {
        return mSharedPref.getAll();
    }
}
