package com.zaltator.web.utils;

/**
 * App-wide settings. The API server and the tab pages are read from the system property
 * "zaltator.host", which defaults to the replacement server on this machine's loopback address.
 */
public class SystemConstant {

    public static final String HOST_IP = System.getProperty("zaltator.host", "http://127.0.0.1:18090");

    public static final String TAB_HOME_URL = HOST_IP + "/web/home";
    public static final String TAB_PRODUCT_URL = HOST_IP + "/web/product";
    public static final String TAB_MALL_URL = HOST_IP + "/web/mall";

    /**
     * 渠道 ID
     */
    public static final String CHANNEL = "official";

    /**
     * App storage folder, set by EtsApplication at start.
     */
    public static String APP_BASE_USER_DIR = "";

    /**
     * This build talks to the test server, so it logs at DEBUG.
     */
    private static final boolean ON_TEST = true;

    public static boolean isOnTest() {
        return ON_TEST;
    }
}
