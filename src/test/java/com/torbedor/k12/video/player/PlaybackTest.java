/*
 * Plays course programs through the lesson detail page with ExoPlayer under Robolectric, using
 * PlaybackTestBase's helpers to open pages, click catalog rows and wait until a row plays. The
 * tests cover the swap from placeholder to video view, moving a played course to the front of the
 * bookshelf, access to paid programs by VIP and login, and pause and resume from the row and from
 * the controls. They also cover following on to the next program, next and previous, seeking, and
 * keeping the chosen speed. Rows are 0-based, while a saved programIndex is one higher: row 22
 * resumes programIndex 23.
 */
package com.torbedor.k12.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.video.Page;
import com.torbedor.k12.video.R;
import com.torbedor.k12.video.db.VideoProgressDao;
import com.torbedor.k12.video.mode.bean.VideoProgress;
import com.torbedor.k12.video.ui.NotVipLayout;
import com.torbedor.k12.video.ui.SpeedSelectLayout;
import com.torbedor.k12.video.ui.VideoPrepareLayout;
import com.torbedor.k12.video.ui.exo.ExoVideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class PlaybackTest extends PlaybackTestBase {

    @Test
    public void aRowClickPlaysTheProgramFromTheServer() throws Exception {
        // Another course is shelved first so that playing course 1 can be seen to put it at the
        // front.
        Map<String, String> other = new HashMap<>();
        other.put("type", "29");
        other.put("courseId", "9");
        PluginRely.add2Bookshelf(other);
        Page page = open(1);
        // Until a row plays, the video area is the prepare placeholder; a row click replaces it
        // with ExoVideoView.
        assertTrue(page.view(R.id.id_video_layout) instanceof VideoPrepareLayout);
        clickRow(page, 1);
        playingAt(page, 1, 200);
        assertTrue(page.view(R.id.id_video_layout) instanceof ExoVideoView);
        // Row 1 of course 1 is program 102, so its media is "/media/102.wav" on the PHP base URL.
        assertEquals(PluginRely.URL_BASE_PHP + "/media/102.wav",
                exo(page).getCurrentMediaItem().playbackProperties.uri.toString());
        // Only the playing row's bars animate; row 0 has none.
        assertTrue(bars(page, 1).isAnimating());
        assertNull(bars(page, 0));
        // The window keeps the screen on while a program plays.
        assertTrue((page.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Playing shelves course 1 ahead of course 9 and turns the shelf button to added.
        assertEquals("[1, 9]", shelf());
        assertEquals("已加入书架", page.text(R.id.add_to_bookshelf));
        // a later play moves the course back to the shelf's front
        other.put("courseId", "8");
        PluginRely.add2Bookshelf(other);
        // After course 8 is shelved at the front, playing again moves course 1 back ahead of it:
        // [1, 8, 9].
        clickRow(page, 2);
        playingAt(page, 2, 200);
        assertEquals("[1, 8, 9]", shelf());
    }

    @Test
    public void aPageOpenedAgainAfterTheFirstClosesStillPlays() throws Exception {
        Page first = open(1);
        clickRow(first, 0);
        playingAt(first, 0, 0);
        // The first page is torn down fully before the second opens, and the second must still
        // play.
        first.controller.pause().stop().destroy();
        Page again = open(1);
        clickRow(again, 1);
        playingAt(again, 1, 0);
    }

    @Test
    public void thePlaceholderPlaysTheFirstProgramOnceTheCatalogLoads() throws Exception {
        Page page = start(1);
        // The placeholder's play button is tapped; the first program plays once the catalog is in.
        click(page.view(R.id.id_video_layout), R.id.play_btn);
        playingAt(page, 0, 200);
    }

    @Test
    public void playNowInThePriceBarStartsTheFirstProgram() throws Exception {
        Page page = open(1);
        // Login makes the page reload, so the test waits until the bar reads play now.
        PluginRely.completeLogin("reader");
        idleUntil(() -> "立即播放".equals(page.text(R.id.bottom_buy_button)));
        page.view(R.id.bottom_buy_button).performClick();
        playingAt(page, 0, 0);
    }

    @Test
    public void playNowResumesASavedProgramBeyondTheLoadedPage() throws Exception {
        // The saved progress for course 2 points at row 22, beyond the first 20 rows. Play now
        // loads the rest of the catalog, so 25 rows are shown, and it resumes at 1000 ms.
        VideoProgress saved = new VideoProgress();
        saved.courseId = 2;
        saved.programIndex = 23;
        saved.programId = "223";
        saved.position = 1000;
        VideoProgressDao.getInstance().init();
        VideoProgressDao.getInstance().insert(saved);
        server.setVip(true);
        PluginRely.completeLogin("reader");
        Page page = open(2);
        assertEquals(20, page.catalogRows().size());
        page.view(R.id.bottom_buy_button).performClick();
        playingAt(page, 22, 1000);
        assertEquals(25, page.catalogRows().size());
    }

    @Test
    public void aPaidProgramNeedsAccess() throws Exception {
        Page page = open(2);
        clickRow(page, 2);
        // Without VIP, the paid row shows the overlay and the player is not set to play.
        idleUntil(() -> overlay(page, NotVipLayout.class) != null);
        assertFalse(exo(page).getPlayWhenReady());
        // Becoming VIP and signing in plays row 2 without another click.
        server.setVip(true);
        PluginRely.completeLogin("reader");
        playingAt(page, 2, 0);
    }

    @Test
    public void aPaidProgramStopsUnderTheOverlayWhenTheAccountLosesVip() throws Exception {
        server.setVip(true);
        PluginRely.completeLogin("u1");
        Page page = open(2);
        clickRow(page, 2);
        playingAt(page, 2, 200);
        server.setVip(false);
        // Switching to a user without VIP leaves the player idle under the overlay. Progress is
        // saved with programIndex 3 for row 2, at a position past 200 ms.
        PluginRely.completeLogin("u2");
        idleUntil(() -> overlay(page, NotVipLayout.class) != null);
        assertEquals(Player.STATE_IDLE, exo(page).getPlaybackState());
        assertFalse(presenter(page).isPlayingOrPause());
        VideoProgress saved = VideoProgressDao.getInstance().query("2");
        assertEquals(3, saved.programIndex);
        assertTrue(saved.position > 200);
    }

    @Test
    public void afterLoggingOutThePausedPaidProgramsRowShowsTheOverlay() throws Exception {
        server.setVip(true);
        PluginRely.completeLogin("u1");
        Page page = open(2);
        clickRow(page, 2);
        playingAt(page, 2, 200);
        PluginRely.logout();
        idleUntil(() -> overlay(page, NotVipLayout.class) != null);
        // Clicking the paid row again while signed out shows the overlay again and does not play.
        clickRow(page, 2);
        idleUntil(() -> overlay(page, NotVipLayout.class) != null);
        assertFalse(exo(page).getPlayWhenReady());
    }

    @Test
    public void theRowAndTheControlsPauseAndResume() throws Exception {
        Page page = open(1);
        clickRow(page, 1);
        playingAt(page, 1, 100);
        View controls = controls(page);
        // The controls are made visible because they may have hidden themselves.
        controls.setVisibility(View.VISIBLE);
        assertEquals(View.VISIBLE, controls.findViewById(R.id.exo_pause).getVisibility());
        // Clicking the playing row pauses it; clicking it again resumes it.
        clickRow(page, 1);
        idleUntil(() -> !bars(page, 1).isAnimating());
        assertFalse(exo(page).getPlayWhenReady());
        assertEquals(View.VISIBLE, controls.findViewById(R.id.exo_play).getVisibility());
        assertEquals(View.GONE, controls.findViewById(R.id.exo_pause).getVisibility());
        clickRow(page, 1);
        idleUntil(() -> bars(page, 1).isAnimating());
        click(controls, R.id.exo_pause);
        idleUntil(() -> !bars(page, 1).isAnimating() && controls.findViewById(R.id.exo_play).getVisibility() == View.VISIBLE);
        click(controls, R.id.exo_play);
        idleUntil(() -> bars(page, 1).isAnimating() && controls.findViewById(R.id.exo_pause).getVisibility() == View.VISIBLE);
    }

    @Test
    public void programsFollowOnAndTheControlsStepThroughThem() throws Exception {
        Page page = open(1);
        clickRow(page, 0);
        playingAt(page, 0, 0);
        View next = controls(page).findViewById(R.id.exo_next_video);
        // Next is selected while a later program exists; previous exists only in full screen.
        assertTrue(next.isSelected());
        // the 2-second program plays to its end and the next one starts by itself
        playingAt(page, 1, 0);
        click(controls(page), R.id.exo_next_video);
        playingAt(page, 2, 0);
        assertFalse(next.isSelected());
        click(controls(page), R.id.exo_next_video);
        // Next on the last row only toasts.
        assertEquals("已是最后一讲", ShadowToast.getTextOfLatestToast());
        click(controls(page), R.id.fullScreen);
        idleUntil(() -> controls(page).findViewById(R.id.exo_previous_video) != null);
        View previous = controls(page).findViewById(R.id.exo_previous_video);
        assertTrue(previous.isSelected());
        previous.performClick();
        playingAt(page, 1, 0);
        previous.performClick();
        playingAt(page, 0, 0);
        assertFalse(previous.isSelected());
        previous.performClick();
        assertEquals("已经是第一讲", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTimeBarSeeksAndTheLabelsShowTime() throws Exception {
        Page page = open(1);
        clickRow(page, 1);
        playingAt(page, 1, 0);
        click(controls(page), R.id.exo_pause);
        SeekBar bar = controls(page).findViewById(R.id.exo_progress);
        // The seek bar is its own change listener. Starting and stopping tracking around
        // setProgress stands in for a user's drag, so the seek is applied on release.
        SeekBar.OnSeekBarChangeListener user = (SeekBar.OnSeekBarChangeListener) bar;
        user.onStartTrackingTouch(bar);
        bar.setProgress(2100);
        user.onStopTrackingTouch(bar);
        idleUntil(() -> exo(page).getCurrentPosition() == 2100);
        // The labels show minutes and seconds, so 2100 ms reads "00:02".
        assertEquals("00:02", ((TextView) controls(page).findViewById(R.id.exo_position)).getText().toString());
        assertEquals("00:03", ((TextView) controls(page).findViewById(R.id.exo_duration)).getText().toString());
    }

    @Test
    public void theChosenSpeedSticksForTheNextProgram() throws Exception {
        Page page = open(1);
        clickRow(page, 0);
        playingAt(page, 0, 0);
        click(controls(page), R.id.exo_multi_speed);
        SpeedSelectLayout picker = overlay(page, SpeedSelectLayout.class);
        // Picking a speed sets it on the player, labels the control and closes the picker.
        click(picker, R.id.speed_0_75_btn);
        assertEquals(0.75f, exo(page).getPlaybackParameters().speed, 0);
        assertEquals("0.75X", ((TextView) controls(page).findViewById(R.id.exo_multi_speed)).getText().toString());
        assertNull(overlay(page, SpeedSelectLayout.class));
        click(controls(page), R.id.exo_multi_speed);
        // Reopening the picker marks the current speed, not the default.
        assertTrue(picker.findViewById(R.id.speed_0_75_btn).isSelected());
        assertFalse(picker.findViewById(R.id.speed_1_btn).isSelected());
        click(controls(page), R.id.exo_next_video);
        playingAt(page, 1, 0);
        // The next program keeps the 0.75 speed.
        assertEquals(0.75f, exo(page).getPlaybackParameters().speed, 0);
    }

    /**
     * Lists the ids of the shelved books in shelf order, formatted as "[a, b]".
     */
    private static String shelf() {
        StringBuilder ids = new StringBuilder();
        for (Map<String, Object> book : PluginRely.bookshelf) {
            ids.append(ids.length() == 0 ? "" : ", ").append(book.get("mBookID"));
        }
        return "[" + ids + "]";
    }
}
