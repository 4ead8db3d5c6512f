/*
 * Receives player events: load success or failure, the current scroll view and scroll events,
 * visibility changes, updated aspect ratios with a vertical-video flag, and animation start,
 * repeat, end and cancel.
 */
package com.torbedor.k12.video.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torbedor.k12.video.widget.AnimationEvent;

public interface PlayerListener {
    void onSuccess(String test);

    void onFail(String test);

    View getCurrentScrollView();

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onVisibilityChange(int visibility);

    void onAspectRatioUpdated(float targetAspectRatio, float naturalAspectRatio, boolean isVerticalVideo);

    void onAnimationStart(AnimationEvent animationEvent);

    void onAnimationRepeat(AnimationEvent animationEvent);

    void onAnimationEnd(AnimationEvent animationEvent);

    void onAnimationCancel(AnimationEvent animationEvent);
}
