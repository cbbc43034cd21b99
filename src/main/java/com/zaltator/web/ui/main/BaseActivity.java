/*
 * Base activity that subclasses extend to get a shared top bar, a loading dialog, an inline
 * animated loading overlay and a failure view, plus lifecycle logging and TCAgent page tracking.
 * onCreate takes LOG_TAG from the runtime class name, hides the action bar and creates a
 * main-thread Handler that forwards messages to dispatcherMsg. Every key and touch event is passed
 * to mCopyRight before normal dispatch. The loading dialog and the overlay each record when they
 * appeared; their delayed hide paths keep them on screen until EtsConstant.SHOW_MIN_TIME has
 * passed. The top bar and overlay views must be bound with the init methods after the content
 * layout is set, and the setters then change them.
 */
package com.zaltator.web.ui.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltator.web.R;
import com.zaltator.web.listener.DelayHidenProgListener;
import com.zaltator.web.listener.OnHideViewListener;
import com.zaltator.web.mark.CopyRight;
import com.zaltator.web.utils.AudioUtils;
import com.zaltator.web.utils.DialogUtils;
import com.zaltator.web.utils.DisplayUtils;
import com.zaltator.web.utils.EtsConstant;
import com.zaltator.web.utils.FileLogUtils;
import com.zaltator.web.utils.StringUtils;
import com.zaltator.web.utils.UIUtils;
import com.tendcloud.tenddata.TCAgent;

public class BaseActivity extends AppCompatActivity {

    /**
     * 日志TAG
     */
    protected String LOG_TAG = "";
    /**
     * 顶部
     */
    protected ImageView mIvTopBarLeft, mIvTopBarRight, mIvTopBarRightSecond;
    protected TextView mTvTopBarTitle, mTvTopBarLeft, mTvTopBarRightSecond, mTvTopBarRight;
    protected RelativeLayout mLayoutTopBarContent, mLayoutTopBarLeft, mLayoutTopBarCenter, mLayoutTopBarRight;
    /**
     * 顶部分割线
     */
    protected View mVTopBarLine;
    /**
     * 加载动画
     */
    protected LinearLayout mLayoutDuckLoad;
    protected ImageView mIvDuckLoad;
    protected TextView mTvDuckLoadTip;
    protected AnimationDrawable animationDrawable;
    /**
     * 加载失败。
     */
    protected LinearLayout mLayoutDuckLoadFail;
    protected ImageView mIvDuckLoadFail;
    protected TextView mTvDuckLoadFailTip1, mTvDuckLoadFailTip2;
    /**
     * 加载loading dialog
     */
    private Dialog mLoadDataDialog;
    /**
     * 记录加载开始时间 和结束时间 防止闪屏
     */
    private long mStartTime;
    /**
     * 只能在主线程中使用
     */
    protected Handler mMainHandler;
    /**
     * copyright监看
     */
    private CopyRight mCopyRight;
    /**
     * 页面标题
     */
    private String pageTitle;
    /**
     * 加载动画显示时间
     */
    protected long mShowDuckTime;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the first log call so that LOG_TAG already holds the class name.
        initLogTag();
        FileLogUtils.i(LOG_TAG, "onCreate");
        // Created before any event can be dispatched, since dispatchKeyEvent, dispatchTouchEvent
        // and onDestroy all call into it.
        mCopyRight = new CopyRight(this, 14);

