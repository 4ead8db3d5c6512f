/*
 * Draws the playback controls and keeps them in step with a SimpleExoPlayer set through setPlayer.
 * One ControlEventHandler receives clicks from every button, drags from the time bar and the
 * player's events, and each of these ends in updateLayout, updateProgress or scheduleHide.
 * Visibility drives two posted tasks: a progress refresh that reposts itself while media plays,
 * and an auto-hide countdown whose deadline is kept in hideAtMs so it survives detaching. Course
 * actions (next, previous, speed, share, full-screen switch) go to the VideoControls helper and do
 * nothing until it is set.
 */
package com.torbedor.k12.video.ui.exo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.util.Util;
import com.torbedor.k12.video.R;
import com.torbedor.k12.video.player.FullScreenCallbackManager;
import com.torbedor.k12.video.player.PlaySpeedListener;
import com.torbedor.k12.video.player.VideoControls;
import com.torbedor.k12.video.util.ChangeObserverHub;

import java.util.Formatter;
import java.util.Locale;

/**
 * The ExoPlayer counterpart of ui.control.PlaybackControlView, on the same layouts: play/pause,
 * seek bar, time labels, previous/next course, play speed, share and a full-screen toggle. It
 * listens to the player itself, shows the chosen play speed, and relayouts on hub action 2.
 */
