/*
 * Robolectric tests of the splash screen's start-up. With storage granted, it shows a full-width
 * image and opens MainTabAct one second later. Without it, it asks for the permission and opens
 * the main screen once the answer allows. A second instance that is not the task root only
 * finishes. openedMain drains the shadow's queue of started activities, so each call sees only the
 * starts made since the previous one.
 */
package com.zaltator.web.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.View;

import com.zaltator.web.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * The only permission these tests grant, request or answer.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private SplashScreenActivity launch() {
        // The package's launch intent is what the launcher would send. setup() then runs create,
        // start and resume, so the permission request or timer is already under way on return.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
    }

    /**
     * The system's answer to the permission dialog, through Activity's own dispatch.
     */
    private static void answer(SplashScreenActivity splash, int result) {
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // Request code 1 has to match the code the splash asks with, which the permission test
        // checks. The "@android:requestPermissions:" key routes the data to the permission result
        // path, not to onActivityResult.
        shadowOf(splash).internalCallDispatchActivityResult("@android:requestPermissions:", 1, Activity.RESULT_OK, data);
    }

    /**
     * Whether the splash opened the main screen since last asked; the permission dialog is an
     * activity too.
     */
    private static boolean openedMain(SplashScreenActivity splash) {
        boolean opened = false;
        // Loops until the queue is empty because a permission request is queued as a started
        // activity too. The queue is consumed, so a second call in a row gives false.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            opened |= next.getComponent() != null
                    && MainTabAct.class.getName().equals(next.getComponent().getClassName());
        }
        return opened;
    }

    private static void assertOpensMain(SplashScreenActivity splash) {
        assertTrue(openedMain(splash));
        // The splash must also finish itself after starting the main screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withPermissionShowsSplashAndOpensMainAfterOneSecond() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Taken before launch, so the deadline below counts from before the splash posts its
        // delayed start.
        long created = SystemClock.uptimeMillis();
        SplashScreenActivity splash = launch();

        View image = splash.findViewById(R.id.iv_splash);
        int width = splash.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, image.getLayoutParams().width);
        // The image keeps a 1080 by 1552 ratio at full screen width. On a 320 px wide screen the
        // height is 320 * 1552 / 1080 = 459 after integer division.
        assertEquals(width * 1552 / 1080, image.getLayoutParams().height);
        assertEquals(View.GONE, splash.findViewById(R.id.layout_advertisement).getVisibility());

        // setup() draws frames, which moves the clock on a little
        ShadowLooper.idleMainLooper(created + 999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        // At 999 ms after launch the main screen must not have opened yet.
        assertFalse(openedMain(splash));
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        // One more millisecond reaches 1000 ms, by which time the delayed start has run.
        assertOpensMain(splash);
    }

    @Test
    public void withoutPermissionAsksUntilGrantedOrForbidden() {
        // Nothing is granted here, so launching makes the splash request storage at once.
        SplashScreenActivity splash = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(STORAGE, request.requestedPermissions[0]);

        // an interrupted request answers with empty arrays: a cancellation, the dialog's answer follows
        shadowOf(splash).internalCallDispatchActivityResult("@android:requestPermissions:", 1, Activity.RESULT_CANCELED, null);
        // The same request object means the splash did not ask again after the cancellation.
        assertSame(request, shadowOf(splash).getLastRequestedPermission());
        assertFalse(openedMain(splash));

        // denied, the system may still ask: asks again
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        answer(splash, PackageManager.PERMISSION_DENIED);
        // A different object means a second request was made.
        assertNotSame(request, shadowOf(splash).getLastRequestedPermission());
        assertFalse(openedMain(splash));

        // granted: main screen
        answer(splash, PackageManager.PERMISSION_GRANTED);
        assertOpensMain(splash);

        // denied with "don't ask again": main screen without storage
        SplashScreenActivity forbidden = launch();
        // A false rationale after a denial is how Android reports that the user chose not to be
        // asked again.
        shadowOf(forbidden.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        answer(forbidden, PackageManager.PERMISSION_DENIED);
        assertOpensMain(forbidden);
    }

    @Test
    public void secondInstanceThatIsNotTaskRootJustFinishes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class);
        // Set before setup() so the activity sees it from its first lifecycle call.
        shadowOf(controller.get()).setIsTaskRoot(false);
        SplashScreenActivity splash = controller.setup().get();

        assertTrue(splash.isFinishing());
        // Two seconds is past the one-second delay, so any pending start would have run by now.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(openedMain(splash));
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }
}
