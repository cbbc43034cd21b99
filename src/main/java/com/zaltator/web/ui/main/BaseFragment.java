/*
 * Base fragment that builds its view through the abstract getFrgView, then runs initView and
 * initData once the host activity exists. It also supplies a loading overlay with a frame
 * animation and a load-failure panel that subclasses opt into. Both are found in mRootView, so
 * their init methods must run after onCreateView. The show and hide methods post their work to the
 * UI thread and do nothing while the views are still null. The delayed hide keeps the loading
 * overlay up for at least EtsConstant.SHOW_MIN_TIME after it was first shown.
 */
package com.zaltator.web.ui.main;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.web.R;
import com.zaltator.web.listener.OnHideViewListener;
import com.zaltator.web.utils.EtsConstant;
import com.zaltator.web.utils.StringUtils;
import com.zaltator.web.utils.UIUtils;

/**
 * 描    述: Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set by initLogTag to the simple name of the runtime subclass; a class named a.b.MyFragment
     * gives MyFragment.
     */
    protected String LOG_TAG = "";

    protected BaseActivity mActivity;
    protected View mRootView;

    //加载动画
    protected LinearLayout mLayoutDuckLoad;
    protected ImageView mIvDuckLoad;
    protected TextView mTvDuckLoadTip;
    protected AnimationDrawable animationDrawable;
    /**
     * Wall-clock time when the animation last started from a stopped state; hideDelayDuckLoadView
     * measures elapsed display time from it.
     */
    protected long mShowDuckTime;
    //加载失败
    protected LinearLayout mLayoutDuckLoadFail;
    protected ImageView mIvDuckLoadFail;
    protected TextView mTvDuckLoadFailTip1;
    protected TextView mTvDuckLoadFailTip2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host must be a BaseActivity or this cast throws; the log tag is set before
        // super.onCreate so it is ready for later callbacks.
        mActivity = (BaseActivity) getActivity();
        initLogTag();

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container arguments are not used; the subclass supplies the whole root
        // view.
        mRootView = getFrgView();
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the root view exists, so initView may look up views in mRootView and initData
        // may start loading.
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public abstract View getFrgView();

    public void initView() {

    }

    public void initData() {

    }

    public void initDuckLoadView() {
        // Must follow onCreateView, since it reads mRootView; the overlay starts hidden.
        mLayoutDuckLoad = mRootView.findViewById(R.id.layout_duck_loading);
        mIvDuckLoad = mRootView.findViewById(R.id.iv_load_duck);
        mTvDuckLoadTip = mRootView.findViewById(R.id.tv_load_duck_tip);

        mLayoutDuckLoad.setVisibility(View.GONE);
    }


    public void showDuckLoadView() {
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLayoutDuckLoad != null) {
                    mLayoutDuckLoad.setVisibility(View.VISIBLE);
                    // An empty click listener makes the overlay clickable, so it consumes taps
                    // instead of letting them reach views beneath it.
                    mLayoutDuckLoad.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    // The animation is read from the image view's drawable once and cached; that
                    // drawable must be an AnimationDrawable or the cast fails.
                    if (animationDrawable == null) {
                        animationDrawable = (AnimationDrawable) mIvDuckLoad.getDrawable();
                    }

                    // The start time is reset only when the animation is stopped, so calling show
                    // again while it runs does not extend the minimum display time.
                    if (!animationDrawable.isRunning()) {
                        mShowDuckTime = System.currentTimeMillis();
                    }

                    animationDrawable.start();
                }
            }
        });
    }

    /**
     * Hides the overlay and stops the animation, then hands showLayout to the listener; the
     * listener is called even when the overlay was never found.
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
        // When the overlay is not visible or was never initialised there is nothing to hold up, so
        // the hide happens at once.
        if (mLayoutDuckLoad != null && mLayoutDuckLoad.getVisibility() == View.VISIBLE) {
            long space = System.currentTimeMillis() - mShowDuckTime;
            long time;
            if (space >= EtsConstant.SHOW_MIN_TIME) {
                time = delay;
            } else {
                // Pads the wait so the overlay stays up for at least SHOW_MIN_TIME before the
                // extra delay; with a minimum of 1000 ms, a delay of 200 ms and 300 ms already
                // shown, time = 1000 + 200 - 300 = 900 ms.
                time = EtsConstant.SHOW_MIN_TIME + delay - space;
            }

            // A zero wait skips posting and goes straight to the UI-thread hide; any other value
            // is posted through the overlay view.
            if (time == 0) {
                hideDuckLoadView(showLayout, hideViewListener);
            } else {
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


    public void initDuckFailView() {
        // Only finds the failure panel's views; unlike the loading overlay, it leaves the
        // visibility set by the layout untouched.
        mLayoutDuckLoadFail = mRootView.findViewById(R.id.layout_load_duck_fail);
        mIvDuckLoadFail = mRootView.findViewById(R.id.iv_load_duck_fail);
        mTvDuckLoadFailTip1 = mRootView.findViewById(R.id.tv_load_duck_fail_tip1);
        mTvDuckLoadFailTip2 = mRootView.findViewById(R.id.tv_load_duck_fail_tip2);
    }

    public void showDuckLoadFailView() {
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLayoutDuckLoadFail != null) {
                    mLayoutDuckLoadFail.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void hideDuckLoadFailView() {
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLayoutDuckLoadFail != null) {
                    mLayoutDuckLoadFail.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Takes the text after the last dot of the runtime class name, so each subclass gets its own
     * tag; a name without a dot is kept whole because lastIndexOf returns -1.
     */
    public void initLogTag() {
        String logtagStr = "";
        try {
            logtagStr = getClass().getName();
            logtagStr = logtagStr.substring(logtagStr.lastIndexOf(".") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to a fixed tag if the derived name is empty.
        if (StringUtils.strEmpty(logtagStr)) {
            LOG_TAG = "BaseActivity";
        } else {
            LOG_TAG = logtagStr;
        }
    }
}
