/*
 * Web page view that sets its own user agent, blocks long press, and exposes one bridge object to
 * page JavaScript. The bridge methods forward page requests to an OnOfficialWebListener when one
 * has been set and otherwise ignore them. Back navigation is a two-step exchange: hasGoBackUrl
 * runs a script that reports through the bridge whether the page defines goBackUrl, and backUpUrl
 * then calls that function.
 */
package com.zaltator.web.widget.webview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.zaltator.web.listener.OnOfficialWebListener;
import com.zaltator.web.utils.VersionUtils;

/**
 * 官方站点--网页
 *
 */

public class OfficialWebView extends BaseWebView {

    private OnOfficialWebListener officialWebListener;

    public OfficialWebView(Context context) {
        this(context, null);
    }

    public OfficialWebView(Context context, AttributeSet attrs) {
        // Looks up the platform's webViewStyle attribute so this view gets the default WebView
        // style.
        this(context, attrs, Resources.getSystem().getIdentifier("webViewStyle", "attr", "android"));
    }

    public OfficialWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after BaseWebView's constructor, so these settings are applied on top of its
        // defaults.
        init();
    }

    public void init() {
        WebSettings webSettings = getSettings();
        // 设置UserAgent
        webSettings.setUserAgentString(getUserAgentStr());
        // 添加JS交互接口
        WebInteract webInteract = new WebInteract();
        // The same bridge object is registered under two names, so page code can use either
        // window.webInteraction or window.webInteract.
        addJavascriptInterface(webInteract, "webInteraction");
        addJavascriptInterface(webInteract, "webInteract");

        // 设置长按事件
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, which suppresses the default selection
                // or context behaviour.
                return true;
            }
        });
    }

    public static String getUserAgentStr() {
        // Result has the form "<prefix>|version==<code>"; for version code 25 it ends in
        // "|version==25".
        return "ets100.android.web" + "|" + "version==" + VersionUtils.getVersionCode();
    }

    public void setOfficialWebListener(OnOfficialWebListener officialWebListener) {
        this.officialWebListener = officialWebListener;
    }

    // html回调

    public void hasGoBackUrl() {
        // The script checks whether goBackUrl exists and reports the answer through the
        // webInteract bridge name.
        String jsStr = "if(typeof goBackUrl == \"function\")"
                + "{ "
                + " window.webInteract.hasBackUrlMethod(true);"
                + "} "
                + "else"
                + " { "
                + " window.webInteract.hasBackUrlMethod(false);"
                + " }";
        loadUrl("javascript:" + jsStr);
    }

    public void backUpUrl() {
        // With empty params this loads "javascript:goBackUrl();".
        invokeJs("goBackUrl", "");
    }

    /**
     * The page calls these methods through the JavaScript bridge, which runs them on a WebView
     * background thread rather than the UI thread.
     */
    public class WebInteract {
        @JavascriptInterface
        public void toTabHome() {
            if (officialWebListener != null)
                officialWebListener.toTabHome();
        }

        @JavascriptInterface
        public void toTabProduct() {
            if (officialWebListener != null)
                officialWebListener.toTabProduct();
        }

        @JavascriptInterface
        public void toTabMall() {
            if (officialWebListener != null)
                officialWebListener.toTabMall();
        }

        @JavascriptInterface
        public void hasBackUrlMethod(boolean isHas) {
            if (officialWebListener != null)
                officialWebListener.hasBackUrlMethod(isHas);
        }

        /**
         * 关闭WebView
         */
        @JavascriptInterface
        public void closeWebView() {
            if (officialWebListener != null)
                officialWebListener.closeWebView();
        }

        /**
         * 下载应用
         */
        @JavascriptInterface
        public void downloadApp(String url) {
            if (officialWebListener != null)
                officialWebListener.toDownloadApp(url);
        }
    }

}
