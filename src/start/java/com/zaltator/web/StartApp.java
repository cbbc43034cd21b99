/*
 * Launches the app through Robolectric and prints what it sees; nothing is asserted. start brings
 * up ApiStubServer on SystemConstant.HOST_IP and stops it in finally even when run throws. run
 * follows the launcher intent through the splash into MainTabAct, then waits for a dialog. It
 * prints each tab's title, visibility and loaded URL, then prints the update dialog text. The
 * NATIVE graphics mode lets the final draw into a bitmap produce real pixels for
 * target/main-screen.png.
 */
package com.zaltator.web;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zaltator.stub.ApiStubServer;
import com.zaltator.web.ui.main.BaseWebFragment;
import com.zaltator.web.ui.main.MainTabAct;
import com.zaltator.web.ui.main.SplashScreenActivity;
import com.zaltator.web.utils.SystemConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric, its host here, as a launcher does, with the replacement API
 * server from stubs/: the launcher intent opens SplashScreenActivity with the storage permission
 * granted, the splash's 1 s passes, MainTabAct opens and its update check goes to the server. It
 * prints what the screen shows and saves target/main-screen.png.
 *
 * Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Built on the same HOST_IP the app reads for its API and tab pages, so the app's requests
        // reach this server.
        ApiStubServer server = ApiStubServer.forHost(SystemConstant.HOST_IP, new File(ApiStubServer.DEFAULT_RELEASE_FILE));
        server.start();
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity exists, so the splash finds the permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Resolves the launcher activity from the manifest, as a home screen would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        System.out.println("launcher opened " + splash.getLocalClassName());
        // Advances the main looper's clock 1 s so the splash's delayed work runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is built by hand below.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("after 1 s the splash opened " + next.getComponent().getShortClassName()
                + (splash.isFinishing() ? " and finished" : ""));

        MainTabAct main = Robolectric.buildActivity(MainTabAct.class, next).setup().get();
        // The server answers in real time, so each pass sleeps 50 ms and then runs what has been
        // posted to the main looper. The wait ends at the first dialog or after 100 passes, about
        // 5 s.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Indicators are mapped to tags in add order: index 0 is home, 1 is product, and any
            // later index is mall.
            String tag = i == 0 ? MainTabAct.TAB_HOME : i == 1 ? MainTabAct.TAB_PRODUCT : MainTabAct.TAB_MALL;
            BaseWebFragment fragment = (BaseWebFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
            TextView title = tabs.getChildTabViewAt(i).findViewById(R.id.tv_tab_title);
            // Marks as selected the one fragment that is not hidden.
            System.out.println("tab " + (i + 1) + ": " + title.getText()
                    + (fragment.isHidden() ? "" : " (selected)")
                    + " loaded " + shadowOf(fragment.mWebView).getLastLoadedUrl());
            // what the web engine does when the page is in: the fragment hides its loading view
            shadowOf(fragment.mWebView).getWebViewClient().onPageFinished(fragment.mWebView, fragment.mWebUrl);
        }
        // Lets the fragments' delayed work after onPageFinished run, such as the loading view's
        // minimum time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // isShowing is checked because the latest dialog may already be dismissed.
        if (dialog != null && dialog.isShowing()) {
            TextView version = dialog.findViewById(R.id.tv_update_version);
            TextView message = dialog.findViewById(R.id.message);
            System.out.println("update dialog: " + version.getText() + " / " + message.getText());
        } else {
            System.out.println("no update dialog");
        }

        View decor = main.getWindow().getDecorView();
        // Sizes the bitmap to the laid-out decor view and draws the whole window into it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
