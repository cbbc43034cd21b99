/*
 * Reads the installed version from the package manager and runs the update check. autoCheckUpdate
 * sends ClientMobileUpdateRequest with the version name. On success, showUpdate compares version
 * codes and picks the forced or the common dialog; both get an OK listener that opens the download
 * URL. The caller's listener hears each result after this class's own handling.
 */
package com.zaltator.web.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import com.zaltator.web.request.baserequest.UIDataListener;
import com.zaltator.web.request.update.ClientMobileUpdateRequest;
import com.zaltator.web.request.update.UpdateRes;

public class VersionUtils {

    private static final String LOG_TAG = "VersionUtils";

    /**
     * Looks up this app's own package. Any failure is logged and gives null, which the getters
     * turn into "" and 0.
     */
    private static PackageInfo getPackageInfo() {
        Context context = UIUtils.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            FileLogUtils.i(LOG_TAG, "getPackageInfo: " + e);
            return null;
        }
    }

    public static String getVersionString() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Asks the server for the latest release and offers it when it is newer than this app: a
     * forced release always, a common one unless its version was ignored. Errors are only logged.
     *
     * @param listener also hears the result; may be null
     */
    public static void autoCheckUpdate(final Activity activity, final UIDataListener<UpdateRes> listener) {
        ClientMobileUpdateRequest request = new ClientMobileUpdateRequest(activity);
        // The server gets the version name, while the decision to offer is made here on version
        // codes.
        request.setClient_version(getVersionString());
        request.setUiDataListener(new UIDataListener<UpdateRes>() {
            @Override
            public void onSuccess(UpdateRes data) {
                // The dialog decision runs first; the caller's listener then gets the same data.
                showUpdate(activity, data);
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage, String errorData) {
                FileLogUtils.i(LOG_TAG, "autoCheckUpdate errorCode = " + errorCode + " , errorMessage = " + errorMessage);
                if (listener != null) {
                    listener.onError(errorCode, errorMessage, errorData);
                }
            }
        });
        request.sendPostRequest();
    }

    private static void showUpdate(final Activity activity, final UpdateRes data) {
        int verInt = data.getVersion_code();
        FileLogUtils.i(LOG_TAG, "showUpdate offered = " + verInt + " , current = " + getVersionCode());
        // Only a strictly higher code is offered: 2 against 1 goes on, while 1 against 1 stops. If
        // the package lookup failed, the installed code reads 0 and any positive offer goes on.
        if (verInt <= getVersionCode()) {
            return;
        }
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the URL in whatever handles ACTION_VIEW for it. No handler or an
                    // unparsable URL is only logged.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getDownload_url())));
                } catch (Exception e) {
                    FileLogUtils.i(LOG_TAG, "download: " + e);
                }
            }
        };
        if (data.isForceUpdate()) {
            DialogUtils.showForceUpdateTipDlg(activity, data.getDescription(), data.getVersion_name(), verInt, okListener);
        } else if (SysSharePrefUtils.getInt("version_ignored", 0) != verInt) {
            DialogUtils.showCommonUpdateTipDlg(activity, data.getDescription(), data.getVersion_name(), verInt, okListener);
        }
    }
}
