/*
 * Builds the app's dialogs: a bottom-anchored loading dialog with a frame animation, a
 * single-button message dialog, and update prompts that are either forced or skippable. The
 * message dialog lives in one static field, so while one is showing, further requests are dropped.
 * Update dialogs are local to each call. Each builder inflates its layout through UIUtils, shows
 * the dialog, and only then fills in texts and listeners, so a failed show returns before any
 * listener is set. The update prompt reads and writes the ignored version number under the
 * "version_ignored" key through SysSharePrefUtils.
 */
package com.zaltator.web.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.web.R;

public class DialogUtils {

    private static final String LOG_TAG = "DialogUtils";
    /**
     * The single message dialog; showDialog checks it so that only one is visible at a time.
     */
    private static Dialog mDialog;

    /**
     * Returns the dialog without showing it, so the caller must call show. The layout's image
     * drawable must be an AnimationDrawable, or the cast below throws.
     */
    public static Dialog createLoadingDialog(Activity activity, String content, int theme) {
        View view = getViewByLayoutId(R.layout.layout_load_duck);
        LinearLayout loadContent = view.findViewById(R.id.layout_duck_loading);
        ImageView loadView = view.findViewById(R.id.iv_load_duck);
        TextView tvLoadTip = view.findViewById(R.id.tv_load_duck_tip);
        loadContent.setBackgroundColor(Color.TRANSPARENT);
        loadContent.setVisibility(View.VISIBLE);
        tvLoadTip.setText(content);
        AnimationDrawable animationDrawable = (AnimationDrawable) loadView.getDrawable();
        animationDrawable.start();

        Dialog dialog = new Dialog(activity, theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int width = DisplayUtils.getDisplayWidth();
        // Height is the screen height minus 45dp and the status bar. With bottom gravity, the
        // dialog leaves that band uncovered at the top. Example at density 3: a 1920px screen,
        // with 45dp = 135px and a 75px status bar, gives 1710px.
        int height = DisplayUtils.getDisplayHeight() - DisplayUtils.dp2Px(45.0F) - DisplayUtils.getSystemStatusBarHeight(activity);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                width, height
        ));

        Window window = dialog.getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
            // Clearing the dim flag keeps the screen behind the loading dialog at normal
            // brightness.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    /**
     * Gives a dialog with no title and only an OK button, which back and outside touches can't
     * cancel. The empty cancel text is never seen because that button is hidden.
     */
    public static void showOkNotCancleDlg(Context context,String msg, String ok, final View.OnClickListener okBtnClickListener) {
        showDialog(context, null, msg, ok, "", false, false,false, okBtnClickListener, null);
    }

