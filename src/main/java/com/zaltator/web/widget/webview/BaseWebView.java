/*
 * Base WebView that applies one fixed configuration in its constructor: JavaScript on, no zoom, no
 * cache, single-column layout, and a transparent background. Subclasses inherit a log tag derived
 * from their own simple class name. loadUrl is overridden so that nothing loads once destroy has
 * set isDestroy. invokeJs builds a javascript: URL and posts it, so calls into the page go through
 * that same guarded loadUrl.
 */
package com.zaltator.web.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltator.web.utils.StringUtils;
import com.zaltator.web.utils.UIUtils;

public abstract class BaseWebView extends WebView {

    /** DeBug Log */
    protected String LOG_TAG = "";

    protected String mWebEncode = "utf-8";

    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the superclass constructor, so the settings and clients are in place before
        // any subclass constructor body runs.
        initWbeViewParams();
        initLogTag();
    }

    public void initLogTag() {
        String logtagStr = "";
        try {
            logtagStr = getClass().getName();
            // Keeps only the text after the last dot; a nested class keeps its "$" suffix.
            logtagStr = logtagStr.substring(logtagStr.lastIndexOf(".") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to a fixed tag if name lookup failed and left the string empty.
        if (StringUtils.strEmpty(logtagStr)) {
            LOG_TAG = "BaseWebView";
        } else {
            LOG_TAG = logtagStr;
        }
    }

    protected void initWbeViewParams() {
        isDestroy = false;
        WebSettings webSettings = getSettings();
        // 启用javaScript
        webSettings.setJavaScriptEnabled(true);
        // 允许使用 javaScript开启新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 不支持放大功能
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // 设置字体编码
        webSettings.setDefaultTextEncodingName(mWebEncode);
        // 设置 WebView不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 0 is fully transparent, so the view's container shows through the page's empty areas.
        setBackgroundColor(0);
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // 禁止水平方向显示滚动条
        this.setHorizontalScrollBarEnabled(false);
        // 字体大小设定
        getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        // 100 sets the initial zoom to 100 percent.
        setInitialScale(100);
        // A plain WebViewClient makes link navigation load inside this view instead of handing it
        // to another app.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
    }

    public boolean isDestroy = false;

    /**
     * js回调
     *
     * @param funName js函数名
     * @param params  js参数
     */
    public void invokeJs(String funName, String params) {
        // Arguments are spliced in as raw text: funName "f" with params "1, 2" gives
        // "javascript:f(1, 2);".
        final String jsCode = "javascript:" + funName + "(" + params + ");";
        // Posting queues the load on this view's message queue instead of running it immediately.
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl(jsCode);
            }
        });
    }

    @Override
    public void loadUrl(final String url) {
        // After destroy, every load request, including pending invokeJs posts, is silently
        // dropped.
        if(!isDestroy) {
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    // Calls WebView's own implementation, which avoids recursing back into this
                    // override.
                    BaseWebView.super.loadUrl(url);
                }
            });
        }
    }

    @Override
    public void destroy() {
        // Set first so that work queued before this call cannot load into the destroyed view.
        isDestroy = true;
        // Detaches the view from its parent before WebView.destroy releases it.
        ViewGroup parent = (ViewGroup) getParent();
        if(parent != null) {
            parent.removeView(BaseWebView.this);
        }
        removeAllViews();
        super.destroy();
    }

}
