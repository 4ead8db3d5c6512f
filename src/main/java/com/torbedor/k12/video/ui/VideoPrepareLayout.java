/*
 * Cover screen shown before a video starts: it inflates a layout with a cover image, a play button
 * and a loading spinner. Tapping the play button calls the registered PrepareClickListener.
 * setIsLoading swaps the play button and the spinner, so exactly one of the two is visible at a
 * time. setCover loads an image URL into the cover view through VideoUtils.
 */
package com.torbedor.k12.video.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.torbedor.k12.video.R;
import com.torbedor.k12.video.util.VideoUtils;
import com.torbedor.k12.video.widget.MultiShapeView;

public final class VideoPrepareLayout extends AspectRatioLayout implements View.OnClickListener {

    private MultiShapeView coverView;
    private View playButton;
    private ProgressBar loadingView;

    /**
     * May stay null; clicks are then ignored instead of failing.
     */
    private PrepareClickListener clickListener;

    public VideoPrepareLayout(Context context) {
        super(context);
        initView(context);
    }

    public VideoPrepareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoPrepareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflation must come first, because every findViewById below depends on the inflated
        // children.
        inflate(context, R.layout.layout_video_prepare, this);
        setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        playButton = findViewById(R.id.play_btn);
        loadingView = (ProgressBar) findViewById(R.id.video_prepare_loading_view);
        // The spinner starts hidden, so the first state shows the play button until
        // setIsLoading(true) is called.
        loadingView.setVisibility(View.INVISIBLE);
        coverView = (MultiShapeView) findViewById(R.id.video_default_placeholder);
        coverView.setFitXY(true);
        coverView.setRoundRadius(0.0F);
        playButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Only the play button is registered with this listener in initView, so this check filters
        // out any other view that reaches onClick.
        if (playButton == v) {
            if (null != clickListener) {
                clickListener.startPlay();
            }
        }
    }

    public final void setCover(String coverUrl) {
        if (coverView != null) {
            VideoUtils.setCover(coverView, coverUrl);
        }
    }

    public final void setIsLoading(boolean isLoading) {

        if (isLoading) {
            // INVISIBLE rather than GONE keeps each view's space, so the layout does not shift
            // when the two swap.
            playButton.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    public final void setVideoPrepareLayoutOnClickListener(PrepareClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface PrepareClickListener {
        void startPlay();
    }
}
