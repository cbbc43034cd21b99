/*
 * Shows a splash image, then forwards to MainTabAct once external storage permission is settled.
 * onCreate logs app information, finishes at once when the activity is not the task root, and
 * otherwise runs initView and initData. With permission already granted, the jump happens after
 * one second. Without it, a permission request is made and onRequestPermissionsResult decides
 * whether to ask again or move on.
 */
package com.zaltator.web.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltator.web.R;
import com.zaltator.web.utils.DisplayUtils;
import com.zaltator.web.utils.FileLogUtils;
import com.zaltator.web.utils.JsonUtils;
import com.zaltator.web.utils.PermissionUtils;
import com.zaltator.web.utils.SystemConstant;
import com.zaltator.web.utils.SystemInfoUtils;

/**
 * 描述：闪屏界面
 */

public class SplashScreenActivity extends BaseSimpleAct {

    private PermissionUtils mPermissionUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash_screen);
        Log.i(LOG_TAG, "ETSLOG:" + "\r\n" +
                "HAS_LOG = 7" + "\r\n" +
                "OPEN_TC_AGENT = 1");
        FileLogUtils.i(LOG_TAG, "systemInfo = " + SystemInfoUtils.getAppInfo() + "\r\n" +
                "getBaseFold APP_BASE_USER_DIR = " + SystemConstant.APP_BASE_USER_DIR + "\r\n" +
                "HAS_LOG = 7" + "\r\n" +
                "OPEN_TC_AGENT = 1" + "\r\n" +
                "HOST_IP = " + SystemConstant.HOST_IP);

        // 不是任务栈的根页面时直接关闭
        if (!isTaskRoot()) {
            FileLogUtils.i(LOG_TAG, "the activity is not taskroot,finish.");
            finish();
        } else {
            // A setup exception goes straight to MainTabAct, so an error here does not keep the
            // user on the splash.
            try {
                initView();
                initData();
            } catch (Exception e) {
                FileLogUtils.i(LOG_TAG, "Exception: " + e);
                jumpMainAct();
            }
        }

    }

    public void initView() {
        ImageView mIvSplash = findViewById(R.id.iv_splash);
        FrameLayout mLayoutAdvertisement = findViewById(R.id.layout_advertisement);
        mLayoutAdvertisement.setVisibility(View.GONE);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIvSplash.getLayoutParams();
        int screenWidth = DisplayUtils.getDisplayWidth();
        // Height follows width at a fixed 1080:1552 ratio in integer arithmetic; a 720-pixel-wide
        // screen gives 720 * 1552 / 1080 = 1034 after truncation, whatever the real screen height
        // logged below.
        int screenHeight = screenWidth * 1552 / 1080;
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        FileLogUtils.i(LOG_TAG, "flushView image = [" + screenWidth + "," + screenHeight + "] ," +
                "screen = [" + screenWidth + ","+ DisplayUtils.getDisplayHeight() +"]");
    }

    private void initData() {
        mPermissionUtils = PermissionUtils.getInstance();

        // 不处理任何消息的handler，仅用于延时跳转
        Handler mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return true;
            }
        });

        boolean hasStoragePermission = mPermissionUtils.isHasStoragePermission(this);
        FileLogUtils.i(LOG_TAG, "initData permission storage is grant = " + hasStoragePermission);
        if (hasStoragePermission) {
            // A posted Runnable is run directly by the Handler rather than through its callback,
            // so the jump to MainTabAct fires after 1000 ms.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpMainAct();
                }
            }, 1000);

        }else {
            // isForbid is only logged; the permission is requested whether it is true or false.
            boolean isForbid = mPermissionUtils.isForbidStoragePermission(this);
            FileLogUtils.i(LOG_TAG, "initData permission storage is forbid = " + isForbid);
            mPermissionUtils.requestStoragePermission(this);
        }
    }

    /**
     * finish() after startActivity removes the splash from the back stack, so back from the main
     * screen does not return here.
     */
    public void jumpMainAct() {
        Intent mainIntent = new Intent(SplashScreenActivity.this, MainTabAct.class);
        startActivity(mainIntent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 存储权限的请求码
        // An interrupted request delivers empty arrays: a cancellation, ignored, since the pending
        // request's own answer follows.
        if (requestCode == PermissionUtils.REQUEST_EXTERNAL_STORAGE && grantResults.length > 0) {
            FileLogUtils.i(LOG_TAG, "onRequestPermissionsResult " + JsonUtils.toJson(permissions)
                    + " , " + JsonUtils.toJson(grantResults) );
            // Only the first permission and result are checked. When the permission is refused and
            // isForbidRequestPermission reports true, the app continues to the main screen without
            // it. Otherwise the request is repeated, so the splash stays until access is granted
            // or further requests are blocked.
            if (!mPermissionUtils.isGranted(grantResults[0])){
                // 权限被拒绝后查询是否需要提醒用户授权
                boolean isForbid = mPermissionUtils.isForbidRequestPermission(this, permissions[0]);
                FileLogUtils.i(LOG_TAG, "onRequestPermissionsResult permission storage is forbid = "
                        + isForbid);
                if (isForbid) {
                    jumpMainAct();
                }else {
                    mPermissionUtils.requestStoragePermission(SplashScreenActivity.this);
                }
            }else {
                jumpMainAct();
            }
        }
        // super is called for every request code, including ones this method ignores.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
