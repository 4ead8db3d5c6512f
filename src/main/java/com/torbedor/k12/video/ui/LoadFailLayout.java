/*
 * Shows a centered, vertically stacked load-failure panel inflated from a layout resource. Taps on
 * its retry button go to a RetryPlayListener that the caller registers. Every constructor runs the
 * same setup, so the retry button and its click hookup exist before any listener is set.
 */
package com.torbedor.k12.video.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.torbedor.k12.video.R;

public final class LoadFailLayout extends LinearLayout implements View.OnClickListener {
    private View retryButton;
    private RetryPlayListener listener;

    public LoadFailLayout(Context context) {
        super(context);
        initView(context);
    }

    public LoadFailLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadFailLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadFailLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.item_h1_text_color));
        setGravity(Gravity.CENTER);
        // Inflating with this view as root attaches the children here, so the findViewById that
        // follows finds the retry button inside this panel.
        inflate(context, R.layout.layout_video_load_fail, this);
        retryButton = findViewById(R.id.retry_btn);
        retryButton.setOnClickListener(this);
    }

    public final void setVideoLoadFailLayoutClickListener(RetryPlayListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        // Compared by identity because this object listens only on the retry button. With no
        // listener registered, a tap does nothing.
        if (retryButton == view) {
            if (listener != null) {
                listener.retryPlay();
            }
        }
    }

    /**
     * Fired once per tap on the retry button.
     */
    public interface RetryPlayListener {
        void retryPlay();
    }
}
