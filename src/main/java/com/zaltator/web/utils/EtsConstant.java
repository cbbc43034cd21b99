/*
 * Holds one shared constant, a minimum refresh delay of 300.
 */
package com.zaltator.web.utils;

public class EtsConstant {
    /**
     *   延时刷新时间
     */
    public static final int SHOW_MIN_TIME = 300;
}
