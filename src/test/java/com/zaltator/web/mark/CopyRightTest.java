package com.zaltator.web.mark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zaltator.web.ui.main.MainTabAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CopyRightTest {

    /**
     * Raised by each press, so every event's time is the previous one plus the given gap.
     */
    private long time = 10_000;

    /**
     * One touch or one key press on the screen, the given time after the last one.
     */
    private void press(Activity screen, long after, boolean isKey) {
        time += after;
        if (isKey) {
            // The up comes 50 ms later and is ignored; only the down with repeat count 0 counts.
            screen.dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP, 0));
            screen.dispatchKeyEvent(new KeyEvent(time, time + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP, 0));
        } else {
            screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        }
    }

    @Test
    public void fourteenQuickPressesShowTheNoticeAndFewerOrAPauseDoNot() {
        MainTabAct main = Robolectric.buildActivity(MainTabAct.class).setup().get();
        // 13 presses 300 ms apart, alternating key and touch, stay one short of the 14 needed.
        for (int i = 0; i < 13; i++) {
            press(main, 300, i % 2 == 0);
        }
        assertNull(ShadowToast.getLatestToast());
        // The 1001 ms gap restarts the count at 1. Twelve more at exactly 1000 ms each continue
        // the run to 13.
        press(main, 1001, true);
        for (int i = 0; i < 12; i++) {
            press(main, 1000, false);
        }
        assertNull(ShadowToast.getLatestToast());

        // The 14th press of the run shows the notice, name and version filled in.
        press(main, 1000, false);
        assertEquals("Zaltator 1.0.0(1)\nCopyright © Zaltator. All rights reserved.", ShadowToast.getTextOfLatestToast());
    }
}