public final class ExoVideoController extends FrameLayout implements PlaySpeedListener,
        FullScreenCallbackManager.FullScreenListener, ChangeObserverHub.ChangeWatcher {

    /**
     * One builder and formatter are reused for every duration and position string, from
     * updateProgress and onScrubMove alike.
     */
    private final StringBuilder timeBuilder = new StringBuilder();
    private final Formatter timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
    /**
     * A single handler is registered with the player, the time bar and each button, so setPlayer
     * can remove it from the old player by identity.
     */
    private final ControlEventHandler eventHandler = new ControlEventHandler();
    /**
     * updateProgress posts this task itself, so one run keeps ticking until the controls hide or
     * detach, or the player goes idle or ends.
     */
    private final Runnable updateProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    /**
     * Posted by scheduleHide and onAttachedToWindow; removed when a new countdown starts, on scrub
     * start, on hide and on detach.
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Milliseconds the controls stay up after show(). Zero or less keeps them up until hide().
     */
    private int showTimeoutMs = 5000;
    /**
     * Which layout is inflated, true meaning landscape; the full-screen and back buttons request
     * the opposite of it.
     */
    private boolean fullScreen;

    private View playButton;
    private View pauseButton;
    private View fullScreenButton;
    private View landscapeBackButton;
    private View nextButton;
    private View previousButton;
    private TextView multiSpeedButton;
    private View shareButton;
    private TextView durationView;
    private TextView positionView;
    private TextView titleView;
    private TimeBar progressBar;
    private SimpleExoPlayer player;
    private String title;
    /**
     * Kept so showPlaySpeed can restore the label after setIsFullScreen swaps the layout.
     */
    private float playSpeed = 1.0F;
    /**
     * True while the user drags the time bar; updateProgress then leaves the position label to
     * onScrubMove.
     */
    private boolean scrubbing;
    /**
     * Uptime at which the controls should hide, or C.TIME_UNSET; kept so a countdown started while
     * detached is honored on reattach.
     */
    private long hideAtMs = C.TIME_UNSET;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; tasks are posted and the
     * play/pause buttons and progress refreshed only while it is set.
     */
    private boolean attached;

    /**
     * May be null: next and previous then show unselected, the share button keeps its visibility,
     * and course clicks do nothing.
     */
    private VideoControls courseHelper;

    public ExoVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setIsFullScreen later replaces this layout when the full-screen mode changes.
        LayoutInflater.from(context).inflate(R.layout.exo_playback_control_view, this);
        findViews();
        // The frame takes focus only when none of its buttons takes it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * The controls follow the player's own events from here on.
     */
    public final void setPlayer(SimpleExoPlayer instance) {
        // Passing the current player again does nothing; a new one gets the shared handler and the
        // controls redraw for its state, while null only unhooks the old one.
        if (player != instance) {
            if (player != null) {
                player.removeListener(eventHandler);
            }
            player = instance;
            if (player != null) {
                player.addListener(eventHandler);
            }
            updateLayout();
        }
    }

    public final int getShowTimeoutMs() {
        return showTimeoutMs;
    }

    public final void setShowTimeoutMs(int showTimeoutMs) {
        // A visible view restarts its countdown with the new value, so zero or less cancels a
        // pending hide.
        this.showTimeoutMs = showTimeoutMs;
        if (isVisible()) {
            scheduleHide();
        }
    }

    /**
     * Controls that are already up skip relayout and focus but still restart the countdown, so
     * each call extends their time on screen.
     */
    public final void show() {
        if (!isVisible()) {
            setVisibility(View.VISIBLE);
            updateLayout();
            requestButtonFocus();
        }
        scheduleHide();
    }

    public final void hide() {
        // Clearing hideAtMs keeps onAttachedToWindow from hiding again, and removing
        // updateProgressTask ends the tick loop.
        if (isVisible()) {
            setVisibility(GONE);
            removeCallbacks(updateProgressTask);
            removeCallbacks(hideTask);
            hideAtMs = C.TIME_UNSET;
        }
    }

    public final boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    private void scheduleHide() {
        // Any pending hide is dropped first, so only the newest countdown runs. Example: a 5000 ms
        // timeout at uptime 10000 sets hideAtMs to 15000; while detached nothing is posted and
        // onAttachedToWindow uses that deadline.
        removeCallbacks(hideTask);
        if (showTimeoutMs > 0) {
            hideAtMs = SystemClock.uptimeMillis() + showTimeoutMs;
            if (attached) {
                postDelayed(hideTask, showTimeoutMs);
            }
        } else {
            hideAtMs = C.TIME_UNSET;
        }
    }

    private void updateLayout() {
        // Selected state marks whether a next or previous course exists.
        if (nextButton != null) {
            nextButton.setSelected(courseHelper != null && courseHelper.isHaveNexCourse());
        }
        if (previousButton != null) {
            previousButton.setSelected(courseHelper != null && courseHelper.isHavePreviousCourse());
        }
        // Play and pause swap only while shown and attached; if the button that held focus is
        // about to go, focus moves to the one now shown.
        if (isVisible() && attached) {
            boolean needRequest = false;
            boolean shouldShowPauseButton = isPlayingState();
            if (playButton != null) {
                needRequest = needRequest | (shouldShowPauseButton && playButton.isFocused());
                playButton.setVisibility(shouldShowPauseButton ? View.GONE : View.VISIBLE);
            }
            if (pauseButton != null) {
                needRequest = needRequest | (!shouldShowPauseButton && pauseButton.isFocused());
                pauseButton.setVisibility(shouldShowPauseButton ? View.VISIBLE : View.GONE);
            }
            if (needRequest) {
                requestButtonFocus();
            }
        }
        // updateProgress repeats the visibility and attachment check itself, so calling it here is
        // harmless while hidden.
        updateProgress();
        // Without a helper the share button keeps its layout visibility; INVISIBLE keeps its space
        // in the row.
        if (null != courseHelper && null != shareButton) {
            shareButton.setVisibility(courseHelper.isSupportShare() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Refreshes the labels and seek bar, then reposts itself while the player is neither idle nor
     * ended. It does nothing while hidden or detached.
     */
    private void updateProgress() {
        if (isVisible() && attached) {
            // With no player the labels read zero and the bar is emptied.
            long duration = 0;
            long position = 0;
            long bufferedPosition = 0;
            if (player != null) {
                position = player.getCurrentPosition();
                duration = player.getDuration();
                bufferedPosition = player.getBufferedPosition();
            }
            if (durationView != null) {
                durationView.setText(Util.getStringForTime(timeBuilder, timeFormatter, duration));
            }
            if (positionView != null && !scrubbing) {
                positionView.setText(Util.getStringForTime(timeBuilder, timeFormatter, position));
            }
            if (progressBar != null) {
                progressBar.setPosition(position);
                progressBar.setBufferedPosition(bufferedPosition);
                progressBar.setDuration(duration);
            }
            // The pending tick is dropped first so only one loop runs when events also call this
            // method.
            removeCallbacks(updateProgressTask);
            int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
            // Idle or ended posts nothing; a later player event or show restarts the loop.
            if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
                long delayMs;
                if (player.getPlayWhenReady() && playbackState == Player.STATE_READY) {
                    // Ticks on the next whole second of media time, at least 200 ms away.
                    int playbackRate = Math.round(player.getPlaybackParameters().speed);
                    // Example: speed 2.0 rounds to 2, so ticks are 500 ms apart; at position 1430
                    // the delay is 500 - 430 = 70, under the 100 floor, so it becomes 570. Speeds
                    // below 1.5 round to at most 1 and give 1000 ms steps.
                    long mediaTimeDelayMs = 1000 / Math.max(1, playbackRate);
                    delayMs = mediaTimeDelayMs - position % mediaTimeDelayMs;
                    if (delayMs < (mediaTimeDelayMs / 5)) {
                        delayMs += mediaTimeDelayMs;
                    }
                } else {
                    // Paused or buffering: one refresh a second keeps the buffered position and
                    // labels current.
                    delayMs = 1000;
                }
                postDelayed(updateProgressTask, delayMs);
            }
        }
    }

    private void requestButtonFocus() {
        // Focuses whichever of play or pause is shown, by the same test updateLayout uses.
        boolean shouldShowPauseButton = isPlayingState();
        if (!shouldShowPauseButton && playButton != null) {
            playButton.requestFocus();
        } else if (shouldShowPauseButton && pauseButton != null) {
            pauseButton.requestFocus();
        }
    }

    private boolean isPlayingState() {
        // Buffering counts as playing when the player wants to play, so the pause button shows
        // while it loads.
        return player != null && player.getPlaybackState() != Player.STATE_ENDED
                && player.getPlaybackState() != Player.STATE_IDLE && player.getPlayWhenReady();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Hub events reach the view only while attached, matching the unregister on detach.
        ChangeObserverHub.getInstance().registerObserver(this);
        attached = true;
        // A countdown started earlier resumes with its remaining time. Example: hideAtMs 15000 at
        // uptime 13000 posts the hide 2000 ms later; at 16000 the controls hide at once.
        if (hideAtMs != C.TIME_UNSET) {
            long delayMs = hideAtMs - SystemClock.uptimeMillis();
            if (delayMs <= 0) {
                hide();
            } else {
                postDelayed(hideTask, delayMs);
            }
        } else if (isVisible()) {
            scheduleHide();
        }
        // Restarts the tick loop, since detaching removed it.
        updateLayout();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ChangeObserverHub.getInstance().unRegisterObserver(this);
        attached = false;
        // Posted tasks are dropped, but hideAtMs stays so a reattach can finish the countdown.
        removeCallbacks(updateProgressTask);
        removeCallbacks(hideTask);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Media keys are tried first; other keys, and media keys while there is no player, go to
        // normal dispatch.
        return dispatchMediaKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    /**
     * Play and pause act once per press; the other media keys are consumed and do nothing.
     */
    public final boolean dispatchMediaKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean handled = player != null && (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT
                || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        // Key-up events and repeats return handled without acting, so the whole press is consumed.
        if (handled && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                player.setPlayWhenReady(!player.getPlayWhenReady());
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                player.setPlayWhenReady(true);
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                player.setPlayWhenReady(false);
            }
        }
        return handled;
    }

    @Override
    public final void notifyWatcher(int action, Object args) {
        // Action 2 (the course changed) refreshes the previous/next state.
        if (action == 2) {
            updateLayout();
        }
    }

    @Override
    public final void onFullScreenStateChange(boolean fullScreen) {
        // A real change swaps the inflated layout.
        setIsFullScreen(fullScreen);
    }

    @Override
    public final void onPlaySpeedConfig(float playSpeed) {
        this.playSpeed = playSpeed;
        showPlaySpeed();
    }

    /**
     * Normal speed shows the button's word, any other speed shows e.g. "1.5X".
     */
    private void showPlaySpeed() {
        if (multiSpeedButton != null) {
            // Example: 2.0F gives "2.0X", since float concatenation keeps the decimal.
            multiSpeedButton.setText(playSpeed == 1.0F ? "倍速" : playSpeed + "X");
        }
    }

    public final void setTitle(String title) {
        // Stored so findViews can put it on the title view of a newly inflated layout.
        this.title = title;
        if (null != titleView) {
            titleView.setText(this.title);
        }
    }

    /**
     * Inflates the portrait or landscape layout, only on a real change.
     */
    public final void setIsFullScreen(boolean fullScreen) {
        // The constructor's portrait layout counts as current, so a first call with false does
        // nothing and one with true inflates landscape.
        if ((getChildCount() > 0) && (this.fullScreen == fullScreen)) {
            return;
        }
        this.fullScreen = fullScreen;
        // findViews binds every field again, so listeners, title and speed label carry over to the
        // new views.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(this.fullScreen
                ? R.layout.exo_playback_control_view_landscape : R.layout.exo_playback_control_view, this);
        findViews();
    }

    /**
     * Every view is optional: a layout without an id leaves that feature inactive.
     */
    private void findViews() {
        durationView = (TextView) findViewById(R.id.exo_duration);
        positionView = (TextView) findViewById(R.id.exo_position);
        nextButton = bindClick(R.id.exo_next_video);
        previousButton = bindClick(R.id.exo_previous_video);
        multiSpeedButton = (TextView) bindClick(R.id.exo_multi_speed);
        // Reapplied because a fresh layout shows its own default text.
        showPlaySpeed();
        shareButton = bindClick(R.id.share_btn);
        progressBar = (TimeBar) findViewById(R.id.exo_progress);
        // A new layout's time bar needs the scrub listener again; the old bar left with
        // removeAllViews.
        if (progressBar != null) {
            progressBar.addListener(eventHandler);
        }
        playButton = bindClick(R.id.exo_play);
        pauseButton = bindClick(R.id.exo_pause);
        fullScreenButton = bindClick(R.id.fullScreen);
        landscapeBackButton = bindClick(R.id.landcape_back);
        titleView = (TextView) findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(title);
        }
        // From the constructor, before attachment, this only sets the course buttons and share
        // visibility.
        updateLayout();
    }

    /**
     * Returns null for an id the layout lacks; onClick's identity checks then never match it.
     */
    private View bindClick(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(eventHandler);
        }
        return view;
    }

    public final void setVideoCourHelper(VideoControls courseHelper) {
        // The buttons' selected state and share visibility catch up on the next updateLayout, such
        // as hub action 2 or a player event.
        this.courseHelper = courseHelper;
    }

    /**
     * Routes clicks, seek-bar scrubbing and player events to the enclosing view.
     */
    private final class ControlEventHandler implements Player.EventListener, View.OnClickListener,
            TimeBar.ScrubListener {

        @Override
        public void onScrubStart(TimeBar timeBar, long position) {
            // No hide fires mid-drag; onScrubStop starts a new countdown.
            removeCallbacks(hideTask);
            scrubbing = true;
        }

        @Override
        public void onScrubMove(TimeBar timeBar, long position) {
            if (positionView != null) {
                positionView.setText(Util.getStringForTime(timeBuilder, timeFormatter, position));
            }
        }

        @Override
        public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
            scrubbing = false;
            // A canceled drag leaves playback where it was.
            if (!canceled && player != null) {
                player.seekTo(position);
                // Refreshes at once rather than waiting for the next tick.
                updateProgress();
            }
            // Runs whether or not a seek happened, so the controls hide again after any drag.
            scheduleHide();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Play/pause visibility and the progress loop follow each change of state or play
            // intent.
            updateLayout();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // A jump in position refreshes the labels and bar immediately instead of at the next
            // tick.
            updateProgress();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            updateProgress();
        }

        @Override
        public void onClick(View v) {
            // Without a player no button acts.
            if (player != null) {
                if (playButton == v) {
                    // From the ended state, play restarts at 0; from idle nothing is prepared.
                    if (player.getPlaybackState() == Player.STATE_ENDED) {
                        player.seekTo(0);
                    }
                    player.setPlayWhenReady(true);
                } else if (pauseButton == v) {
                    player.setPlayWhenReady(false);
                } else if (fullScreenButton == v || landscapeBackButton == v) {
                    // The helper performs the switch; this view follows in onFullScreenStateChange.
                    if (getContext() instanceof Activity && null != courseHelper) {
                        // Asks for the opposite of the inflated layout, so one branch serves both
                        // the portrait full-screen button and the landscape back button.
                        courseHelper.changeFullScreenModeByVideo(!fullScreen);
                    }
                } else if (null != courseHelper) {
                    if (nextButton == v) {
                        // Next and previous act even when their button is unselected; selection
                        // only marks whether a course exists.
                        courseHelper.startNextCourse();
                    } else if (previousButton == v) {
                        courseHelper.startPreviousCourse();
                    } else if (multiSpeedButton == v) {
                        courseHelper.multiSpeedBtnClick();
                    } else if (shareButton == v) {
                        courseHelper.shareBtnClick();
                    }
                }
            }
            // Any click restarts the auto-hide countdown.
            scheduleHide();
        }
    }
}
