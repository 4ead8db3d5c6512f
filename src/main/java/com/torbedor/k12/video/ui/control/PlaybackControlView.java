/*
 * Overlay controller for a SystemPlayer that shows play/pause, position, duration, a seek bar,
 * next/previous, share and full-screen buttons. show() makes it visible and starts an auto-hide
 * timer; hideAtMs records the deadline, so a detach and reattach keeps the remaining time. While
 * visible and attached, updateProgress reposts ProgressUpdateTask to itself to keep the time
 * labels and bar current. ControlEventHandler receives clicks, scrub events and player callbacks,
 * and passes course actions to the VideoControls helper. setIsFullScreen re-inflates a portrait or
 * landscape layout, and findViews rebinds every child reference and listener afterwards. It
 * registers with ChangeObserverHub only while attached to a window.
 */
package com.torbedor.k12.video.ui.control;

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
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.util.Util;
import com.torbedor.k12.video.R;
import com.torbedor.k12.video.player.FullScreenCallbackManager;
import com.torbedor.k12.video.player.SystemPlayer;
import com.torbedor.k12.video.player.VideoControls;
import com.torbedor.k12.video.ui.exo.TimeBar;
import com.torbedor.k12.video.util.ChangeObserverHub;

import java.util.Formatter;
import java.util.Locale;

