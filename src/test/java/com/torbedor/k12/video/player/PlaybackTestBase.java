package com.torbedor.k12.video.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.k12.video.Page;
import com.torbedor.k12.video.R;
import com.torbedor.k12.video.ServerTestBase;
import com.torbedor.k12.video.adapter.HeaderFooterAdapter;
import com.torbedor.k12.video.lessondetail.LessonDetailPresenter;
import com.torbedor.k12.video.ui.exo.ExoVideoController;
import com.torbedor.k12.video.ui.exo.ExoVideoView;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowNetworkInfo;


/** The page opened against the server stand-in, with the user's taps on the player and the catalog. */
@Config(shadows = PlaybackTestBase.TimedAudioTrack.class)
abstract class PlaybackTestBase extends ServerTestBase {
    @Before
    public void onWifi() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /** type: a ConnectivityManager.TYPE_*, or -1 for no network. */
    static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) PluginRely.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The page as the host opens it. */
    Page start(int courseId) {
        return Page.open(courseId, false);
    }

    /** The page once its detail and catalog have come. */
    Page open(int courseId) throws Exception {
        Page page = start(courseId);
        idleUntil(() -> !page.catalogRows().isEmpty() && !page.text(R.id.video_title).isEmpty());
        return page;
    }

    static LessonDetailPresenter presenter(Page page) {
        return page.fragment().mPresenter;
    }

    /** The catalog row at index as the page's adapter binds it. */
    static View row(Page page, int index) {
        RecyclerView list = page.catalogList();
        HeaderFooterAdapter adapter = (HeaderFooterAdapter) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(index + 1));
        adapter.bindViewHolder(holder, index + 1);
        return holder.itemView;
    }

    static void clickRow(Page page, int index) {
        row(page, index).performClick();
    }

    static SimpleExoPlayer exo(Page page) {
        return ((ExoVideoPlayer) presenter(page).player.mediaPlayer).getPlayer();
    }

    static ExoVideoController controls(Page page) {
        return ((ExoVideoView) page.view(R.id.id_video_layout)).getController();
    }

    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
    }

    /** The overlay of the type shown over the player, or null. */
    static <T extends View> T overlay(Page page, Class<T> type) {
        ViewGroup frame = ((ExoVideoView) page.view(R.id.id_video_layout)).getOverlayFrameLayout();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (type.isInstance(frame.getChildAt(i))) {
                return type.cast(frame.getChildAt(i));
            }
        }
        return null;
    }

    /** The row's "now playing" bars: null when the row is not selected. */
    static PlayTrendsView bars(Page page, int index) {
        PlayTrendsView bars = row(page, index).findViewById(R.id.playing_tag_iv);
        return bars.getVisibility() == View.VISIBLE ? bars : null;
    }

    /** Idles until the program at index is selected and plays past the position (ms). */
    static void playingAt(Page page, int index, long position) throws Exception {
        idleUntil(() -> presenter(page).isPlaying() && bars(page, index) != null
                && exo(page).getPlaybackState() == Player.STATE_READY && exo(page).getCurrentPosition() > position);
    }

    /** Robolectric's audio track counts what is written as played; a real one plays it out in time. */
    @Implements(AudioTrack.class)
    public static class TimedAudioTrack extends ShadowAudioTrack {
        @RealObject
        private AudioTrack track;
        private long played;
        private long lastMs = -1;

        @Implementation
        @Override
        protected int getPlaybackHeadPosition() {
            long now = SystemClock.uptimeMillis();
            if (lastMs >= 0 && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                played += (now - lastMs) * track.getSampleRate() / 1000;
            }
            lastMs = now;
            played = Math.min(played, super.getPlaybackHeadPosition());
            return (int) played;
        }

        @Implementation
        @Override
        protected void flush() {
            super.flush();
            played = 0;
        }
    }
}
