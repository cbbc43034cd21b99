/*
 * Declares error codes as string constants, grouped by their leading digits; the meaning of each
 * code is not stated here.
 */
package com.zaltator.web.utils;

public class ErrorUtils {
    public static final String EC_20004 = "20004";
    public static final String EC_50003 = "50003";
    public static final String EC_40012 = "40012";

    public static final String EC_170001 = "170001";
    public static final String EC_170002 = "170002";
    public static final String EC_170003 = "170003";
    public static final String EC_170004 = "170004";
}
