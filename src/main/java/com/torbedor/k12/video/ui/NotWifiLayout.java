/*
 * Centered vertical panel inflated from a layout resource whose continue button forwards taps to a
 * NotWifiListener's continuePlay. Each constructor builds it, so the button and its click hookup
 * exist before setVideoNotWifiLayoutClickListener is called. The listener may be set or replaced
 * at any time.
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

public final class NotWifiLayout extends LinearLayout implements View.OnClickListener {
    private View continueButton;
    private NotWifiListener listener;

    public NotWifiLayout(Context context) {
        super(context);
        initView(context);
    }

    public NotWifiLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NotWifiLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NotWifiLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.item_h1_text_color));
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.layout_video_not_wifi, this);
        continueButton = findViewById(R.id.continue_play_btn);
        // This object is the button's click handler. The panel itself gets no click handler here.
        continueButton.setOnClickListener(this);
    }

    public final void setVideoNotWifiLayoutClickListener(NotWifiListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // Identity check first, then a null check: a tap before a listener is set is dropped, not
        // queued.
        if (continueButton == v) {
            if (listener != null) {
                listener.continuePlay();
            }
        }
    }

    /**
     * Called once per tap on the continue button.
     */
    public interface NotWifiListener {
        void continuePlay();
    }
}
