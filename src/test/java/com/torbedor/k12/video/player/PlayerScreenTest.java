/*
 * Robolectric tests that drive the lesson detail page the way a user and the system would. Each
 * test opens a course with the PlaybackTestBase helpers, taps catalog rows and waits with
 * idleUntil until the player reaches the expected state. It then brings in an outside event (a
 * screen turn, a connectivity broadcast, an audio focus change, a phone call or a stopped server)
 * and checks the overlays, the "now playing" bars and the saved progress. A network change takes
 * two steps: setNetwork sets what the shadow reports, then networkChanged sends the broadcast the
 * page listens for.
 */
package com.torbedor.k12.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.video.Page;
import com.torbedor.k12.video.R;
import com.torbedor.k12.video.db.VideoProgressDao;
import com.torbedor.k12.video.mode.bean.VideoProgress;
import com.torbedor.k12.video.ui.LoadFailLayout;
import com.torbedor.k12.video.ui.NavBackLayout;
import com.torbedor.k12.video.ui.NotWifiLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PlayerScreenTest extends PlaybackTestBase {

    @Test
    public void fullScreenTurnsThePageAndBackReturns() throws Exception {
        Page page = open(1);
        clickRow(page, 1);
        playingAt(page, 1, 100);
        // Clicking full screen only requests landscape and Robolectric does not rotate, so turn
        // applies the landscape configuration before the landscape controls can appear.
        click(controls(page), R.id.fullScreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.activity.getRequestedOrientation());
        turn(page, "land");
        idleUntil(() -> controls(page).findViewById(R.id.landcape_back) != null);
        assertEquals("加法入门", ((TextView) controls(page).findViewById(R.id.title)).getText().toString());
        View video = page.view(R.id.id_video_layout);
        View root = page.fragment().getView();
        // In full screen the video view must grow to the whole fragment root, and the sizes settle
        // only after layout, so this is awaited.
        idleUntil(() -> video.getWidth() == root.getWidth() && video.getHeight() == root.getHeight());
        // Losing the network in full screen shows the failure overlay together with a back bar, so
        // the user can still leave full screen from the error state.
        setNetwork(-1);
        networkChanged();
        idleUntil(() -> overlay(page, LoadFailLayout.class) != null);
        assertNotNull(overlay(page, NavBackLayout.class));
        // The first back press is taken by the page to leave full screen; only the second one
        // finishes the activity.
        page.activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.activity.getRequestedOrientation());
        turn(page, "port");
        assertNull(controls(page).findViewById(R.id.landcape_back));
        assertNull(overlay(page, NavBackLayout.class));
        assertFalse(page.activity.isFinishing());
        page.activity.onBackPressed();
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void progressIsSavedAndTheCourseResumesThere() throws Exception {
        Page page = open(1);
        clickRow(page, 1);
        // Waiting past 800 ms gives a saved position far enough from 0 that resuming there can be
        // told apart from starting over.
        playingAt(page, 1, 800);
        click(controls(page), R.id.exo_pause);
        // After the pause, the progress record for course 1 is written asynchronously, so it is
        // awaited rather than read at once.
        idleUntil(() -> saved() != null);
        long position = exo(page).getCurrentPosition();
        // Catalog row 1 is saved as program 102 with programIndex 2, at exactly the position where
        // the player stopped.
        assertEquals("102 2 " + position, saved().programId + " " + saved().programIndex + " " + saved().position);
        ((ViewGroup) page.view(R.id.title_bar)).getChildAt(0).performClick();
        assertTrue(page.activity.isFinishing());
        // Driving the first activity through to destroy ends its lifecycle before a second page
        // for the same course opens.
        page.controller.pause().stop().destroy();

        Page again = open(1);
        click(again.view(R.id.id_video_layout), R.id.play_btn);
        idleUntil(() -> bars(again, 1) != null && presenter(again).isPlaying());
        // The resumed position must fall within 500 ms after the saved one: a save at 850 passes
        // for 850 up to 1349.
        assertTrue(exo(again).getCurrentPosition() >= position);
        assertTrue(exo(again).getCurrentPosition() < position + 500);
        // a program played to its end is saved at 0
        clickRow(again, 2);
        // The bars stay visible but stop animating, which shows row 2 is still selected after its
        // program ended.
        idleUntil(() -> "103".equals(saved().programId) && saved().position == 0 && bars(again, 2) != null
                && !bars(again, 2).isAnimating());
    }

    @Test
    public void theNetworkDecidesWhetherItPlays() throws Exception {
        Page page = open(1);
        // With no network when the row is tapped, playback does not start and the failure overlay
        // offers a retry.
        setNetwork(-1);
        clickRow(page, 1);
        idleUntil(() -> overlay(page, LoadFailLayout.class) != null);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        click(overlay(page, LoadFailLayout.class), R.id.retry_btn);
        playingAt(page, 1, 0);
        // the network goes and comes back: the receiver pauses and resumes
        setNetwork(-1);
        networkChanged();
        idleUntil(() -> !exo(page).getPlayWhenReady() && overlay(page, LoadFailLayout.class) != null);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        networkChanged();
        playingAt(page, 1, 0);
        // mobile data: paused until the user continues, then allowed
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        networkChanged();
        // On mobile data the player is paused behind the not-Wi-Fi overlay until the user agrees
        // to continue.
        idleUntil(() -> !exo(page).getPlayWhenReady() && overlay(page, NotWifiLayout.class) != null);
        click(overlay(page, NotWifiLayout.class), R.id.continue_play_btn);
        playingAt(page, 1, 0);
        // After the user agrees once, switching programs does not ask again.
        clickRow(page, 0);
        playingAt(page, 0, 0);
        assertNull(overlay(page, NotWifiLayout.class));
    }

    @Test
    public void audioShowsTheCoverAndFocusAndCallsPause() throws Exception {
        // Course 3 plays audio, so the cover overlay below the controls is expected to be
        // attached.
        Page page = open(3);
        clickRow(page, 0);
        playingAt(page, 0, 0);
        assertNotNull(page.fragment().mAudioOverlayBelowControlView.getParent());
        // The listener comes from the last focus request Robolectric recorded, which is the one
        // the page registered when playback began.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) page.activity
                .getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        idleUntil(() -> !bars(page, 0).isAnimating());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idleUntil(() -> bars(page, 0).isAnimating());
        TelephonyManager phone = (TelephonyManager) page.activity.getSystemService(Context.TELEPHONY_SERVICE);
        // "1" is only the incoming number the shadow needs for a ringing call.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "1");
        idleUntil(() -> !bars(page, 0).isAnimating());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        idleUntil(() -> bars(page, 0).isAnimating());
    }

    @Test
    public void aPlayerErrorOffersRetry() throws Exception {
        Page page = open(1);
        // Playing row 0 and then row 1 gives the previous-video button a program to go back to.
        clickRow(page, 0);
        playingAt(page, 0, 0);
        clickRow(page, 1);
        playingAt(page, 1, 0);
        // With the server stopped, loading the previous program must fail.
        server.stop();
        click(controls(page), R.id.fullScreen);
        turn(page, "land");
        // The previous-video button is only looked for in the landscape controls, so the test goes
        // full screen and turns first.
        idleUntil(() -> controls(page).findViewById(R.id.exo_previous_video) != null);
        click(controls(page), R.id.exo_previous_video);
        idleUntil(() -> overlay(page, LoadFailLayout.class) != null);
        // The server comes back before the retry so that row 0 can load.
        startServer();
        click(overlay(page, LoadFailLayout.class), R.id.retry_btn);
        playingAt(page, 0, 0);
    }

    /**
     * Progress is keyed by the course id as a string; each test that reads it opens course 1.
     */
    private static VideoProgress saved() {
        return VideoProgressDao.getInstance().query("1");
    }

    /** The screen turns as the host's activity would (it handles orientation changes itself). */
    private static void turn(Page page, String orientation) {
        // The "+" prefix changes only the orientation and keeps the other qualifiers.
        RuntimeEnvironment.setQualifiers("+" + orientation);
        // The configuration read back after setQualifiers is handed to the activity controller, so
        // that the page receives the change.
        page.controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    }

    private static void networkChanged() {
        // The broadcast is sent from the app context, where the page's connectivity receiver hears
        // it.
        PluginRely.getAppContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
