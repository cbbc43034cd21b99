/*
 * Tests screen behaviour reached through MainTabAct: the loading dialog and its minimum show time,
 * the top bar's title and colours, the analytics calls logged under the TCAgent tag, and results
 * routed to fragments. Before each test, startMainScreen builds a fresh MainTabAct through the
 * full setup lifecycle. Each test then acts on it and checks views, the latest dialog or logcat.
 */
package com.zaltator.web.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zaltator.web.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Kept so a test can drive later lifecycle steps such as pause.
     */
    private ActivityController<MainTabAct> controller;
    private MainTabAct main;

    @Before
    public void startMainScreen() {
        controller = Robolectric.buildActivity(MainTabAct.class).setup();
        main = controller.get();
    }

    @Test
    public void loadingDialogStaysUpAtLeast300Ms() {
        main.showLoadProgress();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("玩命加载中", ((TextView) dialog.findViewById(R.id.tv_load_duck_tip)).getText().toString());

        // With false the dialog is gone at once.
        main.hidenLoadProgress(false);
        assertFalse(dialog.isShowing());

        // shown again, the built dialog comes up at once and counts its 300 ms from here
        main.showLoadProgress();
        main.hidenLoadProgress(true);
        // With true right after showing, the hide waits: 200 ms later it still shows, and after
        // 100 ms more, 300 in total, it is gone.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(dialog.isShowing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void topBarEndsATooLongTitleInDotsAndTakesItsColours() {
        StringBuilder longTitle = new StringBuilder();
        // 400 characters, far more than the title view can hold, so the shown text must be cut.
        for (int i = 0; i < 400; i++) {
            longTitle.append('产');
        }
        // Null for the other two arguments is accepted.
        main.initTopBarView(null, longTitle.toString(), null);
        String shown = ((TextView) main.findViewById(R.id.tv_topbar_title)).getText().toString();
        assertTrue(shown.endsWith("..."));
        assertTrue(shown.length() < longTitle.length());

        // A line break in a title shows as a space.
        main.setTopBarTitle("产品\n中心");
        assertEquals("产品 中心", ((TextView) main.findViewById(R.id.tv_topbar_title)).getText().toString());

        // One call sets three things: the 0xFF43CB75 background, the white left arrow and a hidden
        // bottom line.
        main.setTopBarGreenBg();
        View bar = main.findViewById(R.id.layout_topbar_content);
        assertEquals(0xFF43CB75, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(R.mipmap.ic_top_arrow_white_left,
                shadowOf(((ImageView) main.findViewById(R.id.iv_topbar_left)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, main.findViewById(R.id.v_topbar_bottom_line).getVisibility());
    }

    @Test
    public void analyticsHearsPageStartAndEndAndTabEvents() {
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        // The third tab's click logs its tab event, and pause ends the page.
        controller.pause();
        // The analytics calls are read back from logcat under the TCAgent tag.
        List<String> calls = ShadowLog.getLogsForTag("TCAgent").stream().map(item -> item.msg).collect(Collectors.toList());
        // The first tab's event comes from startup, when adding the first tab makes it current.
        assertTrue(calls.contains("onEvent 主页_首页tab"));
        assertTrue(calls.contains("onEvent 主页_购买tab"));
        int start = calls.indexOf("onPageStart MainTabAct");
        // Page start must be logged, and before page end.
        assertTrue(start >= 0 && calls.indexOf("onPageEnd MainTabAct") > start);
    }

    /**
     * Records the result code its onActivityResult receives. It is public and static so the
     * fragment manager can create it again.
     */
    public static class ResultFragment extends Fragment {
        int resultCode;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.resultCode = resultCode;
        }
    }

    @Test
    public void aFragmentGetsTheResultOfTheScreenItStarted() {
        ResultFragment fragment = new ResultFragment();
        main.getSupportFragmentManager().beginTransaction().add(fragment, "result").commitNow();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        // Started through the fragment so the result is routed back to it, not only to the
        // activity.
        fragment.startActivityForResult(pick, 5);
        // receiveResult finds the started intent and delivers the result to the screen, which must
        // pass it on to the fragment.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, fragment.resultCode);
    }
}
