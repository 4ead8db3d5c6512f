/*
 * Player container that inflates a layout, adds a SurfaceView inside a PlayerResizeView, and puts
 * a PlaybackControlView in place of a placeholder view. setPlayer connects the player to the
 * surface and the controller. Touch, trackball and key events show or hide the controller; its
 * timeout is hideTimeoutMs, or zero when the controller should stay up. Surface callbacks hand the
 * surface to the player on creation and pause non-audio playback when it is destroyed.
 */
package com.torbedor.k12.video.ui.control;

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

import com.google.android.exoplayer2.Player;
import com.torbedor.k12.video.R;
import com.torbedor.k12.video.player.SystemPlayer;
import com.torbedor.k12.video.player.VideoCallback;
import com.torbedor.k12.video.player.VideoControls;
import com.torbedor.k12.video.ui.AspectRatioLayout;
import com.torbedor.k12.video.ui.exo.PlayerResizeView;

/** A view holding the video surface and its playback controller. */
public final class PlayerView extends AspectRatioLayout
    implements SurfaceHolder.Callback {

  /**
   * Null when the inflated layout has no content frame; then no surface is created.
   */
  private final PlayerResizeView resizeView;
  private final PlaybackControlView controller;
  private final SurfaceView surfaceView;
  private final FrameLayout overlayLayout;

  private SystemPlayer player;
  private boolean controllerEnabled;
  private boolean autoHide;
  private boolean showOnTouch;
  private int hideTimeoutMs;
  private VideoControls courseHelper;
  private VideoCallback videoCallback;

  public PlayerView(Context context) {
    this(context, null);
  }

  public PlayerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    LayoutInflater.from(context).inflate(R.layout.exo_simple_player_view, this);
    setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

    // Content frame.
    resizeView = (PlayerResizeView) findViewById(R.id.exo_content_frame);
    if (resizeView != null) {
      resizeView.setResizeMode(PlayerResizeView.RESIZE_MODE_FIT);
    }

    // Overlay frame layout.
    overlayLayout = (FrameLayout) findViewById(R.id.exo_overlay);

    // Video surface.
    if (resizeView != null) {
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT);
      surfaceView = new SurfaceView(context);
      surfaceView.setLayoutParams(params);
      surfaceView.getHolder().addCallback(this);
      // Index 0 places the surface beneath any other children of the content frame.
      resizeView.addView(surfaceView, 0);
    } else {
      surfaceView = null;
    }

    // Playback control view.
    View customControllerPlaceholder = findViewById(R.id.exo_controller_placeholder);
    if (customControllerPlaceholder != null) {
      // The controller copies the placeholder's layout params and index, so it takes the exact
      // place the layout reserved for it.
      controller = new PlaybackControlView(context, null, 0, attrs);
      controller.setLayoutParams(customControllerPlaceholder.getLayoutParams());
      ViewGroup parent = ((ViewGroup) customControllerPlaceholder.getParent());
      int controllerIndex = parent.indexOfChild(customControllerPlaceholder);
      parent.removeView(customControllerPlaceholder);
      parent.addView(controller, controllerIndex);
    } else {
      controller = null;
    }

    // This 3000 ms timeout is pushed to the controller by showController, replacing the
    // controller's own 5000 ms default.
    hideTimeoutMs = controller != null ? 3000 : 0;
    showOnTouch = true;
    autoHide = true;
    controllerEnabled = controller != null;

    // The controller starts hidden until a touch, key, surface or state event shows it.
    hideController();
  }


  public final void setPlayer(SystemPlayer instance) {
    if (player != instance) {
      player = instance;
      // A surface that already exists goes to the new player now; otherwise surfaceCreated hands it.
      if (instance != null && surfaceView != null && surfaceView.getHolder().getSurface().isValid()) {
        instance.setSurface(surfaceView);
      }
      // controllerEnabled is true only when a controller was created, so the controller is never
      // null inside this branch.
      if (controllerEnabled) {
        controller.setPlayer(instance);
      }
    }
  }

  @Override
  public final void setVisibility(int visibility) {
    super.setVisibility(visibility);
    if (surfaceView != null) {
      // The surface view is hidden along with the container, so it does not stay on screen when
      // the container hides.
      surfaceView.setVisibility(visibility);
    }
  }

  @Override
  public final boolean dispatchKeyEvent(KeyEvent event) {
    boolean isDpadWhenControlHidden =
            (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP_RIGHT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN_RIGHT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN_LEFT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP_LEFT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER);
    // A d-pad key that arrives while the controller is hidden is consumed, so the first press only
    // reveals the controller instead of moving focus. The controller is shown for every key event.
    boolean handled = isDpadWhenControlHidden && controllerEnabled && !controller.isVisible();
    showController(true);
    return handled || dispatchMediaKeyEvent(event) || super.dispatchKeyEvent(event);
  }

  public final boolean dispatchMediaKeyEvent(KeyEvent event) {
    return controllerEnabled && controller.dispatchMediaKeyEvent(event);
  }

  public final void hideController() {
    if (controller != null) {
      controller.hide();
    }
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {

    // Only ACTION_DOWN is consumed, and only with an enabled controller and a player; each press
    // toggles the controller. A visible controller is hidden only when showOnTouch is true.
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

  private void showController(boolean showIndefinitely) {
    if (controllerEnabled) {
      // A true argument always shows the controller. A false argument shows it only when it is
      // already showing with no timeout, or when it should now stay up. The timeout is set to 0 in
      // the stay-up case and to hideTimeoutMs otherwise.
      boolean wasShowingIndefinitely = controller.isVisible() && controller.getShowTimeoutMs() <= 0;
      boolean shouldShowIndefinitely = shouldShowControllerIndefinitely();
      if (showIndefinitely || wasShowingIndefinitely || shouldShowIndefinitely) {
        controller.setShowTimeoutMs(shouldShowIndefinitely ? 0 : hideTimeoutMs);
        controller.show();
      }
    }
  }

  private boolean shouldShowControllerIndefinitely() {
    // With no player the controller stays up. Otherwise it stays up only when autoHide is on and
    // playback is idle, ended or not playing.
    if (player == null) {
      return true;
    }
    int playbackState = player.getPlaybackState();
    return autoHide
        && (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED || !player.isPlaying());
  }

  @Override
  public final void surfaceCreated(SurfaceHolder holder) {
    // The surface is handed to the player here, at surface creation, or by setPlayer once it exists.
    if(player != null) {
      player.setSurface(surfaceView);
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
    // Playback pauses only when a helper exists and the current course is not audio, so audio
    // keeps playing without a surface. videoCallback hears of the pause before the player is
    // paused.
    if(courseHelper != null && !courseHelper.isCurrentCourseAudio()){
      if(null != videoCallback){
        videoCallback.onMediaPause();
      }
      if(null != player){
        player.pause();
      }
    }
  }

  public final void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                           float pixelWidthHeightRatio) {
    // Width is scaled by the pixel aspect ratio; for example, 1920x1080 with ratio 1 gives about
    // 1.78. A zero width or height falls back to 1.
    float videoAspectRatio = (height == 0 || width == 0) ? 1 : (width * pixelWidthHeightRatio) / height;
    if (resizeView != null) {
      resizeView.setAspectRatio(videoAspectRatio);
    }
  }

  public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    // Visibility is updated first, so the controller's layout refresh then runs while it is
    // visible and can swap the play and pause buttons.
    showController(false);
    if(controller != null){
      controller.eventHandler.onPlayerStateChanged(playWhenReady, playbackState);
    }
  }

  public final FrameLayout getOverlayFrameLayout() {
    return overlayLayout;
  }

  public final PlaybackControlView getController() {
    return controller;
  }

  public final void setVideoCallback(VideoCallback callback) {
    videoCallback = callback;
    // The callback reaches a player only if one is already set at this call.
    if (player != null) {
      player.setCallback(callback);
    }
  }

  public final void setCourseHelper(VideoControls videoHelper) {
    courseHelper = videoHelper;
  }

}
