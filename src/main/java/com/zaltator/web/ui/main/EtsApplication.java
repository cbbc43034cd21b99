/*
 * Application entry point that keeps the application context, a Handler and the id of the thread
 * running onCreate in static fields for global access. It resolves the app's storage folder into
 * SystemConstant, sets the file log level and then starts the TCAgent analytics SDK. The static
 * getters return null or 0 until onCreate has run.
 */
package com.zaltator.web.ui.main;

import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import com.zaltator.web.utils.FileLogUtils;
import com.zaltator.web.utils.SdUtils;
import com.zaltator.web.utils.SystemConstant;
import com.zaltator.web.utils.UIUtils;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;

public class EtsApplication extends MultiDexApplication {
    private static final String LOG_TAG = "EtsApplication";

    private static Context _context = null;
    private static Handler mMainHandler = null;
    private static long mMainThreadId;

    @Override
    public void onCreate() {
        super.onCreate();
        init();

        int openTcAgent = 1;
        if (openTcAgent > 0) {
            initTCAgent();
        }

        FileLogUtils.i(LOG_TAG, "onCreate : done OPEN_TC_AGENT = " + openTcAgent);
    }

    public static Context getContext() {
        return _context;
    }

    private void initTCAgent() {
        TCAgent.LOG_ON = false;
        // 参数: TalkingData App ID, 渠道 ID
        TCAgent.init(this, "YOUR_TALKINGDATA_APP_ID", SystemConstant.CHANNEL);
        // The SDK also reports uncaught exceptions.
        TCAgent.setReportUncaughtExceptions(true);
        TCAgent.setAntiCheatingEnabled(this, true);
    }

    private void init() {
        _context = this;

        // Created during onCreate on the main thread, so it posts to the main looper.
        mMainHandler = new Handler();
        mMainThreadId = Thread.currentThread().getId();

        // A null folder only produces a toast, and APP_BASE_USER_DIR keeps its previous value.
        File appBaseFolder = SdUtils.getAppBaseFold();
        if (appBaseFolder == null) {
            UIUtils.showShortToast("存储设备已满或不可用");
        } else {
            SystemConstant.APP_BASE_USER_DIR = appBaseFolder.getAbsolutePath();
            FileLogUtils.i(LOG_TAG, "init:[SystemConstant.APP_BASE_USER_DIR==" + SystemConstant.APP_BASE_USER_DIR + "]");
        }
        initLog();
    }

    private void initLog() {
        // Debug logging when SystemConstant.isOnTest() is true, warnings and above otherwise.
        if (SystemConstant.isOnTest()) {
            FileLogUtils.setLogLevel(FileLogUtils.LogLevel.DEBUG);
        } else {
            FileLogUtils.setLogLevel(FileLogUtils.LogLevel.WARN);
        }
    }

    public static long getmMainThreadId() {
        return mMainThreadId;
    }

    public static Handler getmMainHandler() {
        return mMainHandler;
    }
}
