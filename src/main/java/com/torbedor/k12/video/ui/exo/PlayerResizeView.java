package com.torbedor.k12.video.ui.exo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The content frame of the player: holds the video surface and shrinks one side so the frame
 * keeps the video's width-to-height ratio. Until a ratio is known (0, as for audio), it takes the
 * whole space.
 */
public final class PlayerResizeView extends FrameLayout {

    /**
     * Fit: the frame is as large as possible inside the space while keeping the ratio. It is the
     * only mode used, and any other mode takes the whole space.
     */
    public static final int RESIZE_MODE_FIT = 0;

    private int resizeMode = RESIZE_MODE_FIT;
    private float videoAspectRatio;

    public PlayerResizeView(Context context) {
        this(context, null);
    }

    public PlayerResizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    public void setAspectRatio(float widthHeightRatio) {
        if (videoAspectRatio != widthHeightRatio) {
            videoAspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (resizeMode != RESIZE_MODE_FIT || videoAspectRatio <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // Example: a 1000x1000 space and a 16:9 video give 1000x562.
        float viewAspectRatio = (float) width / height;
        if (videoAspectRatio > viewAspectRatio) {
            height = (int) (width / videoAspectRatio);
        } else if (videoAspectRatio < viewAspectRatio) {
            width = (int) (height * videoAspectRatio);
        } else {
            return;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
