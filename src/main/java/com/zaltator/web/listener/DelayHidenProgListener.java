package com.zaltator.web.listener;

/**
 * 操作 停止显示和开始显示progress 的回调
 *
 */
public interface DelayHidenProgListener {

    /**
     * Single no-argument callback fired when the progress show/hide delay ends.
     */
    public void delayFinshed();

}
