/*
 * A RelativeLayout that, in full-screen mode, gives its whole measured area to one designated
 * video container and collapses every other child to zero size; otherwise it lays out as a normal
 * RelativeLayout. Full-screen state comes from the FullScreenListener callback, which also
 * requests a layout, or from setFullScreenMode, which does not. After every layout pass it reports
 * its height to an optional listener.
 */
package com.torbedor.k12.video.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.torbedor.k12.video.player.FullScreenCallbackManager;

public class ScrollHeaderLayout extends RelativeLayout implements FullScreenCallbackManager.FullScreenListener {

    private boolean fullScreen;
    private View videoContainer;
    private OnHeaderLayoutFinishListener headerLayoutListener;

    public ScrollHeaderLayout(Context context) {
        super(context);
    }

    public ScrollHeaderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollHeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFullScreenStateChange(boolean isFullScreen) {
        fullScreen = isFullScreen;
        requestLayout();
    }

    public void setOnHeaderLayoutFinishListener(OnHeaderLayoutFinishListener listener) {
        headerLayoutListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In full screen the incoming specs go straight to the video container and this layout
        // takes their sizes; if videoContainer is null or not a child, every child is collapsed.
        if (fullScreen) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                if (childView == videoContainer) {
                    childView.measure(widthMeasureSpec, heightMeasureSpec);
                } else {
                    // An EXACTLY spec of 0 forces the other children to zero width and height.
                    int tempMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
                    childView.measure(tempMeasureSpec, tempMeasureSpec);
                }
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * fullScreen时使用，布局时videoContainer会按其translationY偏移，其余子View不占空间。
     */
    public void setVideoContainer(View videoContainer) {
        this.videoContainer = videoContainer;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (fullScreen) {
            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                if (childView == videoContainer) {
                    // The container is laid out shifted by its translationY, and that same
                    // translation is added back when it is drawn. With a translationY of 120 it is
                    // laid out at t - 120 and drawn at t.
                    childView.layout(l, (int) (t - videoContainer.getTranslationY()), r, (int) (b - videoContainer.getTranslationY()));
                } else {
                    childView.layout(0, 0, 0, 0);
                }
            }
        } else {
            super.onLayout(changed, l, t, r, b);
        }
        // Runs after every layout, in full screen or not, with this view's current height.
        if (headerLayoutListener != null) {
            headerLayoutListener.onHeaderLayoutFinish(getHeight());
        }
    }

    /**
     * No layout is requested here, so the change shows only at the next layout pass.
     */
    public void setFullScreenMode(boolean fullScreenMode) {
        fullScreen = fullScreenMode;
    }

    public interface OnHeaderLayoutFinishListener {
        void onHeaderLayoutFinish(int height);
    }
}
