/*
 * Tests ApkUpdater.startUpdate against a local HTTP server. A path ending in ".apk" gets status
 * 200 and the body "package " plus the path; any other path gets 404 and "not found". The download
 * runs on ApkUpdater.sThread. Each test joins that thread for up to 10 seconds, then checks the
 * file in the app's downloads folder and any install activity that was started.
 */
package com.cyridor.apkupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdaterTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which the tests read back through
        // getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Because the body echoes the request path, the saved file shows which URL was
            // fetched.
            byte[] body = (path.endsWith(".apk") ? "package " + path : "not found").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.endsWith(".apk") ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadsTheApkAndStartsItsInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApkUpdater.startUpdate(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/builds/v42.apk");
        // join gives up after 10 s even if the thread still runs, so a hang shows up as a failed
        // assertion below rather than a stuck test.
        ApkUpdater.sThread.join(10000);

        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "dispatch_app.apk");
        assertArrayEquals("package /builds/v42.apk".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
    }

    @Test
    public void anErrorReplyIsNeitherSavedNorInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApkUpdater.startUpdate(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/builds/missing");
        ApkUpdater.sThread.join(10000);

        assertFalse(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "dispatch_app.apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
