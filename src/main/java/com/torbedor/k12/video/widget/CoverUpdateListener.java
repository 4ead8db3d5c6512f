package com.torbedor.k12.video.widget;

import android.animation.ValueAnimator;

/**
 * Copies each frame of the cover fade into the MultiShapeView's coverProgress and redraws it.
 */
final class CoverUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private MultiShapeView view;

    CoverUpdateListener(MultiShapeView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        view.coverProgress = (float) animation.getAnimatedValue();
        view.invalidate();
    }
}
