package com.torbedor.k12.video;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.server.CourseServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Runs each test against the course server stand-in at PluginRely.URL_BASE_PHP. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected CourseServer server;

    @Before
    public void startServer() throws Exception {
        server = new CourseServer(PluginRely.URL_BASE_PHP);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }
}
