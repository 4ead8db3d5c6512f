package com.torbedor.k12.video.ui.exo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.torbedor.k12.video.R;
import com.torbedor.k12.video.player.VideoCallback;
import com.torbedor.k12.video.player.VideoControls;
import com.torbedor.k12.video.ui.AspectRatioLayout;

/**
 * The ExoPlayer counterpart of ui.control.PlayerView, on the same layout: the video surface in
 * the content frame, the overlay frame, and an ExoVideoController in the placeholder's place. It
 * turns the player's events into VideoCallback calls. As an AspectRatioLayout it is also the
 * FullScreenListener that switches its own measuring.
 */
public final class ExoVideoView extends AspectRatioLayout implements SurfaceHolder.Callback {

    private final PlayerResizeView resizeView;
    private final ExoVideoController controller;
    private final SurfaceView surfaceView;
    private final FrameLayout overlayLayout;
    private final PlayerEventBridge eventBridge = new PlayerEventBridge();

    private SimpleExoPlayer player;
    private boolean controllerEnabled;
    private boolean autoHide;
    private boolean showOnTouch;
    private int hideTimeoutMs;
    private VideoControls courseHelper;
    private VideoCallback videoCallback;

    public ExoVideoView(Context context) {
        this(context, null);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        LayoutInflater.from(context).inflate(R.layout.exo_simple_player_view, this);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        resizeView = (PlayerResizeView) findViewById(R.id.exo_content_frame);
        if (resizeView != null) {
            resizeView.setResizeMode(PlayerResizeView.RESIZE_MODE_FIT);
        }
        overlayLayout = (FrameLayout) findViewById(R.id.exo_overlay);

        // The surface goes at index 0 of the content frame, beneath the audio cover (index 1).
        if (resizeView != null) {
            surfaceView = new SurfaceView(context);
            surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            surfaceView.getHolder().addCallback(this);
            resizeView.addView(surfaceView, 0);
        } else {
            surfaceView = null;
        }

        // The controller takes the placeholder's layout params and index.
        View customControllerPlaceholder = findViewById(R.id.exo_controller_placeholder);
        if (customControllerPlaceholder != null) {
            controller = new ExoVideoController(context, attrs);
            controller.setLayoutParams(customControllerPlaceholder.getLayoutParams());
            ViewGroup parent = ((ViewGroup) customControllerPlaceholder.getParent());
            int controllerIndex = parent.indexOfChild(customControllerPlaceholder);
            parent.removeView(customControllerPlaceholder);
            parent.addView(controller, controllerIndex);
        } else {
            controller = null;
        }

        hideTimeoutMs = controller != null ? 3000 : 0;
        showOnTouch = true;
        autoHide = true;
        controllerEnabled = controller != null;

        hideController();
    }

    /**
     * The player renders into this view's surface, and its events reach the callback and the
     * controls from here on.
     */
    public final void setPlayer(SimpleExoPlayer instance) {
        if (player != instance) {
            if (player != null) {
                player.removeListener(eventBridge);
                player.clearVideoSurfaceView(surfaceView);
            }
            player = instance;
            if (player != null) {
                player.setVideoSurfaceView(surfaceView);
                player.addListener(eventBridge);
            }
            if (controllerEnabled) {
                controller.setPlayer(instance);
            }
        }
    }

    /**
     * The starting mode of this view's measuring and of the controller's layout.
     */
    public final void setFullscreen(boolean fullscreen) {
        setFullScreenMode(fullscreen);
        if (controller != null) {
            controller.setIsFullScreen(fullscreen);
        }
    }

    @Override
    public final void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (surfaceView != null) {
            surfaceView.setVisibility(visibility);
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean isDpadWhenControlHidden = (keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_CENTER)
                || (keyCode >= KeyEvent.KEYCODE_DPAD_UP_LEFT && keyCode <= KeyEvent.KEYCODE_DPAD_DOWN_RIGHT);
        // While the controls are hidden, a D-pad key only reveals them.
        boolean handled = isDpadWhenControlHidden && controllerEnabled && !controller.isVisible();
        showController(true);
        return handled || (controllerEnabled && controller.dispatchMediaKeyEvent(event)) || super.dispatchKeyEvent(event);
    }

