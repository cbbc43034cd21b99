/*
 * Base fragment for a page shown in an OfficialWebView. initView wires the title, web client, page
 * listener and retry panel, and initData shows the loading overlay and loads mWebUrl. Page
 * callbacks keep three pieces of shared state in step: loadError, the last successfully finished
 * URL and whether a page has finished. These decide when the page reloads on resume or unhide and
 * what the back action does. Navigation requests from the page and from back() go through
 * toJumpMethod, which maps a numeric code to a call on the hosting MainTabAct.
 */
package com.zaltator.web.ui.main;

import android.annotation.TargetApi;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zaltator.web.R;
import com.zaltator.web.listener.OnOfficialWebListener;
import com.zaltator.web.listener.OnViolentClickListener;
import com.zaltator.web.utils.FileLogUtils;
import com.zaltator.web.utils.SystemInfoUtils;
import com.zaltator.web.utils.UIUtils;
import com.zaltator.web.widget.webview.OfficialWebView;

/**
 * 描    述: 官网WebFragment基类
 */
public abstract class BaseWebFragment extends BaseFragment {
    public OfficialWebView mWebView;
    /**
     * Set by a main-frame load error and cleared only by the retry panel or initData; while set,
     * onPageFinished keeps the fail panel and back() finishes the activity.
     */
    public boolean loadError = false;
    public String loadErrorUrl = "";
    /**
     * Empty unless the last page finished without error; it is compared with mWebUrl to decide
     * whether a reload is due.
     */
    public String loadFinishUrl = "";
    /**
     * mWebUrl and mTitle must be set before onActivityCreated, since initView shows the title then
     * and initData loads this URL.
     */
    public String mWebUrl = "";
    public String mTitle = "";

