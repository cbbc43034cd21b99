package com.zaltator.web.utils;

import android.util.Log;

import com.zaltator.web.utils.helper.LogFileManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs to logcat and, at or above the set level, to the log files in the "log" folder under
 * SystemConstant.APP_BASE_USER_DIR.
 */
public class FileLogUtils {

    public enum LogLevel {
        DEBUG, INFO, WARN, ERROR
    }

    /**
     * logcat cuts longer lines.
     */
    private static final int LOGCAT_MAX_LENGTH = 3000;

    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private static LogLevel mLogLevel = LogLevel.WARN;

    private static LogFileManager mLogFileManager;

    public static synchronized void setLogLevel(LogLevel logLevel) {
        mLogLevel = logLevel;
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        writeToFile(LogLevel.INFO, tag, msg);
    }

    /**
     * For long texts: logcat gets them in pieces, the file in one line.
     */
    public static void printStr(String tag, String msg) {
        String str = String.valueOf(msg);
        for (int start = 0; start < str.length(); start += LOGCAT_MAX_LENGTH) {
            Log.i(tag, str.substring(start, Math.min(str.length(), start + LOGCAT_MAX_LENGTH)));
        }
        writeToFile(LogLevel.INFO, tag, str);
    }

    /**
     * Lets go of the current file; the next line picks its file again.
     */
    public static synchronized void close() {
        mLogFileManager = null;
    }

    private static synchronized void writeToFile(LogLevel level, String tag, String msg) {
        if (level.compareTo(mLogLevel) < 0 || StringUtils.strEmpty(SystemConstant.APP_BASE_USER_DIR)) {
            return;
        }
        if (mLogFileManager == null) {
            mLogFileManager = new LogFileManager(SystemConstant.APP_BASE_USER_DIR + "/log");
        }
        mLogFileManager.writeLogToFile(TIME_FORMAT.format(new Date()) + " " + level.name().charAt(0)
                + "/" + tag + ": " + msg + "\n");
    }
}
