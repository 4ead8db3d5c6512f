package com.torbedor.k12.video.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Marks the cover fade of a MultiShapeView as running from start to end. A cancelled fade also
 * ends, and either way the cover is left fully shown.
 */
final class CoverAnimationListener extends AnimatorListenerAdapter {

    private MultiShapeView view;

    CoverAnimationListener(MultiShapeView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        view.coverAnimating = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        view.coverAnimating = false;
        view.coverProgress = 1.0f;
        view.invalidate();
    }
}