    public final void hideController() {
        if (controller != null) {
            controller.hide();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A tap shows hidden controls, or hides shown ones.
        if (controllerEnabled && player != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (!controller.isVisible()) {
                showController(true);
            } else if (showOnTouch) {
                controller.hide();
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean onTrackballEvent(MotionEvent ev) {
        if (!controllerEnabled || player == null) {
            return false;
        }
        showController(true);
        return true;
    }

    /**
     * A true argument always shows the controls; they stay up (no timeout) while there is no
     * player or it is idle, ended or paused.
     */
    private void showController(boolean showIndefinitely) {
        if (controllerEnabled) {
            boolean wasShowingIndefinitely = controller.isVisible() && controller.getShowTimeoutMs() <= 0;
            boolean shouldShowIndefinitely = shouldShowControllerIndefinitely();
            if (showIndefinitely || wasShowingIndefinitely || shouldShowIndefinitely) {
                controller.setShowTimeoutMs(shouldShowIndefinitely ? 0 : hideTimeoutMs);
                controller.show();
            }
        }
    }

    private boolean shouldShowControllerIndefinitely() {
        if (player == null) {
            return true;
        }
        int playbackState = player.getPlaybackState();
        return autoHide && (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED
                || !player.getPlayWhenReady());
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // The player takes the surface itself (setVideoSurfaceView); here only the controls follow.
        if (player != null) {
            showController(false);
        } else {
            hideController();
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Losing the surface pauses video; the player's event reports the pause. Audio courses
        // keep playing without a surface.
        if (courseHelper != null && !courseHelper.isCurrentCourseAudio() && player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public final FrameLayout getOverlayFrameLayout() {
        return overlayLayout;
    }

    public final ExoVideoController getController() {
        return controller;
    }

    public final void setVideoCallback(VideoCallback callback) {
        videoCallback = callback;
    }

    public final void setCourseHelper(VideoControls videoHelper) {
        courseHelper = videoHelper;
    }

    /**
     * Player events as VideoCallback calls: buffering while it wants to play, a frame each time it
     * is ready and plays, a pause each time it is ready and does not, completion at the end, and
     * errors. Idle reports nothing more: stop is reported by ExoVideoPlayer.stop, and a pause
     * during buffering once the player is ready.
     */
    private final class PlayerEventBridge implements Player.Listener {

        private int lastPlaybackState = Player.STATE_IDLE;

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            showController(false);
            boolean stateChanged = playbackState != lastPlaybackState;
            lastPlaybackState = playbackState;
            if (videoCallback == null) {
                return;
            }
            videoCallback.onPlayerStateChanged(playbackState);
            if (playbackState == Player.STATE_ENDED) {
                // Only on reaching the end: a play/pause change while ended is not a completion.
                if (stateChanged) {
                    videoCallback.onPlayCompeleted();
                }
            } else if (playbackState == Player.STATE_READY) {
                if (playWhenReady) {
                    videoCallback.onPlayFrame();
                } else {
                    videoCallback.onMediaPause();
                }
            } else if (playbackState == Player.STATE_BUFFERING && playWhenReady) {
                videoCallback.onMediaBuffering();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            if (videoCallback != null) {
                videoCallback.onMediaError();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                       float pixelWidthHeightRatio) {
            if (videoCallback != null) {
                videoCallback.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
            }
            // A zero width or height falls back to 1.
            float videoAspectRatio = (height == 0 || width == 0) ? 1 : (width * pixelWidthHeightRatio) / height;
            if (resizeView != null) {
                resizeView.setAspectRatio(videoAspectRatio);
            }
        }
    }
}
