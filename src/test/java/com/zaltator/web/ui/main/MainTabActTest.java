/*
 * Tests the main screen's three web tabs. It covers the tab indicators and start URLs, the bridge
 * that pages call as window.webInteract, and back handling through the page's goBackUrl. It also
 * covers load errors and their retry, reloading a tab that has left its start page, and the title
 * tap that shows the version. Each test starts from a fresh, fully set-up MainTabAct and finds its
 * fragments by tag. The helpers play the web engine's part: they call the WebViewClient callbacks
 * directly, then advance the main looper 300 ms so the delayed loading and failure view changes
 * take effect.
 */
package com.zaltator.web.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zaltator.web.R;
import com.zaltator.web.listener.OnViolentLisenter;
import com.zaltator.web.utils.SystemConstant;
import com.zaltator.web.widget.webview.OfficialWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainTabActTest {

    /**
     * Kept for pause and resume in the reload test.
     */
    private ActivityController<MainTabAct> controller;
    private MainTabAct main;
    private BaseWebFragment home;
    private BaseWebFragment product;
    private BaseWebFragment mall;

    @Before
    public void startMainScreen() {
        controller = Robolectric.buildActivity(MainTabAct.class).setup();
        main = controller.get();
        home = tab(MainTabAct.TAB_HOME);
        product = tab(MainTabAct.TAB_PRODUCT);
        mall = tab(MainTabAct.TAB_MALL);
    }

    /**
     * The fragments were added under the tab tags, so the fragment manager finds them by tag.
     */
    private BaseWebFragment tab(String tag) {
        return (BaseWebFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String lastUrl(BaseWebFragment fragment) {
        // Robolectric records the last URL given to loadUrl, javascript: URLs included.
        return shadowOf(fragment.mWebView).getLastLoadedUrl();
    }

    private static WebViewClient client(BaseWebFragment fragment) {
        return shadowOf(fragment.mWebView).getWebViewClient();
    }

    /**
     * The web engine reports the page in; the loading view keeps its 300 ms.
     */
    private static void pageFinished(BaseWebFragment fragment, String url) {
        client(fragment).onPageFinished(fragment.mWebView, url);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private static boolean shows(BaseWebFragment fragment, int viewId) {
        // Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
        return fragment.getView().findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    /**
     * What the page's script calls as window.webInteract.
     */
    private static OfficialWebView.WebInteract bridge(BaseWebFragment fragment) {
        // Robolectric keeps objects added with addJavascriptInterface by name, so the test calls
        // the bridge directly on the test thread, as a page script would.
        return (OfficialWebView.WebInteract) shadowOf(fragment.mWebView).getJavascriptInterface("webInteract");
    }

    /**
     * Clicking an indicator changes the TabHost's current tab, which runs TabUtils.onTabChanged.
     */
    private void clickTab(int index) {
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(index).performClick();
    }

    private void assertTabSelected(int index, boolean selected, int iconId, int titleId) {
        View indicator = ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(index);
        TextView title = indicator.findViewById(R.id.tv_tab_title);
        assertEquals(main.getString(titleId), title.getText().toString());
        // Text colour is compared against the resolved selected or unselected colour resource.
        assertEquals(main.getColor(selected ? R.color.bottom_tab_text_selected : R.color.bottom_tab_text_unselected),
                title.getCurrentTextColor());
        ImageView icon = indicator.findViewById(R.id.iv_tab_icon);
        // getCreatedFromResId tells which mipmap the icon was loaded from, so selected and
        // unselected icons can be told apart.
        assertEquals(iconId, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private static WebResourceRequest request(final String url, final boolean mainFrame) {
        // Minimal request for the client callbacks; only the URL and the main-frame flag vary.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    private static void loadFails(BaseWebFragment fragment, String url, boolean mainFrame) {
        // Reports a host lookup failure for the URL. mainFrame false models a failed sub-resource
        // rather than the page itself.
        client(fragment).onReceivedError(fragment.mWebView, request(url, mainFrame), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void threeTabsLoadTheirPagesAndTheSelectedIndicatorFollowsTheTab() {
        // Three indicators, one per tab.
        assertEquals(3, ((TabWidget) main.findViewById(android.R.id.tabs)).getTabCount());
        // The light status bar flag is on for the main screen.
        assertTrue((main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertTabSelected(0, true, R.mipmap.ic_tab_home_selected, R.string.str_tab_home);
        assertTabSelected(1, false, R.mipmap.ic_tab_product_unselected, R.string.str_tab_product);
        assertTabSelected(2, false, R.mipmap.ic_tab_mall_unselected, R.string.str_tab_mall);
        // Every tab loads its start URL at launch, not only the selected one.
        assertEquals(SystemConstant.TAB_HOME_URL, lastUrl(home));
        assertEquals(SystemConstant.TAB_PRODUCT_URL, lastUrl(product));
        assertEquals(SystemConstant.TAB_MALL_URL, lastUrl(mall));
        // The loading view shows until the page reports finished.
        assertTrue(shows(home, R.id.layout_duck_loading));
        assertFalse(home.isHidden());
        assertTrue(product.isHidden());
        // a page's alert or select popup needs the screen's window
        assertSame(main, home.mWebView.getContext());

        // After onPageFinished and 300 ms the loading view is gone.
        pageFinished(home, SystemConstant.TAB_HOME_URL);
        assertFalse(shows(home, R.id.layout_duck_loading));

        // Switching tabs swaps which fragment is hidden and moves the selected icon and colour.
        clickTab(1);
        assertTrue(home.isHidden());
        assertFalse(product.isHidden());
        assertTabSelected(0, false, R.mipmap.ic_tab_home_unselected, R.string.str_tab_home);
        assertTabSelected(1, true, R.mipmap.ic_tab_product_selected, R.string.str_tab_product);
        assertTabSelected(2, false, R.mipmap.ic_tab_mall_unselected, R.string.str_tab_mall);
    }

    @Test
    public void pageBridgeSwitchesAndRefreshesTabsClosesAndDownloads() {
        // Mall is finished first, so the loading view seen below can only come from the switch.
        pageFinished(mall, SystemConstant.TAB_MALL_URL);
        assertFalse(shows(mall, R.id.layout_duck_loading));

        // A bridge call from the home page selects the mall tab and reloads its start URL, which
        // brings back its loading view.
        bridge(home).toTabMall();
        assertFalse(mall.isHidden());
        assertTrue(home.isHidden());
        assertTrue(shows(mall, R.id.layout_duck_loading));
        assertEquals(SystemConstant.TAB_MALL_URL, lastUrl(mall));

        // Any tab's bridge can select any tab; after these two calls only home is visible.
        bridge(mall).toTabProduct();
        assertFalse(product.isHidden());
        bridge(product).toTabHome();
        assertFalse(home.isHidden());
        assertTrue(mall.isHidden() && product.isHidden());

        // downloadApp turns the URL into an ACTION_VIEW intent and leaves the screen open.
        bridge(home).downloadApp("http://127.0.0.1:18090/download/app.apk");
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:18090/download/app.apk", download.getDataString());
        assertFalse(main.isFinishing());

        // the site's own links load in the tab; a link to another site opens outside, away from the bridge
        assertFalse(client(home).shouldOverrideUrlLoading(home.mWebView, request(SystemConstant.TAB_HOME_URL + "/news", true)));
        // false lets the web view load the site's own link, so no intent is started.
        assertNull(shadowOf(main).getNextStartedActivity());
        // true means the app took the link: another site's URL goes out as an ACTION_VIEW intent.
        assertTrue(client(home).shouldOverrideUrlLoading(home.mWebView, request("http://other.example/page", true)));
        Intent outside = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://other.example/page", outside.getDataString());

        // closeWebView finishes the whole screen.
        bridge(home).closeWebView();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAsksThePageForGoBackUrlAndClosesWithoutOne() {
        pageFinished(home, SystemConstant.TAB_HOME_URL);
        // A full back press, down then up, after the page has finished.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back does not close at once. It loads a javascript: URL that asks whether the page has
        // goBackUrl, and the page answers through hasBackUrlMethod.
        assertTrue(lastUrl(home).startsWith("javascript:if(typeof goBackUrl == \"function\")"));
        assertFalse(main.isFinishing());

        // Answer true makes the screen call goBackUrl. That call is posted, so the looper runs
        // before the check.
        bridge(home).hasBackUrlMethod(true);
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:goBackUrl();", lastUrl(home));
        assertFalse(main.isFinishing());

        // Answer false closes the screen.
        bridge(home).hasBackUrlMethod(false);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAfterALoadErrorClosesAtOnce() {
        // After a failed main-frame load, back skips the goBackUrl question: the screen finishes
        // and the last URL is still the page, not a javascript: call.
        loadFails(home, SystemConstant.TAB_HOME_URL, true);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(SystemConstant.TAB_HOME_URL, lastUrl(home));
    }

    @Test
    public void mainFrameErrorShowsFailureViewAndTapRetriesOnlyOnline() {
        String failed = SystemConstant.TAB_HOME_URL + "/news";
        // A failed sub-resource leaves the page's views alone.
        loadFails(home, failed, false);
        assertFalse(shows(home, R.id.layout_load_duck_fail));

        // A failed main-frame load swaps the loading view for the failure view.
        loadFails(home, failed, true);
        assertTrue(shows(home, R.id.layout_load_duck_fail));
        assertFalse(shows(home, R.id.layout_duck_loading));

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // No active network, which NetworkUtils reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Reset before each tap so an earlier click's time does not affect this one.
        OnViolentLisenter.mLastClickTimeStamp = 0;
        // Offline, the tap shows the net error toast and loads nothing. The last URL is still the
        // start URL, and the failure view stays.
        home.getView().findViewById(R.id.layout_load_duck_fail).performClick();
        assertEquals(main.getString(R.string.str_net_error), ShadowToast.getTextOfLatestToast());
        assertEquals(SystemConstant.TAB_HOME_URL, lastUrl(home));
        assertTrue(shows(home, R.id.layout_load_duck_fail));

        // Back online, the same tap reloads the URL that failed, not the start URL, and the
        // loading view returns.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        OnViolentLisenter.mLastClickTimeStamp = 0;
        home.getView().findViewById(R.id.layout_load_duck_fail).performClick();
        assertEquals(failed, lastUrl(home));
        assertTrue(shows(home, R.id.layout_duck_loading));

        // A finished load clears both the failure and the loading view.
        pageFinished(home, failed);
        assertFalse(shows(home, R.id.layout_load_duck_fail));
        assertFalse(shows(home, R.id.layout_duck_loading));
    }

    @Test
    public void tabShownAgainReloadsItsPageOnlyWhenItLeftIt() {
        pageFinished(home, SystemConstant.TAB_HOME_URL);
        // Pause and resume while still on the start page reload nothing.
        controller.pause().resume();
        assertFalse(shows(home, R.id.layout_duck_loading));

        // The tab now sits on another page of the site.
        pageFinished(home, SystemConstant.TAB_HOME_URL + "/news");
        // Leaving the tab and coming back reloads its start URL, with the loading view.
        clickTab(1);
        clickTab(0);
        assertTrue(shows(home, R.id.layout_duck_loading));
        assertEquals(SystemConstant.TAB_HOME_URL, lastUrl(home));

        pageFinished(home, SystemConstant.TAB_HOME_URL + "/news");
        // Pause and resume also reload once the tab is off its start page.
        controller.pause().resume();
        assertTrue(shows(home, R.id.layout_duck_loading));
    }

    @Test
    public void elevenQuickTapsOnTheTitleShowTheVersion() {
        // The title is in the home fragment's own view and shows the home tab name.
        TextView title = home.getView().findViewById(R.id.tv_topbar_title);
        assertEquals(main.getString(R.string.str_tab_home), title.getText().toString());
        // Ten back-to-back taps show nothing; the eleventh shows the version in getAppVersion's
        // format.
        for (int i = 0; i < 10; i++) {
            title.performClick();
        }
        assertNull(ShadowToast.getLatestToast());
        title.performClick();
        assertEquals("1.0.0(1)", ShadowToast.getTextOfLatestToast());
    }
}
