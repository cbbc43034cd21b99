package com.zaltator.web.listener;

/**
 * 回调接口
 */
public class OnOfficialWebListener {
    /**
     * 跳转到首页
     */
    public void toTabHome() {

    }

    /**
     * 跳转到产品页
     */
    public void toTabProduct() {

    }

    /**
     * 跳转到商城
     */
    public void toTabMall() {

    }

    /**
     * 是否有返回url
     * @param isHas
     */
    public void hasBackUrlMethod(boolean isHas) {

    }

    /**
     * 关闭 WebView
     */
    public void closeWebView() {

    }

    /**
     * 下载APP
     * @param url
     */
    public void toDownloadApp(String url) {

    }
}
