/*
 * Draws a two-ball loading indicator in which two circles on the view's horizontal center line
 * swap sides and trade sizes in a looping animation. BallAnimation works out each ball's center
 * and radius for every frame and stores them in the two Ball objects. onDraw first hands the view
 * to the animation and then paints both balls. Visibility changes, window visibility changes and
 * detachment start or stop the animation. Stopping throws the animation object away, and the size,
 * distance and color setters only take effect while an animation exists that has not yet been
 * initialized.
 */
package com.torbedor.k12.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.torbedor.k12.video.util.VideoUtils;

public class BallProgressBar extends View {
    /**
     * Default colors for the two balls; setOneBallColor and setTwoBallColor can replace them only
     * before the animation is initialized.
     */
    private static final int firstBallColor = Color.parseColor("#F4C13A");
    private static final int secondBallColor = Color.parseColor("#E1716A");
    private float maxRadius;
    private float minRadius;
    /**
     * Average of maxRadius and minRadius, the size both balls have when they cross at the center;
     * it is recomputed whenever either bound changes.
     */
    private float midRadius;
    private Ball firstBall;
    private Ball secondBall;
    /**
     * Pixel offset of a ball from the center at its outermost position; the animation's offsets
     * run from -1 to 1 and are multiplied by this value.
     */
    private int distance;
    private Paint paint;
    private BallAnimation animation;
    private float centerX;
    private float centerY;
    /**
     * Cycle length in milliseconds, kept here so that an animation rebuilt by startBallAnimation
     * gets the current value.
     */
    private long duration = 1000;

    public BallProgressBar(Context context) {
        super(context);
        init(context);
    }

    public BallProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BallProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Sizes are given in dp and converted to pixels, so midRadius lands halfway between the pixel
     * values of 7dp and 3dp.
     */
    private void init(Context context) {
        maxRadius = VideoUtils.dipToPixel(context, 7);
        minRadius = VideoUtils.dipToPixel(context, 3);
        distance = VideoUtils.dipToPixel(context, 10);
        firstBall = new Ball(this);
        secondBall = new Ball(this);
        firstBall.setColor(firstBallColor);
        secondBall.setColor(secondBallColor);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        animation = new BallAnimation();
        midRadius = (maxRadius + minRadius) * 0.5f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division, so an odd width of 101 gives centerX 50.
        centerX = w / 2;
        centerY = h / 2;
        // Both balls sit at the center until the first animation frame moves them apart.
        firstBall.setCenterX(centerX);
        secondBall.setCenterX(centerX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // After stopBallAnimation the field is null, so the balls are drawn where the last frame
        // left them.
        if (animation != null) {
            animation.onCallDraw(this);
        }
        // the larger ball is drawn last so it stays on top
        if (firstBall.getRadius() > secondBall.getRadius()) {
            paint.setColor(secondBall.getColor());
            canvas.drawCircle(secondBall.getCenterX(), centerY, secondBall.getRadius(), paint);
            paint.setColor(firstBall.getColor());
            canvas.drawCircle(firstBall.getCenterX(), centerY, firstBall.getRadius(), paint);
        } else {
            // Equal radii, as at the crossing points, also take this branch, which puts the second
            // ball on top.
            paint.setColor(firstBall.getColor());
            canvas.drawCircle(firstBall.getCenterX(), centerY, firstBall.getRadius(), paint);
            paint.setColor(secondBall.getColor());
            canvas.drawCircle(secondBall.getCenterX(), centerY, secondBall.getRadius(), paint);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Acts only on a real change, so repeating the current value neither restarts nor cancels
        // the animation.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (visibility == GONE || visibility == INVISIBLE) {
                stopBallAnimation();
            } else {
                startBallAnimation();
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == GONE || visibility == INVISIBLE) {
            stopBallAnimation();
        } else {
            startBallAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopBallAnimation();
    }

    /**
     * After stopBallAnimation the animation is null, so this and the other guarded setters are
     * ignored until a start builds a new animation.
     */
    public void setOneBallColor(int color) {
        if (animation != null && !animation.isInitialized()) {
            firstBall.setColor(color);
        }
    }

    public void setTwoBallColor(int color) {
        if (animation != null && !animation.isInitialized()) {
            secondBall.setColor(color);
        }
    }

    public void setMaxRadius(float maxRadius) {
        if (animation != null && !animation.isInitialized()) {
            this.maxRadius = maxRadius;
            midRadius = (maxRadius + minRadius) * 0.5f;
        }
    }

    public void setMinRadius(float minRadius) {
        if (animation != null && !animation.isInitialized()) {
            this.minRadius = minRadius;
            midRadius = (maxRadius + minRadius) * 0.5f;
        }
    }

    public void setDistance(int distance) {
        if (animation != null && !animation.isInitialized()) {
            this.distance = distance;
        }
    }

    /**
     * Stored whether or not an animation exists, so the next animation created by
     * startBallAnimation also picks it up.
     */
    public void setDuration(long duration) {
        this.duration = duration;
        if (animation != null) {
            animation.setDuration(duration);
        }
    }

    /**
     * Returns early if the view is not VISIBLE or the current animation is already initialized;
     * otherwise it rebuilds a discarded animation, applies the duration and starts it.
     */
    public void startBallAnimation() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (animation == null) {
            animation = new BallAnimation();
        }
        if (animation.isInitialized()) {
            return;
        }
        animation.setDuration(duration);
        animation.start();
        // The redraw makes onDraw call onCallDraw, which is how the animation receives the view.
        invalidate();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == GONE || visibility == INVISIBLE) {
            stopBallAnimation();
        } else {
            startBallAnimation();
        }
    }

