/*
 * Sizes a frame so that its height is its width divided by a width-to-height ratio. The ratio is
 * 16:9 unless setRatio changes it. Sizing is left to the parent only when the full-screen flag is
 * set and the context is in landscape. The flag is written both by setFullScreenMode and by the
 * full-screen callback, and whichever runs last wins.
 */
package com.torbedor.k12.video.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.video.player.FullScreenCallbackManager.FullScreenListener;
import com.torbedor.k12.video.lessondetail.LessonDetailPresenter.PresenterUtils;

@SuppressWarnings("unused")
public class AspectRatioLayout extends FrameLayout implements FullScreenListener {
    /**
     * Width divided by height. onMeasure divides by it, so 2.0 turns a 1000 px width into a 500 px
     * height.
     */
    private float ratio = 16.0f / 9.0f;
    private boolean fullScreen;

    public AspectRatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AspectRatioLayout(Context context) {
        this(context, null);
    }

    public AspectRatioLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both conditions are needed: full screen in portrait still gets the ratio-locked size.
        if (fullScreen && PresenterUtils.isLandscape(getContext())) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // A width wider than the display is cut to 80% of it: a 1200 px spec on a 1080 px
            // display becomes 864 px. Height follows the cut width, 864 / (16/9) = 486.
            int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (originalWidth > PluginRely.getDisplayWidth()) {
                originalWidth = (int) (PluginRely.getDisplayWidth() * 0.8F);
            }
            // Both specs are EXACTLY, so children get a fixed box whatever the parent's modes
            // were. The int cast truncates the height: 1000 / 1.7777778 gives 562.
            super.onMeasure(MeasureSpec.makeMeasureSpec(originalWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (originalWidth / ratio), MeasureSpec.EXACTLY));
        }
    }

    public void setFullScreenMode(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public void onFullScreenStateChange(boolean isFullScreen) {
        fullScreen = isFullScreen;
    }
}
