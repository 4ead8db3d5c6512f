/*
 * Creates, caches and shows overlay panels over a player inside one parent ViewGroup. The panels
 * are a prepare panel, a loading-speed panel, a title bar, a speed picker, a share panel and three
 * blocking panels for load failure, non-Wi-Fi and non-VIP. Each show method first removes the
 * other panels, builds its panel on first use with forwarding listeners to the single
 * OverlayListener, then attaches it if detached. Panels are reused, so values such as cover or
 * speed are pushed again on each show. updateNavBack keeps the title bar only in full screen with
 * a blocking panel up.
 */
package com.torbedor.k12.video.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.k12.video.player.FullScreenCallbackManager.FullScreenListener;
import com.torbedor.k12.video.ui.control.PlaybackControlView;
import com.torbedor.k12.video.ui.exo.ExoVideoController;

public final class PlayerOverlayManager implements FullScreenListener {
    /**
     * Package-private so the forwarding listener classes read it when an event arrives. Replacing
     * it redirects panels that were already built.
     */
    OverlayListener listener;
    private final Context context;
    /**
     * Container that every panel is added to. removeView instead detaches a panel from whatever
     * parent it currently has.
     */
    private final ViewGroup parentView;
    private VideoPrepareLayout prepareLayout;
    private LoadingSpeedLayout loadingLayout;
    private NavBackLayout navBackLayout;
    private SpeedSelectLayout speedLayout;
    private VideoShareLayout shareLayout;
    private LoadFailLayout loadFailLayout;
    private NotWifiLayout notWifiLayout;
    private NotVipLayout notVipLayout;
    private String videoTitle;
    private boolean fullScreen = false;
    /**
     * Last playback speed, pushed into the speed picker each time it is shown so the highlighted
     * button matches.
     */
    private float playSpeed = 1.0F;

    public PlayerOverlayManager(Context context, ViewGroup parentView) {
        this.context = context;
        this.parentView = parentView;
    }

    /**
     * Drops the two transient panels, the speed picker and the share panel. It then re-evaluates
     * the title bar without forcing it, so the bar stays only if a blocking panel is still visible
     * in full screen. newConfig is not read, which lets onFullScreenStateChange pass null.
     */
    public final void onConfigurationChanged(Configuration newConfig) {
        if (speedLayout != null && speedLayout.getParent() != null) {
            removeView(speedLayout);
        }

        if (shareLayout != null && shareLayout.getParent() != null) {
            removeView(shareLayout);
        }

        updateNavBack(false);
    }

    public final void setVideoTitle(String title) {
        this.videoTitle = title;
    }

    /**
     * A panel counts as shown only when it exists, is attached and is VISIBLE. A detached panel
     * counts as hidden whatever its visibility.
     */
    public final boolean isViewShow(View view) {
        return view != null && view.getParent() != null && view.getVisibility() == View.VISIBLE;
    }

    public final void showNavBackLayout() {
        if (navBackLayout == null) {
            navBackLayout = new NavBackLayout(getContext());
        }
        // The bar gets a listener and is added only while detached, so repeated calls do not stack
        // bars. The title is refreshed on every call, even when the bar is already showing.
        if (navBackLayout.getParent() == null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            navBackLayout.setOnClickListener(new OverlayNavBackListener(this));
            addView(navBackLayout, layoutParams);
        }
        navBackLayout.setTitle(videoTitle);
    }

    public final void removeNavBackLayout() {
        if (navBackLayout != null && navBackLayout.getParent() != null) {
            removeView(navBackLayout);
        }
    }

    public final void showShareView() {
        // On the first call the field is still null, so this removes every panel; later calls
        // remove every panel except the share panel. Either way the share panel replaces, rather
        // than overlays, a loading or failure panel.
        removeAllViews(shareLayout);
        if (shareLayout == null) {
            shareLayout = new VideoShareLayout(getContext());
            // The forwarding listener is set only at creation, so one instance serves the panel
            // for its whole life.
            shareLayout.setVideoShareClickListener(new OverlayShareListener(this));
        }
        if (shareLayout.getParent() == null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(shareLayout, layoutParams);
        }
    }

    public final void showMultiSpeedLayout() {
        removeAllViews(speedLayout);
        if (speedLayout == null) {
            speedLayout = new SpeedSelectLayout(getContext());
            speedLayout.setVideoChangeSpeedLayoutOnclickListener(new OverlaySpeedListener(this));
        }
        if (speedLayout.getParent() == null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(speedLayout, layoutParams);
        }
        // Runs on every show, so a reused picker highlights the current playSpeed rather than its
        // last tap.
        speedLayout.setSpeed(playSpeed);
    }

    public final void showPrepareLayout(String coverUrl, boolean isLoading) {
        removeAllViews(prepareLayout);
        if (prepareLayout == null) {
            prepareLayout = new VideoPrepareLayout(getContext());
            prepareLayout.setVideoPrepareLayoutOnClickListener(new OverlayPrepareListener(this));
        }
        if (prepareLayout.getParent() == null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(prepareLayout, layoutParams);
        }
        // Cover and loading state are set after attaching on every call, so a reused panel shows
        // the latest values.
        prepareLayout.setCover(coverUrl);
        prepareLayout.setIsLoading(isLoading);
    }

    public final void showPlayingView() {
        // Null excludes nothing, so every panel is removed. The title bar also goes, since no
        // blocking panel is left.
        removeAllViews(null);
    }

