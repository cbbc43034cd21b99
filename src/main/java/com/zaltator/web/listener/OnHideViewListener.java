/*
 * No-op callback; subclasses override hideView to receive an int layout value.
 */
package com.zaltator.web.listener;

/**
 * 隐藏视图回调
 *
 */
public class OnHideViewListener {


    public void hideView(int layoutShow) {

    }

}
