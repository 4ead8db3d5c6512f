package com.torbedor.k12.video.widget;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * An animation driven by the frames of the view that runs it: the view calls onCallDraw from
 * onDraw, and each call hands the interpolated time of that frame to applyTransformation. The
 * subclass requests the next frame itself.
 */
public abstract class AnimationEvent {

    public static final int INFINITE = -1;
    public static final int RESTART = 1;
    public static final int REVERSE = 2;

    private long duration;
    private int repeatMode = RESTART;
    private int repeatCount = 0;
    private Interpolator interpolator;
    /**
     * -1 until the first frame after start, which becomes the start time of the cycle.
     */
    private long startTime = -1;
    private int repeated;
    private boolean reversed;
    private boolean running;
    private boolean initialized;

    public AnimationEvent() {
    }

    /**
     * Runs on the first frame after start. Without an interpolator set, it uses
     * AccelerateDecelerateInterpolator.
     */
    public void initialize() {
        if (interpolator == null) {
            interpolator = new AccelerateDecelerateInterpolator();
        }
        initialized = true;
    }

    /**
     * True from the first frame after start until the animation ends or is cancelled.
     */
    public boolean isInitialized() {
        return initialized;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * REVERSE runs every other cycle backwards; any other value restarts each cycle from 0.
     */
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    /**
     * Cycles after the first; INFINITE repeats until cancel.
     */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * The animation begins on the next onCallDraw.
     */
    public void start() {
        startTime = -1;
        repeated = 0;
        reversed = false;
        running = true;
    }

    public void cancel() {
        running = false;
        initialized = false;
    }

    /**
     * Called from the view's onDraw. Before start and after the end or cancel it does nothing.
     */
    public void onCallDraw(View view) {
        if (!running) {
            return;
        }
        if (!initialized) {
            initialize();
        }
        long now = AnimationUtils.currentAnimationTimeMillis();
        if (startTime == -1) {
            startTime = now;
        }
        float normalizedTime = duration > 0 ? (float) (now - startTime) / duration : 1.0f;
        boolean cycleEnded = normalizedTime >= 1.0f;
        normalizedTime = Math.max(Math.min(normalizedTime, 1.0f), 0.0f);
        if (reversed) {
            normalizedTime = 1.0f - normalizedTime;
        }
        applyTransformation(interpolator.getInterpolation(normalizedTime));
        if (cycleEnded) {
            if (repeatCount == INFINITE || repeated < repeatCount) {
                // The next cycle starts on the next frame.
                repeated++;
                if (repeatMode == REVERSE) {
                    reversed = !reversed;
                }
                startTime = -1;
            } else {
                cancel();
            }
        }
    }

    /**
     * @param interpolatedTime the interpolated time of this frame, 0 at the start of a cycle and 1
     *                         at its end
     */
    protected abstract void applyTransformation(float interpolatedTime);
}