    public final void showLoadFailLayout() {
        removeAllViews(loadFailLayout);
        if (loadFailLayout == null) {
            loadFailLayout = new LoadFailLayout(getContext());
            loadFailLayout.setVideoLoadFailLayoutClickListener(new OverlayRetryListener(this));
        }
        if (loadFailLayout.getParent() == null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(loadFailLayout, layoutParams);
        }
        // Passing true shows the title bar whenever full screen is on. Outside full screen it is
        // removed.
        updateNavBack(true);
    }

    public final void showNotWifiLayout() {
        removeAllViews(notWifiLayout);
        if (notWifiLayout == null) {
            notWifiLayout = new NotWifiLayout(getContext());
            notWifiLayout.setVideoNotWifiLayoutClickListener(new OverlayNotWifiListener(this));
        }
        if (notWifiLayout.getParent() == null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(notWifiLayout, layoutParams);
        }
        updateNavBack(true);
    }

    public final void showNotVipLayout() {
        removeAllViews(notVipLayout);
        if (notVipLayout == null) {
            notVipLayout = new NotVipLayout(getContext());
            notVipLayout.setNotVipLayoutClickListener(new OverlayNotVipListener(this));
        }
        if (notVipLayout.getParent() == null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(notVipLayout, layoutParams);
        }
        updateNavBack(true);
    }

    public final void showLoadingView() {
        // The loading panel has no callbacks; it only shows rates passed through setSpeed.
        removeAllViews(loadingLayout);
        if (loadingLayout == null) {
            loadingLayout = new LoadingSpeedLayout(getContext());
        }
        if (loadingLayout.getParent() == null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(loadingLayout, layoutParams);

            if (getParent() != null) {

                ViewGroup parent = getParent();

                // keep the playback controls above the loading layout
                int count = parent.getChildCount();
                // Scans children in index order and brings only the first controller of either
                // type to the front. If no controller is a child, nothing moves.
                for (int i = 0; i < count; i++) {
                    View child = parent.getChildAt(i);
                    if (child instanceof ExoVideoController) {
                        getParent().bringChildToFront(child);
                        break;
                    } else if (child instanceof PlaybackControlView) {
                        getParent().bringChildToFront(child);
                        break;
                    }
                }
            }
        }
    }

    public final void setSpeed(long speed) {
        // Rates that arrive before the panel is built, or while it is not VISIBLE, are dropped
        // rather than stored.
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setSpeed(speed);
        }
    }

    public final void setPlaySpeed(float speed) {
        // Always stored, so the next showMultiSpeedLayout highlights it even when no picker is up
        // now.
        this.playSpeed = speed;
        if (speedLayout != null && speedLayout.getVisibility() == View.VISIBLE) {
            speedLayout.setSpeed(speed);
        }
    }

    /**
     * Outside full screen the bar is always removed. In full screen, need=true forces it, and
     * false keeps it only while a blocking panel shows. For example, full screen with a visible
     * not-Wi-Fi panel and need=false still shows the bar.
     */
    private void updateNavBack(boolean need) {
        if (fullScreen && (need || isViewShow(loadFailLayout) || isViewShow(notWifiLayout) || isViewShow(notVipLayout))) {
            showNavBackLayout();
        } else {
            removeNavBackLayout();
        }
    }

    public final Context getContext() {
        return context;
    }

    public final ViewGroup getParent() {
        return parentView;
    }

    /**
     * Removes each panel unless it is the excluded one. After each blocking panel goes, the title
     * bar is re-evaluated, so excluding, say, notVipLayout keeps the bar while that panel is still
     * visible in full screen. removeView ignores panels never built.
     */
    public final void removeAllViews(View exclude) {
        if (exclude == null || exclude != notVipLayout) {
            removeView(notVipLayout);
            updateNavBack(false);
        }
        if (exclude == null || exclude != notWifiLayout) {
            removeView(notWifiLayout);
            updateNavBack(false);
        }
        if (exclude == null || exclude != loadingLayout) {
            removeView(loadingLayout);
        }
        if (exclude == null || exclude != loadFailLayout) {
            removeView(loadFailLayout);
            updateNavBack(false);
        }
        if (exclude == null || exclude != prepareLayout) {
            removeView(prepareLayout);
        }
        if (exclude == null || exclude != speedLayout) {
            removeView(speedLayout);
        }
        if (exclude == null || exclude != shareLayout) {
            removeView(shareLayout);
        }
    }

    public final void addView(View view, ViewGroup.LayoutParams params) {
        // ViewGroup.addView throws IllegalStateException for a view that already has a parent,
        // which is why every caller checks getParent() first.
        parentView.addView(view, params);
    }

    public final void removeView(View child) {
        if (child != null) {
            // Uses the child's own parent, which may differ from parentView. A null or detached
            // child is a no-op.
            ViewGroup parent = (ViewGroup) child.getParent();
            if (parent != null) {
                parent.removeView(child);
            }
        }
    }

    public final void setVideoOverlayLayoutClickListener(OverlayListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onFullScreenStateChange(boolean isFullScreen) {
        // Stores the flag and forwards it to the prepare panel if built. It then runs the
        // configuration-change cleanup, so switching mode closes the speed and share panels and
        // recomputes the title bar.
        this.fullScreen = isFullScreen;
        if (prepareLayout != null) {
            prepareLayout.onFullScreenStateChange(isFullScreen);
        }
        onConfigurationChanged(null);
    }

    /**
     * Single sink for every panel callback. Each method is reached through one forwarding class in
     * this package.
     */
    public interface OverlayListener {
        void startPlay();

        void shareToPlatform(String platform);

        void setVideoSpeed(float speed);

        void refreshRetry();

        void continuePlay();

        void toBuyVip();

        void buyCourse();

        void onNavBack();
    }

}