    /**
     * Cancels the animation and drops it, so the next start creates a fresh BallAnimation.
     */
    public void stopBallAnimation() {
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
    }

    /**
     * Linear interpolation: 0 gives from and 1 gives to; for example interpolate(0.5f, 3, 7) is 5.
     */
    static float interpolate(float interpolatedTime, float from, float to) {
        return (to - from) * interpolatedTime + from;
    }

    final class BallAnimation extends AnimationEvent {

        private BallProgressBar owner;

        private BallAnimation() {
            super();
            owner = BallProgressBar.this;
        }

        @Override
        public final void initialize() {
            // Looping and the decelerating interpolator are set before super.initialize is called.
            setRepeatMode(-1);
            setRepeatCount(INFINITE);
            setInterpolator(new DecelerateInterpolator());
            super.initialize();
        }

        /**
         * Splits the cycle into four quarters and rescales each one to 0..1 as tempTime. In the
         * first quarter the first ball grows from mid to max while moving from the left to the
         * center, and the second ball shrinks to min while moving from the right to the center. In
         * the second quarter they pass each other and return to mid on opposite sides. The last
         * two quarters repeat this with the roles swapped and end in the starting state. For
         * example, 0.375 falls in the second quarter with tempTime 0.5, so the first ball's radius
         * is halfway between max and mid and its offset is 0.5.
         */
        @Override
        protected final void applyTransformation(float interpolatedTime) {
            // If interpolatedTime lies outside 0..1, no branch matches and these defaults stay:
            // zero radii and offsets of -1 and 1.
            float firstRadius = 0;
            float secondRadius = 0;
            float firstOffset = -1;
            float secondOffset = 1;

            if (interpolatedTime < 0.25) {
                float tempTime = interpolatedTime * 4;
                firstRadius = interpolate(tempTime, owner.midRadius, owner.maxRadius);
                secondRadius = interpolate(tempTime, owner.midRadius, owner.minRadius);
                firstOffset = interpolate(tempTime, -1, 0);
                secondOffset = interpolate(tempTime, 1, 0);

            }
            if (interpolatedTime >= 0.25 && interpolatedTime < 0.5) {
                float tempTime = (interpolatedTime - 0.25f) * 4;
                firstRadius = interpolate(tempTime, owner.maxRadius, owner.midRadius);
                secondRadius = interpolate(tempTime, owner.minRadius, owner.midRadius);
                firstOffset = interpolate(tempTime, 0, 1);
                secondOffset = interpolate(tempTime, 0, -1);

            }
            if (interpolatedTime >= 0.5 && interpolatedTime < 0.75) {
                float tempTime = (interpolatedTime - 0.5f) * 4;
                firstRadius = interpolate(tempTime, owner.midRadius, owner.minRadius);
                secondRadius = interpolate(tempTime, owner.midRadius, owner.maxRadius);
                firstOffset = interpolate(tempTime, 1, 0);
                secondOffset = interpolate(tempTime, -1, 0);
            }
            if (interpolatedTime >= 0.75 && interpolatedTime <= 1) {
                float tempTime = (interpolatedTime - 0.75f) * 4;
                firstRadius = interpolate(tempTime, owner.minRadius, owner.midRadius);
                secondRadius = interpolate(tempTime, owner.maxRadius, owner.midRadius);
                firstOffset = interpolate(tempTime, 0, -1);
                secondOffset = interpolate(tempTime, 0, 1);
            }

            // An offset of -1 puts a ball exactly distance pixels left of center, and 1 puts it
            // the same amount to the right.
            float firstCenterX = owner.centerX + firstOffset * owner.distance;
            float secondCenterX = owner.centerX + secondOffset * owner.distance;

            owner.firstBall.setCenterX(firstCenterX);
            owner.firstBall.setRadius(firstRadius);
            owner.secondBall.setCenterX(secondCenterX);
            owner.secondBall.setRadius(secondRadius);
            // Schedules a redraw on the next animation frame so onDraw paints the new positions.
            ViewCompat.postInvalidateOnAnimation(BallProgressBar.this);
        }
    }

}
