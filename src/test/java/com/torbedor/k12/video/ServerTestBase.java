package com.torbedor.k12.video;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.video.db.VideoCourseDbHelper;
import com.torbedor.k12.video.db.VideoProgressDao;
import com.torbedor.server.CourseServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Runs each test against the course server stand-in at PluginRely.URL_BASE_PHP, logged out, with
 * an empty bookshelf and progress store, and closes the pages it opened.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected CourseServer server;

    @Before
    public void startServer() throws Exception {
        server = new CourseServer(PluginRely.URL_BASE_PHP);
        server.start();
        PluginRely.logout();
        PluginRely.requests.clear();
        PluginRely.bookshelf.clear();
        K12Rely.requests.clear();
        // The progress store's singletons would keep the previous test's database.
        VideoProgressDao.getInstance().close();
        java.lang.reflect.Field helper = VideoCourseDbHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    @After
    public void stopServer() {
        Page.closeAll();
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
