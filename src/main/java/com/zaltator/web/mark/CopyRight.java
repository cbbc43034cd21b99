package com.zaltator.web.mark;

import android.app.Activity;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zaltator.web.R;
import com.zaltator.web.utils.SystemInfoUtils;
import com.zaltator.web.utils.UIUtils;

/**
 * Watches a screen's keys and touches: pressCount presses, each within a second of the last, show
 * the copyright notice.
 */
public class CopyRight {

    /**
     * Largest gap, in the events' own ms timestamps, that still continues a run: a gap of exactly
     * 1000 keeps counting, 1001 starts over.
     */
    private static final long MAX_PRESS_SPACE = 1000;

    private Activity mActivity;
    private final int mPressCount;
    private int mCount = 0;
    private long mLastPressTime = 0;

    public CopyRight(Activity activity, int pressCount) {
        mActivity = activity;
        mPressCount = pressCount;
    }

    public void onEvent(InputEvent event, boolean isKey) {
        if (mActivity == null || !isPress(event, isKey)) {
            return;
        }
        long time = event.getEventTime();
        // A long gap starts a fresh run with this press as its first: with mPressCount 14, presses
        // at 0 ms and 1001 ms leave mCount at 1.
        if (mCount > 0 && time - mLastPressTime > MAX_PRESS_SPACE) {
            mCount = 0;
        }
        mLastPressTime = time;
        mCount++;
        if (mCount >= mPressCount) {
            // Cleared so the next notice needs a full new run.
            mCount = 0;
            UIUtils.showShortToast(mActivity.getString(R.string.str_copyright,
                    mActivity.getString(R.string.app_name), SystemInfoUtils.getAppVersion()));
        }
    }

    private boolean isPress(InputEvent event, boolean isKey) {
        if (isKey) {
            KeyEvent keyEvent = (KeyEvent) event;
            // Repeat count 0 keeps a held key to one press instead of one per auto-repeat.
            return keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0;
        }
        return ((MotionEvent) event).getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    public void onDestroy() {
        mActivity = null;
    }
}