    private static void showDialog(Context context,
                                   String title,
                                   String msg,
                                   String ok,
                                   String cancel,
                                   boolean isCancelable,
                                   boolean isCancelTouchOutside,
                                   boolean isDoubleBtn,
                                   final View.OnClickListener okBtnClickListener,
                                    final View.OnClickListener cancelBtnClickListener) {


        FileLogUtils.i(LOG_TAG,"showDialog begin");
        // A request made while the previous message dialog is visible is dropped, not queued.
        if (mDialog != null && mDialog.isShowing()) {
            FileLogUtils.i(LOG_TAG,"showDialog return");
            return;
        }

        mDialog = new Dialog(context, R.style.Dialog);
        mDialog.setCancelable(isCancelable);
        mDialog.setCanceledOnTouchOutside(isCancelTouchOutside);

        View root = getViewByLayoutId(R.layout.layout_ok_cancel_dialog);

        // The title view is made visible only when a title is given; otherwise it keeps the
        // visibility set in the layout.
        if (title != null) {
            TextView tvTitle = root.findViewById(R.id.title);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        mDialog.setContentView(root);

        // If show throws, for instance when the context can no longer host a window, the method
        // returns before any text or listener is set.
        try {
            mDialog.show();
        } catch (Exception e) {
            FileLogUtils.i(LOG_TAG,"showDialog Exception");
            e.printStackTrace();
            return;
        }

        // The lookups work after show because setContentView has already attached the root view.
        TextView message = root.findViewById(R.id.message);
        TextView btnOK = root.findViewById(R.id.btn_ok);
        TextView btnCancel = root.findViewById(R.id.btn_cancel);


        Window window = mDialog.getWindow();
        if(window != null) {
            window.setGravity(Gravity.CENTER);
            View view = window.getDecorView();
            view.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();

            // Width is the screen width less 40dp, a 20dp margin on each side; the height wraps
            // the content.
            lp.width = DisplayUtils.getDisplayWidth() - UIUtils.dip2px(40.0F);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        message.setText(msg);
        btnOK.setText(ok);
        btnCancel.setText(cancel);
        // Makes the message text scrollable, so a long message can be read within the dialog.
        message.setMovementMethod(new ScrollingMovementMethod());
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (okBtnClickListener != null) {
                    okBtnClickListener.onClick(view);
                }
                // The caller's listener runs first. The dismiss then goes through the static
                // field, closing whichever message dialog is current.
                if(mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(cancelBtnClickListener != null) {
                    cancelBtnClickListener.onClick(v);
                }
                if(mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        // Single-button mode hides cancel and the view v2, and gives OK the bottom-button
        // background.
        if(!isDoubleBtn) {
            btnCancel.setVisibility(View.GONE);
            root.findViewById(R.id.v2).setVisibility(View.GONE);
            btnOK.setBackgroundResource(R.drawable.dialog_bottom_btn_color);
        }
    }

    /**
     * A forced update can't be cancelled by back or an outside touch, and it has no cancel button.
     */
    public static void showForceUpdateTipDlg(Context context, String msg, final String updateStr, final int verInt, final View.OnClickListener okBtnClickListener) {
        showUpdateDialog(context, msg, updateStr, verInt, false, false, true, okBtnClickListener);
    }

    /**
     * An optional update is cancelable and shows the checkbox for ignoring this version.
     */
    public static void showCommonUpdateTipDlg(Context context, String msg, final String updateStr, final int verInt, final View.OnClickListener okBtnClickListener) {
        showUpdateDialog(context, msg, updateStr, verInt, true, true, false, okBtnClickListener);
    }
    /**
     * Unlike showDialog, each call creates a new local dialog, so several calls can stack on
     * screen.
     */
    private static void showUpdateDialog(Context context, String msg, final String updateStr, final int verInt, boolean isCancelable, boolean isCancelTouchOutside, boolean isForceUpdate, final View.OnClickListener okBtnClickListener) {
        FileLogUtils.i(LOG_TAG,"showUpdateDialog begin");
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCancelTouchOutside);
        View root = getViewByLayoutId(R.layout.layout_update_common);
        dialog.setContentView(root);

        try {
            dialog.show();
        } catch (Exception e) {
            FileLogUtils.i(LOG_TAG,"showUpdateDialog Exception");
            e.printStackTrace();
            return;
        }

        final TextView message = root.findViewById(R.id.message);
        final TextView versionText = root.findViewById(R.id.tv_update_version);
        TextView btnOK = root.findViewById(R.id.btn_ok);
        TextView btnCancel = root.findViewById(R.id.btn_cancel);
        final CheckBox checkBox = root.findViewById(R.id.check_update_ignore);

        message.setText(msg);
        versionText.setText(String.format("发现新版本:%s", updateStr));
        message.setMovementMethod(new ScrollingMovementMethod());
        //忽略的版本号
        int ignoredVerInt = SysSharePrefUtils.getInt("version_ignored", 0);
        if (isForceUpdate) {
            btnCancel.setVisibility(View.GONE);
            root.findViewById(R.id.v2).setVisibility(View.GONE);
            btnOK.setBackgroundResource(R.drawable.dialog_bottom_btn_color);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            // The box starts checked only when the saved ignored version equals verInt, with 0
            // meaning none saved. Example: a saved 12 with verInt 12 checks it; verInt 13 leaves
            // it unchecked.
            if (ignoredVerInt != 0 && ignoredVerInt == verInt) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }

        // OK leaves the saved ignored version unchanged.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (okBtnClickListener != null) {
                    okBtnClickListener.onClick(view);
                }
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel overwrites the ignored version: it stores verInt when the box is checked,
                // and otherwise the code from VersionUtils.getVersionCode. In the second case the
                // next prompt starts unchecked unless its verInt equals that code. Closing by back
                // or an outside touch writes nothing.
                if (checkBox.isChecked()) {
                    SysSharePrefUtils.putInt("version_ignored", verInt);
                } else {
                    SysSharePrefUtils.putInt("version_ignored", VersionUtils.getVersionCode());
                }
                dialog.dismiss();
            }
        });
    }

    private static View getViewByLayoutId(int id) {
        return UIUtils.getViewByLayoutId(id);
    }

    /**
     * The title string resource is shown as the message body, with no title view, and the button
     * resource becomes the OK text.
     */
    public static void showNeedStorageDialog(Context context, View.OnClickListener listener) {
        showOkNotCancleDlg(context,
                context.getString(R.string.str_download_need_storage_title),
                context.getString(R.string.str_download_need_storage_btn),
                listener);

    }
}