    private long lastClickTime = 0;
    private int count = 0;
    /**
     * Stays false until a page finishes, so resume and unhide do not trigger a reload while the
     * first load is still running.
     */
    private boolean isPageFinished = false;

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the site's own pages load here, since every page in this view can call
            // webInteract; a link to another site opens outside the app.
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mWebUrl).getHost())) {
                return false;
            }
            toJumpMethod(4, url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            FileLogUtils.i(LOG_TAG, "onPageFinished loadError = " + loadError + " , "
                    + "url = " + url);
            isPageFinished = true;
            // onPageFinished also fires after a failed load, so the URL is cleared first and set
            // only when no error was recorded.
            loadFinishUrl = "";
            if (!loadError) {
                loadFinishUrl = url;
                hideDuckLoadFailView();
                // Delay 0 still honours the overlay's minimum display time.
                hideDelayDuckLoadView(0, 0, null);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only below Android M; from M on, the newer overload handles errors and its super
            // call forwards main-frame errors to this one, so the check prevents handling them
            // twice.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                loadError = true;
                showDuckLoadFailView();
                hideDelayDuckLoadView(0, 0, null);
                loadErrorUrl = failingUrl;
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Android M以上才支持  如果是主dom url,则显示错误
            if (request.isForMainFrame()) {
                loadError = true;
                showDuckLoadFailView();
                hideDelayDuckLoadView(0, 0, null);
                // Remembered so the retry panel reloads the page that failed, not mWebUrl.
                loadErrorUrl = request.getUrl().toString();
            }
        }
    };
    private OnOfficialWebListener officialWebListener = new OnOfficialWebListener() {
        @Override
        public void toTabHome() {
            toJumpMethod(1);
        }

        @Override
        public void toTabProduct() {
            toJumpMethod(2);
        }

        @Override
        public void toTabMall() {
            toJumpMethod(3);
        }

        @Override
        public void toDownloadApp(String url) {
            toJumpMethod(4, url);
        }

        @Override
        public void hasBackUrlMethod(boolean isHas) {
            if (isHas && mWebView != null && !loadError) {
                mWebView.backUpUrl();
            } else {
                toJumpMethod(5);
            }
        }

        @Override
        public void closeWebView() {
            toJumpMethod(6);
        }
    };

    @Override
    public void initView() {
        initDuckLoadView();
        initDuckFailView();

        TextView mTvTitle = mRootView.findViewById(R.id.tv_topbar_title);
        mWebView = mRootView.findViewById(R.id.web);

        mTvTitle.setText(mTitle);
        mTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleClick();
            }
        });
        mWebView.setWebViewClient(webViewClient);
        mWebView.setOfficialWebListener(officialWebListener);

        // The panel is disabled while handling a tap to block re-entry. A retry happens only when
        // UIUtils.showNetErrorToast returns false; it then clears the error, shows the overlay and
        // reloads the failed URL.
        mLayoutDuckLoadFail.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                mLayoutDuckLoadFail.setEnabled(false);
                if (!UIUtils.showNetErrorToast()) {
                    loadError = false;
                    showDuckLoadView();
                    mWebView.loadUrl(loadErrorUrl);
                }
                mLayoutDuckLoadFail.setEnabled(true);
            }
        });
    }

    @Override
    public void initData() {
        showDuckLoadView();
        hideDuckLoadFailView();
        loadError = false;
        // Reset so that onResume and onHiddenChanged wait for this load to finish before
        // considering a reload.
        isPageFinished = false;
        mWebView.loadUrl(mWebUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both the resume and unhide paths use the same guard: the fragment is visible and a page
        // has already finished.
        if (!isHidden() && isPageFinished) {
            FileLogUtils.i(LOG_TAG, "onResume");

            checkAndFlushView(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden() && isPageFinished) {
            FileLogUtils.i(LOG_TAG, "onHiddenChanged");

            checkAndFlushView(false);
        }
    }

    /**
     * With isIgnoreError true the page always reloads. Otherwise it reloads only when no error is
     * set and the last finished URL differs from mWebUrl; for example, after the user has moved to
     * another page of the site, returning reloads mWebUrl.
     */
    public void checkAndFlushView(boolean isIgnoreError) {
        boolean isFlush = false;
        if (isIgnoreError) {
            isFlush = true;
        } else {
            if (!loadError && !TextUtils.equals(mWebUrl, loadFinishUrl)) {
                isFlush = true;
            }
        }
        FileLogUtils.i(LOG_TAG, "checkAndFlushView isIgnoreError = " + isIgnoreError +
                " , loadError = " + loadError + " , isFlush = " + isFlush);

        if (isFlush) {
            showDuckLoadView();
            hideDuckLoadFailView();
            isPageFinished = false;
            mWebView.loadUrl(mWebUrl);
        }
    }

    private void toJumpMethod(int method) {
        toJumpMethod(method, "");
    }

    private void toJumpMethod(int method, String url) {
        FileLogUtils.i(LOG_TAG, "toJumpMethod method = " + method);
        // The host context must be a MainTabAct or the cast throws; a detached fragment gets null
        // and the request is dropped.
        MainTabAct act = (MainTabAct) getContext();
        if (act != null) {
            switch (method) {
                case 1:
                    act.toTabHome();
                    break;
                case 2:
                    act.toTabProduct();
                    break;
                case 3:
                    act.toTabMall();
                    break;
                case 4:
                    act.toDownloadApp(url);
                    break;
                case 5:
                case 6:
                case 7:
                    act.finish();
                    break;
            }
        }
    }

    public void back() {
        if (mWebView != null) {
            // On an error page, back finishes the activity with code 7 instead of asking the web
            // view for history.
            if (loadError) {
                toJumpMethod(7);
            } else {
                mWebView.hasGoBackUrl();
            }
        }
    }

    public void titleClick() {
        FileLogUtils.i(LOG_TAG, "titleClick count = " + count);
        long clickTime = System.currentTimeMillis();
        // Taps more than a second apart, in either direction of the clock, restart the count. The
        // first tap leaves count at 0, so the version toast needs 11 taps, each within a second of
        // the previous one; the count then resets.
        if (Math.abs(clickTime - lastClickTime) > 1000) {
            count = 0;
        } else {
            count++;
        }
        lastClickTime = clickTime;
        if (count >= 10) {
            count = 0;
            UIUtils.showShortToast(SystemInfoUtils.getAppVersion());
        }
    }
}
