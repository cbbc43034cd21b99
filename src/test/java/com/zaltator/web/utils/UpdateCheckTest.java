/*
 * Robolectric tests of the app's update check against a server on the API port from
 * SystemConstant.HOST_IP. That server is either ApiStubServer, serving a release from a JSON file,
 * or a canned server answering every request with one fixed text. Launching MainTabAct starts the
 * check, and the dialog and listener callbacks arrive asynchronously, so idleUntil alternates
 * running the main looper with short sleeps. send drives ClientMobileUpdateRequest directly and
 * records its listener's error in the shared fields. Both servers bind the same port, so only one
 * may run at a time.
 */
package com.zaltator.web.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltator.stub.ApiStubServer;
import com.zaltator.web.R;
import com.zaltator.web.request.baserequest.UIDataListener;
import com.zaltator.web.request.update.ClientMobileUpdateRequest;
import com.zaltator.web.request.update.UpdateRes;
import com.zaltator.web.ui.main.MainTabAct;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiStubServer stub;
    private HttpServer canned;
    /**
     * Atomic because the handler runs on the HTTP server's own thread, not the test thread.
     */
    private final AtomicInteger cannedRequests = new AtomicInteger();
    private String errorCode;
    private String errorMessage;

    @After
    public void stopServers() {
        if (stub != null) {
            stub.stop();
        }
        if (canned != null) {
            canned.stop(0);
        }
    }

    private void startStub(File release) throws Exception {
        stub = ApiStubServer.forHost(SystemConstant.HOST_IP, release);
        stub.start();
    }

    /**
     * A server on the API address that answers every request with one fixed text.
     */
    private void startCanned(final String answer) throws Exception {
        // Binds loopback only, on the port of the API address, so the app's requests reach it;
        // backlog 0 takes the system default.
        canned = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                URI.create(SystemConstant.HOST_IP).getPort()), 0);
        canned.createContext("/", exchange -> {
            cannedRequests.incrementAndGet();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        canned.start();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs up to 400 rounds of 25 ms, about ten seconds. Each round runs the tasks posted to
        // the main looper; the test fails if the condition never held.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Dialog awaitUpdateDialog() throws InterruptedException {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static boolean shown(Dialog dialog, int viewId) {
        return dialog.findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    @Test
    public void newerReleaseIsOfferedAndAnIgnoredOneIsNotOfferedAgain() throws Exception {
        startStub(new File(ApiStubServer.DEFAULT_RELEASE_FILE));
        Robolectric.buildActivity(MainTabAct.class).setup();
        Dialog dialog = awaitUpdateDialog();
        assertEquals("发现新版本:1.1.0", ((TextView) dialog.findViewById(R.id.tv_update_version)).getText().toString());
        assertTrue(shown(dialog, R.id.btn_cancel));
        assertTrue(shown(dialog, R.id.check_update_ignore));

        ((CheckBox) dialog.findViewById(R.id.check_update_ignore)).setChecked(true);
        // With ignore ticked, cancel dismisses the dialog; the second launch below checks that
        // this release is not offered again.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());

        // Cleared so the checks below see only the second launch's dialog and log lines.
        ShadowDialog.reset();
        ShadowLog.reset();
        Robolectric.buildActivity(MainTabAct.class).setup();
        // The log line is the sign that the second check has run; with no dialog expected, there
        // is nothing else to wait for.
        idleUntil(() -> ShadowLog.getLogsForTag("VersionUtils").stream()
                .anyMatch(item -> item.msg.startsWith("showUpdate offered = 2")));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedReleaseHasOnlyTheOkButtonWhichOpensTheDownload() throws Exception {
        File release = folder.newFile("release.json");
        // A forced release whose download_url is a path, which the stub turns into a URL on its
        // own host.
        Files.writeString(release.toPath(), "{\"version_name\":\"2.0.0\",\"version_code\":3,\"description\":\"必须更新\","
                + "\"download_url\":\"/download/web-2.0.0.apk\",\"force_update\":1}");
        startStub(release);
        MainTabAct main = Robolectric.buildActivity(MainTabAct.class).setup().get();
        Dialog dialog = awaitUpdateDialog();
        assertEquals("必须更新", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Neither cancel nor ignore is shown, so the dialog offers no way round the update.
        assertFalse(shown(dialog, R.id.btn_cancel));
        assertFalse(shown(dialog, R.id.check_update_ignore));

        dialog.findViewById(R.id.btn_ok).performClick();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(SystemConstant.HOST_IP + "/download/web-2.0.0.apk", download.getDataString());
    }

    private void send(boolean withVersion) throws InterruptedException {
        // Cleared so a code left by an earlier send cannot end the wait at once.
        errorCode = null;
        ClientMobileUpdateRequest request = new ClientMobileUpdateRequest(RuntimeEnvironment.getApplication());
        if (withVersion) {
            request.setClient_version("1.0.0");
        }
        request.setUiDataListener(new UIDataListener<UpdateRes>() {
            @Override
            public void onError(String code, String message) {
                errorCode = code;
                errorMessage = message;
            }
        });
        request.sendPostRequest();
        idleUntil(() -> errorCode != null);
    }

    @Test
    public void requestErrorsReachTheListenerWithTheirCodes() throws Exception {
        send(true);
        // No server is listening yet, so the request fails with EC_170002.
        assertEquals(ErrorUtils.EC_170002, errorCode);

        startStub(new File(ApiStubServer.DEFAULT_RELEASE_FILE));
        send(false);
        // Without client_version the stub answers 10003, and its code and message reach the
        // listener unchanged.
        assertEquals("10003", errorCode);
        assertEquals("client_version is missing", errorMessage);
        stub.stop();
        // Nulled so stopServers does not stop it again; the port is now free for the canned
        // server.
        stub = null;

        startCanned("[{\"code\":\"40012\",\"msg\":\"token expired\",\"body\":\"\"}]");
        send(true);
        assertEquals(ErrorUtils.EC_40012, errorCode);
        // Code 40012 maps to EC_40012, and the message becomes the app's own text instead of the
        // server's "token expired".
        assertEquals("账号无效", errorMessage);

        canned.stop(0);
        startCanned("[{\"code\":\"0\",\"msg\":\"\",\"body\":\"not a release\"}]");
        send(true);
        // Code 0 with a body that is a string, not a release object, gives EC_170003.
        assertEquals(ErrorUtils.EC_170003, errorCode);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int sent = cannedRequests.get();
        send(true);
        assertEquals(ErrorUtils.EC_170004, errorCode);
        // With no active network the request fails with EC_170004 before reaching the server: the
        // request count is unchanged.
        assertEquals(sent, cannedRequests.get());
    }
}