public final class PlaybackControlView extends FrameLayout
        implements FullScreenCallbackManager.FullScreenListener, ChangeObserverHub.ChangeWatcher {

    /**
     * Shared buffer and formatter reused by every Util.getStringForTime call, so time text is
     * built without new allocations.
     */
    private final StringBuilder timeBuilder;
    private final Formatter timeFormatter;

    /**
     * Public so PlayerView can forward player state changes to it directly.
     */
    public ControlEventHandler eventHandler;
    private final Runnable updateProgressTask = new ProgressUpdateTask(this);
    private final Runnable hideTask = new HideControllerTask(this);

    /**
     * A value of zero or less means the controller never hides on its own.
     */
    private int showTimeoutMs;
    private boolean fullScreen;

    private View playButton;
    private View pauseButton;
    private View fullScreenButton;
    private View landscapeBackButton;
    private View nextButton;
    private View previousButton;
    private View multiSpeedButton;
    private View shareButton;
    private TextView durationView;
    private TextView positionView;
    private TextView titleView;
    private TimeBar progressBar;
    private SystemPlayer player;
    private String title;
    private boolean scrubbing;
    /**
     * Absolute SystemClock.uptimeMillis deadline for auto-hide, or C.TIME_UNSET when none is
     * pending.
     */
    private long hideAtMs;
    /**
     * Mirrors window attachment; delayed tasks are only posted while this is true, and
     * onDetachedFromWindow cancels them.
     */
    private boolean attached;

    private VideoControls courseHelper;

    private void seekToPosition(long positionMs) {
        // SystemPlayer.seekTo takes an int, so the long position is narrowed. The refresh that
        // follows moves the bar at once instead of waiting for the next tick.
        player.seekTo((int) positionMs);
        updateProgress();
    }

    private void startNextCourse() {
        if (courseHelper != null) {
            courseHelper.startNextCourse();
        }
    }

    private void startPreviousCourse() {
        if (courseHelper != null) {
            courseHelper.startPreviousCourse();
        }
    }

    public PlaybackControlView(Context context) {
        this(context, null);
    }

    public PlaybackControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, attrs);
    }

    /**
     * The extra AttributeSet argument is not read; only the first three arguments reach
     * FrameLayout.
     */
    public PlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr, AttributeSet playbackAttrs) {

        super(context, attrs, defStyleAttr);
        showTimeoutMs = 5000;
        hideAtMs = C.TIME_UNSET;
        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
        eventHandler = new ControlEventHandler();
        int controllerLayoutId = R.layout.exo_playback_control_view;
        // fullScreen still holds its default of false during construction, so the portrait layout
        // is inflated here. setIsFullScreen switches layouts later.
        if (fullScreen) {
            controllerLayoutId = R.layout.exo_playback_control_view_landscape;
        }
        LayoutInflater.from(context).inflate(controllerLayoutId, this);
        // findViews runs updateLayout, which does nothing visible here because attached is still
        // false.
        findViews();
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public final void setPlayer(SystemPlayer instance) {
        if (player != instance) {
            player = instance;
            // Refreshes buttons and progress for the new player; if the player is unchanged,
            // nothing happens.
            updateLayout();
        }
    }

    public final int getShowTimeoutMs() {
        return showTimeoutMs;
    }

    public final void setShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
        // A running timer is restarted with the new timeout. While hidden, the value only takes
        // effect on the next show().
        if (isVisible()) {
            scheduleHide();
        }
    }

    public final void show() {
        // The layout refresh and focus request happen only on the hidden-to-visible change. The
        // hide timer restarts on every call, so repeated calls keep the controller up.
        if (!isVisible()) {
            setVisibility(View.VISIBLE);
            updateLayout();
            requestButtonFocus();
        }
        scheduleHide();
    }

    public final void hide() {
        if (isVisible()) {
            setVisibility(GONE);
            // Stopping both loops here keeps hidden controllers from refreshing or re-hiding, and
            // clearing hideAtMs stops onAttachedToWindow from scheduling a hide again.
            removeCallbacks(updateProgressTask);
            removeCallbacks(hideTask);
            hideAtMs = C.TIME_UNSET;
        }
    }

    public final boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    private void scheduleHide() {
        // Any earlier timer is cancelled first, so only one hide is ever pending.
        removeCallbacks(hideTask);
        if (showTimeoutMs > 0) {
            // The deadline is stored even when detached; for example, a 5000 ms timeout set at
            // uptime 10000 gives hideAtMs 15000, which onAttachedToWindow later turns into a
            // delay.
            hideAtMs = SystemClock.uptimeMillis() + showTimeoutMs;
            if (attached) {
                postDelayed(hideTask, showTimeoutMs);
            }
        } else {
            hideAtMs = C.TIME_UNSET;
        }
    }

    private void updateLayout() {
        // Selected state shows whether a next or previous course exists. It is false when no
        // VideoControls helper is set.
        boolean canNext = false;
        if (nextButton != null) {
            if (null != courseHelper) {
                canNext = courseHelper.isHaveNexCourse();
            }
            nextButton.setSelected(canNext);
        }
        boolean canPrev = false;
        if (previousButton != null) {
            if (null != courseHelper) {
                canPrev = courseHelper.isHavePreviousCourse();
            }
            previousButton.setSelected(canPrev);
        }
        boolean shouldShowPauseButton = false;
        // Play/pause visibility is only updated while shown and attached; otherwise the buttons
        // keep their last state until the next refresh.
        if (isVisible() && attached) {
            boolean needRequest = false;
            shouldShowPauseButton = isPlayingState();
            if (playButton != null) {
                // If the focused button is about to become GONE, focus is moved to the button that
                // replaces it, so key navigation is not lost.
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
        updateProgress();
        if (null != courseHelper) {
            if (null != shareButton) {
                // INVISIBLE keeps the share button's space in the layout when sharing is not
                // supported.
                shareButton.setVisibility(courseHelper.isSupportShare() ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    final void updateProgress() {
        // Returns without rescheduling when hidden or detached, which ends the ProgressUpdateTask
        // loop.
        if (isVisible() && attached) {
            long duration = 0;
            long position = 0;
            // With no player, both time labels show zero.
            if (player != null) {
                position = player.getPosition();
                duration = player.getDuration();
            }

            if (durationView != null) {
                durationView.setText(Util.getStringForTime(timeBuilder, timeFormatter, duration));
            }
            // The position label is skipped while scrubbing, so the preview text written by
            // onScrubMove is not overwritten.
            if (positionView != null && !scrubbing) {
                positionView.setText(Util.getStringForTime(timeBuilder, timeFormatter, position));
            }
            if (progressBar != null) {
                progressBar.setPosition(position);
                // Buffered progress is always shown as zero.
                progressBar.setBufferedPosition(0);
                progressBar.setDuration(duration);
            }
            // Any pending tick is cancelled before a new one is posted, so only one refresh is
            // ever queued.
            removeCallbacks(updateProgressTask);
            int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
            // Ticks stop in idle and ended states and only resume on a later updateProgress call,
            // such as one from a player state change.
            if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
                long delayMs;
                if (player.isPlaying() && playbackState == Player.STATE_READY) {
                    // The rate is fixed at 1, so mediaTimeDelayMs is 1000 and ticks line up with
                    // whole seconds of media time.
                    int playbackRate = Math.round(1.0F);
                    long mediaTimeDelayMs = 1000 / Math.max(1, playbackRate);
                    // The next tick lands on the next second boundary. For example, position 4300
                    // gives 700 ms; position 4850 gives 150, which is under 200 (one fifth), so
                    // 1000 is added for 1150 ms.
                    delayMs = mediaTimeDelayMs - position % mediaTimeDelayMs;
                    if (delayMs < (mediaTimeDelayMs / 5)) {
                        delayMs += mediaTimeDelayMs;
                    }
                } else {
                    // When paused or buffering, the view polls once a second.
                    delayMs = 1000;
                }

                postDelayed(updateProgressTask, delayMs);
            }
        }
    }

    private void requestButtonFocus() {
        // Focus goes to whichever of play or pause updateLayout leaves visible.
        boolean shouldShowPauseButton = isPlayingState();
        if (!shouldShowPauseButton && playButton != null) {
            playButton.requestFocus();
        } else if (shouldShowPauseButton && pauseButton != null) {
            pauseButton.requestFocus();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        ChangeObserverHub.getInstance().registerObserver(this);
        attached = true;
        // A deadline set while detached is honoured: if it has passed, the controller hides now;
        // otherwise a hide is posted for the remaining time.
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
        updateLayout();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering and cancelling both tasks keep the detached view from getting change
        // notifications or running delayed work.
        ChangeObserverHub.getInstance().unRegisterObserver(this);
        attached = false;
        removeCallbacks(updateProgressTask);
        removeCallbacks(hideTask);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Media keys are tried first; other keys fall through to normal focus handling.
        return dispatchMediaKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    public final boolean dispatchMediaKeyEvent(KeyEvent event) {
        boolean handled = false;
        int keyCode = event.getKeyCode();
        // Handling depends on a player being set; without one, media keys are not consumed here.
        boolean canDispatch = player != null && (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT
                || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        if (canDispatch) {
            // Media keys are consumed even when no action is taken for them.
            handled = true;
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    // Fast-forward and rewind are consumed without any action.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                        case KeyEvent.KEYCODE_MEDIA_REWIND:
                            break;
                        default:
                            // Only the first down event acts, so holding a key does not toggle
                            // play/pause repeatedly. Next and previous are consumed but do
                            // nothing.
                            if (event.getRepeatCount() == 0) {
                                switch (keyCode) {
                                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                        if (!(player.isPlaying())) {
                                            player.play();
                                        } else {
                                            player.pause();
                                        }
                                        break;
                                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                                        player.play();
                                        break;
                                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                        player.pause();
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                    }
                case KeyEvent.ACTION_UP:
                    break;
                default:
                    break;
            }
        }

        return handled;
    }

    /**
     * Counts as playing only when the player exists, is neither idle nor ended, and reports
     * isPlaying. This decides whether pause or play is shown.
     */
    private boolean isPlayingState() {
        return player != null &&
                player.getPlaybackState() != Player.STATE_ENDED && player.getPlaybackState() != Player.STATE_IDLE
                && player.isPlaying();
    }

    @Override
    public final void notifyWatcher(int action, Object args) {
        // Only action 2 from ChangeObserverHub refreshes the layout; other actions are ignored.
        switch (action) {
            case 2: {
                updateLayout();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onFullScreenStateChange(boolean fullScreen) {
        setIsFullScreen(fullScreen);
    }

    public final void setTitle(String title) {
        this.title = title;
        if (null != titleView) {
            titleView.setText(this.title);
        }
    }

    public final void setIsFullScreen(boolean fullScreen) {
        // Re-inflation is skipped only when a layout already exists in the requested mode. An
        // empty view always inflates, even if the mode is unchanged.
        if ((getChildCount() > 0) && (this.fullScreen == fullScreen)) {
            return;
        }
        this.fullScreen = fullScreen;
        // All old children are dropped, so findViews must run afterwards to rebind every field and
        // listener to the new layout.
        removeAllViews();
        if (this.fullScreen) {
            LayoutInflater.from(getContext()).inflate(R.layout.exo_playback_control_view_landscape, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.exo_playback_control_view, this);
        }
        findViews();
    }

    /**
     * Each view is optional, because the portrait and landscape layouts may not contain the same
     * ids; a missing id leaves the field null and skips its listener.
     */
    private void findViews() {
        durationView = (TextView) findViewById(R.id.exo_duration);
        positionView = (TextView) findViewById(R.id.exo_position);

        nextButton = findViewById(R.id.exo_next_video);
        if (nextButton != null) {
            nextButton.setOnClickListener(eventHandler);
        }
        previousButton = findViewById(R.id.exo_previous_video);
        if (previousButton != null) {
            previousButton.setOnClickListener(eventHandler);
        }
        multiSpeedButton = findViewById(R.id.exo_multi_speed);
        if (null != multiSpeedButton) {
            // The speed button is always hidden, so its click branch in ControlEventHandler is
            // only reached if something else makes it visible.
            multiSpeedButton.setVisibility(View.GONE);
        }
        shareButton = findViewById(R.id.share_btn);
        if (shareButton != null) {
            shareButton.setOnClickListener(eventHandler);
        }

        progressBar = (TimeBar) findViewById(R.id.exo_progress);
        if (progressBar != null) {
            progressBar.addListener(eventHandler);
        }
        playButton = findViewById(R.id.exo_play);
        if (playButton != null) {
            playButton.setOnClickListener(eventHandler);
        }
        pauseButton = findViewById(R.id.exo_pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(eventHandler);
        }

        fullScreenButton = findViewById(R.id.fullScreen);
        if (fullScreenButton != null) {
            fullScreenButton.setOnClickListener(eventHandler);
        }
        landscapeBackButton = findViewById(R.id.landcape_back);
        if (landscapeBackButton != null) {
            landscapeBackButton.setOnClickListener(eventHandler);
        }

        titleView = (TextView) findViewById(R.id.title);
        if (titleView != null) {
            // The stored title is reapplied because re-inflation creates a fresh title view.
            titleView.setText(title);
        }

        // Syncs the new views with the current player and helper state.
        updateLayout();
    }

    /**
     * Not followed by a refresh; button states pick up the helper on the next updateLayout.
     */
    public final void setVideoCourHelper(VideoControls courseHelper) {
        this.courseHelper = courseHelper;
    }

    /**
     * One handler serves button clicks, seek-bar scrubbing and the player callbacks forwarded by
     * PlayerView.
     */
    public final class ControlEventHandler implements Player.EventListener,
            View.OnClickListener, TimeBar.ScrubListener {

        private PlaybackControlView controlView;

        public ControlEventHandler() {
            controlView = PlaybackControlView.this;
        }

        @Override
        public final void onScrubStart(TimeBar timeBar, long position) {
            // Auto-hide is suspended while dragging and restarted in onScrubStop.
            controlView.removeCallbacks(controlView.hideTask);
            controlView.scrubbing = true;
        }

        @Override
        public final void onScrubMove(TimeBar timeBar, long position) {
            if (controlView.positionView != null) {
                controlView.positionView.setText(Util.getStringForTime(controlView.timeBuilder, controlView.timeFormatter, position));
            }
        }

        @Override
        public final void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
            controlView.scrubbing = false;
            if (!canceled && controlView.player != null) {
                // A cancelled scrub does not seek. The next updateProgress then restores the real
                // position in the label.
                controlView.seekToPosition(position);
            }
            controlView.scheduleHide();
        }

        @Override
        public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            controlView.updateLayout();
        }

        @Override
        public final void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public final void onPositionDiscontinuity(int reason) {
            controlView.updateProgress();
        }

        @Override
        public final void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            controlView.updateProgress();
        }

        @Override
        public final void onClick(View v) {
            if (controlView.player != null) {
                if (controlView.playButton == v) {
                    // From the ended state, playback restarts from zero. From the idle state,
                    // play() is called with no seek.
                    if (controlView.player.getPlaybackState() == Player.STATE_IDLE) {
                        //Do nothing
                    } else if (controlView.player.getPlaybackState() == Player.STATE_ENDED) {
                        controlView.player.seekTo( 0);
                    }
                    controlView.player.play();
                } else if (controlView.pauseButton == v) {
                    controlView.player.pause();
                } else if (controlView.fullScreenButton == v || controlView.landscapeBackButton == v) {
                    Context context = controlView.getContext();
                    // Full-screen changes are requested only when the context is an Activity and a
                    // helper exists. The helper is asked for the opposite of the current mode; the
                    // layout itself changes when setIsFullScreen is called.
                    if (context instanceof Activity) {
                        if (null != controlView.courseHelper) {
                            controlView.courseHelper.changeFullScreenModeByVideo(!controlView.fullScreen);
                        }
                    }
                } else if (controlView.nextButton == v) {
                    controlView.startNextCourse();
                } else if (controlView.previousButton == v) {
                    controlView.startPreviousCourse();
                } else if (controlView.multiSpeedButton == v) {
                    if (null != courseHelper) {
                        courseHelper.multiSpeedBtnClick();
                    }
                } else if (controlView.shareButton == v) {
                    if (null != courseHelper) {
                        courseHelper.shareBtnClick();
                    }
                }
            }
            // Every click, even with no player, restarts the auto-hide timer.
            controlView.scheduleHide();
        }
    }
}
