package com.zaltator.web.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.web.R;
import com.zaltator.web.listener.OnHideViewListener;
import com.zaltator.web.mark.CopyRight;
import com.zaltator.web.utils.EtsConstant;
import com.zaltator.web.utils.FileLogUtils;
import com.zaltator.web.utils.StringUtils;
import com.zaltator.web.utils.UIUtils;
import com.tendcloud.tenddata.TCAgent;

public class BaseSimpleAct extends Activity {
    protected String LOG_TAG = "";

    /**
     * Created in onCreate and used by the dispatch and destroy overrides, which therefore rely on
     * onCreate having run.
     */
    private CopyRight mCopyRight;
    //加载动画
    protected LinearLayout mLayoutDuckLoad;
    protected ImageView mIvDuckLoad;
    protected TextView mTvDuckLoadTip;
    protected AnimationDrawable animationDrawable;
    protected long mShowDuckTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag is set before the first log line, so onCreate is logged under the subclass name.
        initLogTag();
        FileLogUtils.i(LOG_TAG, "onCreate");

        mCopyRight = new CopyRight(this, 14);
    }

    public void initLogTag() {
        String logtagStr = "";
        try {
            logtagStr = getClass().getName();
            logtagStr = logtagStr.substring(logtagStr.lastIndexOf(".") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.strEmpty(logtagStr)) {
            LOG_TAG = "BaseSimpleAct";
        } else {
            LOG_TAG = logtagStr;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // Key events reach the helper with true and touch events with false; helper exceptions
            // are caught, so the event still reaches super's dispatch.
            mCopyRight.onEvent(event, true);
        } catch (Exception e) {
            e.printStackTrace();
            FileLogUtils.i(LOG_TAG, "mCopyRight dispatchKeyEvent Exception");
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            mCopyRight.onEvent(ev, false);
        } catch (Exception e) {
            e.printStackTrace();
            FileLogUtils.i(LOG_TAG, "mCopyRight dispatchTouchEvent Exception");
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // TCAgent receives LOG_TAG as the page name, so each start pairs with the end logged in
        // onPause under the same subclass name.
        TCAgent.onPageStart(this, LOG_TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, LOG_TAG);
    }

    @Override
    protected void onDestroy() {
        try {
            // Helper teardown runs before super.onDestroy, and any exception is logged rather than
            // thrown.
            mCopyRight.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
            FileLogUtils.i(LOG_TAG, "mCopyRight onDestroy Exception");
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the request and result codes; super is not called here.
        FileLogUtils.i(LOG_TAG, "onActivityResult  requestCode==" + requestCode + "  resultCode==" + resultCode);
    }

    /**
     * Must run once the content view is set; the overlay starts hidden.
     */
    public void initDuckLoadView() {
        mLayoutDuckLoad = findViewById(R.id.layout_duck_loading);
        mIvDuckLoad = findViewById(R.id.iv_load_duck);
        mTvDuckLoadTip = findViewById(R.id.tv_load_duck_tip);

        mLayoutDuckLoad.setVisibility(View.GONE);
    }


    public void showDuckLoadView() {
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLayoutDuckLoad != null) {
                    mLayoutDuckLoad.setVisibility(View.VISIBLE);
                    // Makes the overlay consume taps, so views behind it cannot be clicked while
                    // loading.
                    mLayoutDuckLoad.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    if (animationDrawable == null) {
                        animationDrawable = (AnimationDrawable) mIvDuckLoad.getDrawable();
                    }

                    // Restamps the start only when the animation is stopped, so repeated shows
                    // keep the original start time.
                    if (!animationDrawable.isRunning()) {
                        mShowDuckTime = System.currentTimeMillis();
                    }

                    animationDrawable.start();
                }
            }
        });
    }

    public void hideDuckLoadView() {
        // Convenience form that hides with showLayout 0 and no listener.
        hideDuckLoadView(0, null);
    }

    /**
     * Work is posted to the UI thread so any thread may call this; the listener, if given, runs
     * after the overlay is gone.
     */
    public void hideDuckLoadView(final int showLayout, final OnHideViewListener hideViewListener) {
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLayoutDuckLoad != null) {
                    mLayoutDuckLoad.setVisibility(View.GONE);
                }
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                if (hideViewListener != null) {
                    hideViewListener.hideView(showLayout);
                }
            }
        });
    }

    public void hideDelayDuckLoadView(final int showLayout, int delay, final OnHideViewListener hideViewListener) {
        if (mLayoutDuckLoad != null && mLayoutDuckLoad.getVisibility() == View.VISIBLE) {
            // Milliseconds since the animation was last started from a stopped state.
            long space = System.currentTimeMillis() - mShowDuckTime;
            long time;
            if (space >= EtsConstant.SHOW_MIN_TIME) {
                time = delay;
            } else {
                // Tops the wait up to the minimum; with a minimum of 800 ms, delay 0 and 500 ms
                // elapsed, time = 800 + 0 - 500 = 300 ms.
                time = EtsConstant.SHOW_MIN_TIME + delay - space;
            }

            if (time == 0) {
                hideDuckLoadView(showLayout, hideViewListener);
            } else {
                // The delayed hide is posted through the overlay view and, when it runs, performs
                // the same immediate hide.
                mLayoutDuckLoad.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideDuckLoadView(showLayout, hideViewListener);
                    }
                }, time);
            }
        } else {
            hideDuckLoadView(showLayout, hideViewListener);
        }
    }
}
