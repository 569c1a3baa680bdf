package com.rennerel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.rennerel.sdk.Util.YJAuthCodeTimeUtil;
import com.rennerel.sdk.Util.YJUtil;
import com.rennerel.server.PlatformServer;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Runs each test against a fresh server stand-in that the app's yl_url points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected PlatformServer server;
    protected Application app;
    /** What the SDK reported to the game through YJCallback, as "code:message". */
    protected final List<String> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = PlatformServer.start(0);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("yl_url", server.urlListAddress());
        YJNetPlatform.isLogin = false;
        YJNetPlatform.isFloatShow = false;
        YJNetPlatform.isDebugShow = false;
        YJNetPlatform.sActivity = null;
        YJNetPlatform.order = null;
    }

    @After
    public void stopServer() throws InterruptedException {
        // A code countdown that a screen left running would post into the next test's looper as it starts.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : t.getStackTrace()) {
                if (frame.getClassName().startsWith(YJAuthCodeTimeUtil.class.getName())) {
                    t.interrupt();
                    t.join();
                    break;
                }
            }
        }
        if (YJMyRequestQueue.mQueue != null) {
            YJMyRequestQueue.mQueue.stop();
            YJMyRequestQueue.mQueue = null;
        }
        server.stop();
    }

    /** Starts the game's activity and inits the SDK on it, waiting for the address list. */
    protected Activity initSdk() {
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        YJNetPlatform.getInstance().init(game, (code, message) -> results.add(code + ":" + message));
        waitUntil(() -> !YJUtil.getSPString(game, "moreUrl").isEmpty());
        return game;
    }

    /** A GET to the server stand-in, as set-up; path starts with "/". */
    protected String get(String path) throws Exception {
        try (InputStream in = new URL(server.address() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A loopback port where nothing listens. */
    protected static int closedPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Waits for the activity to start another and gives its Intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for the activity to start another, checks that it is the given screen and gives its Intent. */
    protected static Intent nextStarted(Activity activity, Class<?> screen) {
        Intent next = nextStarted(activity);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached in time");
    }
}
