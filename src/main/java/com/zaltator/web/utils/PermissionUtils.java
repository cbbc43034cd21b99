/*
 * Checks and requests runtime permissions for writing external storage, and checks whether the app
 * may install packages. Results of requestStoragePermission arrive in the activity's
 * onRequestPermissionsResult under REQUEST_EXTERNAL_STORAGE. isForbidStoragePermission is only
 * meaningful after a denial, because the rationale flag is also false before the first request.
 */
package com.zaltator.web.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 6.0动态权限 申请工具类
 */

public class PermissionUtils {

    // 存储权限的请求码
    public static final int REQUEST_EXTERNAL_STORAGE = 1;
    // 写入内存卡权限
    private static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private static PermissionUtils instance;

    /**
     * Lazy singleton with no locking. The class keeps no state, so an extra instance created by a
     * race behaves the same.
     */
    public static PermissionUtils getInstance() {
        if (instance == null) {
            instance = new PermissionUtils();
        }
        return instance;
    }

    /**
     * 检查权限，只有Android M（即 api >= 23）系统才需要检查权限。
     *
     * @return true 表示有权限，否则表示无权限
     */
    private boolean isGrantedPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install time, so the check returns true without
        // asking.
        return (Build.VERSION.SDK_INT < 23) || isGranted(ContextCompat.checkSelfPermission(context, permission));
    }

    public boolean isGranted(int permissionResult) {
        return permissionResult == PackageManager.PERMISSION_GRANTED;
    }

    //开启权限申请
    private void requestPermission(Activity activity, int requestCode, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * @return true 表示不再弹出该权限的申请说明，否则可以继续提醒
     */
    public boolean isForbidRequestPermission(Activity activity, String permission) {
        // True both when the user chose not to be asked again and before any request has been
        // made, so read it after a denial.
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public boolean isHasStoragePermission(Context context) {
        return this.isGrantedPermission(context, WRITE_EXTERNAL_STORAGE);
    }

    public void requestStoragePermission(Activity activity) {
        this.requestPermission(activity, REQUEST_EXTERNAL_STORAGE, new String[]{WRITE_EXTERNAL_STORAGE});
    }

    public boolean isForbidStoragePermission(Activity activity) {
        return isForbidRequestPermission(activity, WRITE_EXTERNAL_STORAGE);
    }

    public boolean hasInstallPermission(Context context) {
        //如果当前手机android版本小于8.0 默认是true
        boolean flag = true;

        // API 26 added a per-app setting for installing packages; earlier versions always report
        // true.
        if (Build.VERSION.SDK_INT >= 26) {
            flag = context.getPackageManager().canRequestPackageInstalls();
        }

        return flag;
    }

}
