/*
 * Click listener that passes a click to the abstract two-argument onClick, with empty data, unless
 * the inherited 500 ms throttle rejects it.
 */
package com.zaltator.web.listener;

import android.view.View;

/**
 * @说明 防止暴力点击的白包控件
 */
public abstract class OnViolentClickListener extends OnViolentLisenter implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if(!isViolentClick())
            onClick(v, "");
    }

    public abstract void onClick(View clickView, String data);
}