        // 隐藏ActionBar
        try {
            // Any exception from the support action bar is printed and swallowed, so onCreate
            // carries on.
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 左右动画
        this.overridePendingTransition(R.anim.translate_r2l_in, R.anim.translate_r2l_out);
        // A no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread; subclasses get its messages by overriding dispatcherMsg.
        mMainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dispatcherMsg(msg);
            }
        };
        // mp3音效默认关闭
        AudioUtils.setAudioSound(false);
    }

    /**
     * Keeps the text after the last dot of the runtime class name, so
     * com.zaltator.web.ui.main.BaseActivity gives BaseActivity; an empty result falls back to that
     * literal.
     */
    public void initLogTag() {
        String logtagStr = "";
        try {
            logtagStr = getClass().getName();
            logtagStr = logtagStr.substring(logtagStr.lastIndexOf(".") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.strEmpty(logtagStr)) {
            LOG_TAG = "BaseActivity";
        } else {
            LOG_TAG = logtagStr;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same LOG_TAG, so each visible stretch of the
        // page is reported as one span.
        TCAgent.onPageStart(this, LOG_TAG);
        FileLogUtils.i(LOG_TAG, "onResume = " + pageTitle);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the file log each time the activity stops being visible.
        FileLogUtils.close();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, LOG_TAG);
        FileLogUtils.i(LOG_TAG, "onPause = " + pageTitle);
    }

    /**
     * 设置页面名称
     *
     * @param pageTitle
     */
    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    /**
     * 统一调度msg 重写这个方法
     *
     * @param message
     */
    protected void dispatcherMsg(Message message) {

    }

    /**
     * 返回方法
     */
    public void back() {
        // Finishes first, then hides the loading dialog through the delayed path with no extra
        // delay.
        finish();
        hidenLoadProgress();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // The event is always handed on to super afterwards, whatever mCopyRight does or
            // throws.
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
    protected void onDestroy() {
        // Dismisses at once instead of posting a delayed dismiss, because the window is being torn
        // down.
        hidenLoadProgress(false, 0, null);
        // mp3音效默认关闭
        AudioUtils.setAudioSound(false);

        try {
            mCopyRight.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
            FileLogUtils.i(LOG_TAG, "mCopyRight onDestroy Exception");
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs the codes and passes the result on, so a fragment gets the result it asked for.
        FileLogUtils.i(LOG_TAG, "onActivityResult  requestCode==" + requestCode + "  resultCode==" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Sends the back key through back(), so it acts the same as the top bar's left area.
        back();
    }

    /**
     * 显示加载框
     */
    public void showLoadProgress() {
        // Null tips selects the default loading text in the two-argument form.
        showLoadProgress(null, R.style.load_dialog_style);
    }

    public void showLoadProgress(String tips) {
        showLoadProgress(tips, R.style.load_dialog_style);
    }

    public void showWhiteLoadProgress() {
        showLoadProgress(null, R.style.load_wihte_dialog_style);
    }

    /**
     * @param styleId 2种白色 透明 进度条。R.style.load_dialog_style R.style.load_wihte_dialog_style
     */
    public void showLoadProgress(String tips, int styleId) {
        // Recorded on every call, even while the dialog is already up, so the minimum-time clock
        // starts again.
        mStartTime = System.currentTimeMillis();
        // The dialog is built once and then reused, so tips and styleId only take effect on the
        // first call in this activity.
        if (mLoadDataDialog == null) {
            if (tips == null) {
                mLoadDataDialog = DialogUtils.createLoadingDialog(this, "\u73a9\u547d\u52a0\u8f7d\u4e2d", styleId);
            } else {
                mLoadDataDialog = DialogUtils.createLoadingDialog(this, tips, styleId);
            }
        }
        try {
            // Any exception from show is printed and swallowed.
            mLoadDataDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏加载框
     */
    public void hidenLoadProgress() {
        // Delayed path with no extra delay: the dialog stays up until the minimum display time has
        // passed.
        hidenLoadProgress(true, 0, null);
    }

    public void hidenLoadProgress(boolean isDelay) {
        hidenLoadProgress(isDelay, 0, null);
    }

    public void hidenLoadProgress(long delay) {
        hidenLoadProgress(true, delay, null);
    }

    public void hidenLoadProgress(DelayHidenProgListener delayHidenProgListener) {
        hidenLoadProgress(true, 0, delayHidenProgListener);
    }

    /**
     * 隐藏加载框 可延时 毫秒
     *
     * @param isDelaed
     * @param delay
     */
    public void hidenLoadProgress(boolean isDelaed, long delay, final DelayHidenProgListener delayHidenProgListener) {
        // When no dialog is showing, only the listener is notified, so callers can chain work
        // without checking the dialog's state.
        if (mLoadDataDialog != null && mLoadDataDialog.isShowing()) {
            // The immediate path only dismisses the dialog; the listener is not called here.
            if (!isDelaed) {
                mLoadDataDialog.dismiss();
            } else {
                long endTime = System.currentTimeMillis();
                long space = endTime - mStartTime;
                // The wait is the larger of delay and the time still owed to SHOW_MIN_TIME, not
                // their sum: if SHOW_MIN_TIME is 500, the dialog has been up 200 ms and delay is
                // 100, it waits 300. A space of zero or less leaves delay unchanged.
                if (space > 0 && space < EtsConstant.SHOW_MIN_TIME) {
                    long time = EtsConstant.SHOW_MIN_TIME - space;
                    if (time > delay) {
                        delay = time;
                    }
                }
                try {
                    View decorView = getWindow().getDecorView();
                    if (decorView != null) {
                        decorView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Checks isShowing again because the dialog may already have
                                    // been dismissed; the listener fires only when this run does
                                    // the dismiss.
                                    if (mLoadDataDialog != null && mLoadDataDialog.isShowing()) {
                                        mLoadDataDialog.dismiss();
                                        if (delayHidenProgListener != null) {
                                            delayHidenProgListener.delayFinshed();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, delay);
                    } else {
                        // Without a decor view the dialog is dismissed at once and the listener is
                        // called directly.
                        mLoadDataDialog.dismiss();
                        if (delayHidenProgListener != null) {
                            delayHidenProgListener.delayFinshed();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (delayHidenProgListener != null) {
                delayHidenProgListener.delayFinshed();
            }
        }
    }

    /**
     * 初始化topbar
     */
    public void initTopBarView(String leftStr, String centerStr, String rightStr) {
        // Must be called after the content view holds all these ids; the text setters below use
        // several of these views without null checks.
        mLayoutTopBarContent = findViewById(R.id.layout_topbar_content);
        mLayoutTopBarLeft = findViewById(R.id.layout_topbar_left);
        mLayoutTopBarRight = findViewById(R.id.layout_topbar_right);
        mLayoutTopBarCenter = findViewById(R.id.layout_topbar_center);
        mIvTopBarLeft = findViewById(R.id.iv_topbar_left);
        mIvTopBarRight = findViewById(R.id.iv_topbar_right);
        mIvTopBarRightSecond = findViewById(R.id.iv_topbar_right_second);
        mTvTopBarTitle = findViewById(R.id.tv_topbar_title);
        mTvTopBarLeft = findViewById(R.id.tv_topbar_left);
        mTvTopBarRight = findViewById(R.id.tv_topbar_right);
        mTvTopBarRightSecond = findViewById(R.id.tv_topbar_right_second);
        mVTopBarLine = findViewById(R.id.v_topbar_bottom_line);

        // The whole left area acts as the back button.
        mLayoutTopBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // The title is set first; it reads the measured widths of the left and right areas, which
        // are 0 before the first layout pass, so an early call is limited only by the margins.
        setTopBarTitle(centerStr);
        setTopBarLeftTv(leftStr);
        setTopBarRightTv(rightStr);
    }

    /**
     * 设置topbar title 超出自动省略到...
     */
    public void setTopBarTitle(String title) {
        if (mTvTopBarTitle != null) {
            if (title == null) {
                title = "";
            }
            // Line breaks become spaces so the title stays on one line before it is measured.
            title = title.replaceAll("\r\n", " ").replaceAll("\r", " ").replaceAll("\n", " ");
            TextPaint textPaint = mTvTopBarTitle.getPaint();
            float textWidth = textPaint.measureText(title);
            RelativeLayout.LayoutParams leftLp = (RelativeLayout.LayoutParams) mLayoutTopBarLeft.getLayoutParams();
            RelativeLayout.LayoutParams rightLp = (RelativeLayout.LayoutParams) mLayoutTopBarRight.getLayoutParams();
            // Space for the title is the display width minus both side areas and their horizontal
            // margins.
            float maxTextWidth = DisplayUtils.getDisplayWidth()
                    - leftLp.leftMargin - leftLp.rightMargin - mLayoutTopBarLeft.getMeasuredWidth()
                    - rightLp.leftMargin - rightLp.rightMargin - mLayoutTopBarRight.getMeasuredWidth();
            boolean hidenEnd = maxTextWidth < textWidth;
            // Drops one trailing character per pass and measures again with "..." appended, so an
            // overflowing title is cut until the shorter text plus the ellipsis fits.
            while (maxTextWidth < textWidth) {
                title = title.substring(0, title.length() - 1);
                textWidth = textPaint.measureText(title + "...");
            }
            // The text as shown, with or without the ellipsis, is also kept in pageTitle for the
            // lifecycle logs.
            if (hidenEnd) {
                pageTitle = title + "...";
            } else {
                pageTitle = title;
            }
            mTvTopBarTitle.setText(pageTitle);
        }
    }

    /**
     * 设置top bar rightTv 为null隐藏
     */
    public void setTopBarRightTv(String rightStr) {
        // Null and empty both clear the right text and hide it.
        if (rightStr == null || StringUtils.strEmpty(rightStr)) {
            mTvTopBarRight.setText("");
            mTvTopBarRight.setVisibility(View.GONE);
        } else {
            mTvTopBarRight.setText(rightStr);
            mTvTopBarRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置top bar leftTv 为null隐藏
     */
    public void setTopBarLeftTv(String leftStr) {
        // The left side shows either the arrow icon or the text: empty text shows the icon,
        // anything else replaces it.
        if (leftStr == null || StringUtils.strEmpty(leftStr)) {
            mTvTopBarLeft.setText("");
            mTvTopBarLeft.setVisibility(View.GONE);
            mIvTopBarLeft.setVisibility(View.VISIBLE);
        } else {
            mTvTopBarLeft.setText(leftStr);
            mTvTopBarLeft.setVisibility(View.VISIBLE);
            mIvTopBarLeft.setVisibility(View.GONE);
        }
    }

    /**
     * 设置topbar透明背景
     */
    public void setTopBarTransparentBg() {
        // Like the green and white variants, this does nothing until initTopBarView has bound the
        // views; each one also sets the arrow icon and title colour to suit the background and
        // hides the bottom line.
        if (mLayoutTopBarContent != null) {
            mLayoutTopBarContent.setBackgroundColor(Color.TRANSPARENT);
            mIvTopBarLeft.setImageResource(R.mipmap.ic_top_arrow_white_left);
            mTvTopBarTitle.setTextColor(Color.WHITE);
            // 隐藏分割线
            mVTopBarLine.setVisibility(View.GONE);
        }
    }

    /**
     * 设置topbar绿色背景
     */
    public void setTopBarGreenBg() {
        if (mLayoutTopBarContent != null) {
            mLayoutTopBarContent.setBackgroundColor(0xFF43CB75);
            mIvTopBarLeft.setImageResource(R.mipmap.ic_top_arrow_white_left);
            mTvTopBarTitle.setTextColor(Color.WHITE);
            // 隐藏分割线
            mVTopBarLine.setVisibility(View.GONE);
        }
    }

    /**
     * 设置topbar白色背景
     */
    public void setTopBarWhiteBg() {
        if (mLayoutTopBarContent != null) {
            mLayoutTopBarContent.setBackgroundColor(Color.WHITE);
            mIvTopBarLeft.setImageResource(R.mipmap.ic_top_arrow_black_left);
            mTvTopBarTitle.setTextColor(0xFF3C3C3C);
            // 隐藏分割线
            mVTopBarLine.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化鸭子加载进度
     */
    public void initDuckLoadView() {
        mLayoutDuckLoad = findViewById(R.id.layout_duck_loading);
        mIvDuckLoad = findViewById(R.id.iv_load_duck);
        mTvDuckLoadTip = findViewById(R.id.tv_load_duck_tip);

        // Starts hidden; showDuckLoadView makes it visible.
        mLayoutDuckLoad.setVisibility(View.GONE);
    }


    /**
     * 显示鸭子加载进度
     */
    public void showDuckLoadView() {
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLayoutDuckLoad != null) {
                    mLayoutDuckLoad.setVisibility(View.VISIBLE);
                    // An empty click listener makes the overlay clickable, so taps on it are
                    // consumed and do not reach the views underneath.
                    mLayoutDuckLoad.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    if (animationDrawable == null) {
                        // The ImageView's drawable is cached on first use and must be an
                        // AnimationDrawable, or this cast throws.
                        animationDrawable = (AnimationDrawable) mIvDuckLoad.getDrawable();
                    }
                    // The start time is reset only when the animation is stopped, so repeated show
                    // calls do not extend the minimum display time.
                    if (!animationDrawable.isRunning()) {
                        mShowDuckTime = System.currentTimeMillis();
                    }
                    animationDrawable.start();
                }
            }
        });
    }

    /**
     * 隐藏鸭子加载进度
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
                // The listener gets showLayout after the hide, even when the overlay was never
                // bound.
                if (hideViewListener != null) {
                    hideViewListener.hideView(showLayout);
                }

            }
        });
    }

    /**
     * 延时隐藏鸭子加载进度，加载动画至少显示300毫秒
     */
    public void hideDelayDuckLoadView(final int showLayout, int delay, final OnHideViewListener hideViewListener) {
        // The timing applies only while the overlay is visible; in any other case it is hidden at
        // once.
        if (mLayoutDuckLoad != null && mLayoutDuckLoad.getVisibility() == View.VISIBLE) {
            long space = System.currentTimeMillis() - mShowDuckTime;
            long time;
            if (space >= EtsConstant.SHOW_MIN_TIME) {
                time = delay;
            } else {
                // Unlike hidenLoadProgress, delay is added to the remaining minimum time: if
                // SHOW_MIN_TIME is 300, the overlay was shown 100 ms ago and delay is 50, it waits
                // 250 ms.
                time = EtsConstant.SHOW_MIN_TIME + delay - space;
            }
            // Only an exact zero skips the post; any other value goes through postDelayed.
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

    /**
     * 初始化鸭子加载失败
     */
    public void initDuckFailView() {
        // Unlike initDuckLoadView, this leaves the failure layout's visibility as the layout file
        // sets it.
        mLayoutDuckLoadFail = findViewById(R.id.layout_load_duck_fail);
        mIvDuckLoadFail = findViewById(R.id.iv_load_duck_fail);
        mTvDuckLoadFailTip1 = findViewById(R.id.tv_load_duck_fail_tip1);
        mTvDuckLoadFailTip2 = findViewById(R.id.tv_load_duck_fail_tip2);
    }

    /**
     * 显示加载失败进度
     */
    public void showDuckLoadFailView() {
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing until initDuckFailView has bound the layout; the same holds for
                // hideDuckLoadFailView.
                if (mLayoutDuckLoadFail != null) {
                    mLayoutDuckLoadFail.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 隐藏加载失败进度
     */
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

}
