/*
 * Horizontal picker with five speed buttons from 0.75x to 1.75x, which is dismissed by a tap on
 * its background. setSpeed highlights one button and clears the previous one. onClick reports the
 * tapped speed to the SpeedSelectListener and then moves the highlight, but only while a listener
 * is set.
 */
package com.torbedor.k12.video.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.k12.video.R;

@SuppressWarnings("WeakerAccess")
public final class SpeedSelectLayout extends LinearLayout implements View.OnClickListener {
    private TextView speed075Button;
    private TextView speed1Button;
    private TextView speed125Button;
    private TextView speed15Button;
    private TextView speed175Button;
    /**
     * The button currently highlighted, null until the first setSpeed call.
     */
    private TextView selectedButton;
    private SpeedSelectListener listener;

    public SpeedSelectLayout(Context context) {
        super(context);
        initView(context);
    }

    public SpeedSelectLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpeedSelectLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SpeedSelectLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The buttons have their own click listeners and consume their taps, so only taps on empty
        // space reach this dismiss handler.
        setOnClickListener(new SpeedLayoutDismissListener(this));
        // Replaced when a parent adds the picker with explicit params, as PlayerOverlayManager
        // does.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        inflate(context, R.layout.layout_video_muti_speed, this);
        speed075Button = (TextView) findViewById(R.id.speed_0_75_btn);
        speed1Button = (TextView) findViewById(R.id.speed_1_btn);
        speed125Button = (TextView) findViewById(R.id.speed_1_25_btn);
        speed15Button = (TextView) findViewById(R.id.speed_1_5_btn);
        speed175Button = (TextView) findViewById(R.id.speed_1_75_btn);

        speed075Button.setOnClickListener(this);
        speed1Button.setOnClickListener(this);
        speed125Button.setOnClickListener(this);
        speed15Button.setOnClickListener(this);
        speed175Button.setOnClickListener(this);
    }

    public final void setSpeed(float speed) {
        // Clearing the old button first keeps at most one button selected.
        if (selectedButton != null) {
            selectedButton.setSelected(false);
        }
        // Exact float equality against the same literals that onClick passes. Any other value, for
        // example 2.0F or 0.8F, falls to the 1x button, which also covers 1.0F.
        if (speed == 0.75F) {
            selectedButton = speed075Button;
        } else if (speed == 1.25F) {
            selectedButton = speed125Button;
        } else if (speed == 1.5F) {
            selectedButton = speed15Button;
        } else if (speed == 1.75F) {
            selectedButton = speed175Button;
        } else {
            selectedButton = speed1Button;
        }
        selectedButton.setSelected(true);
    }

    @Override
    public final void onClick(View view) {
        // With no listener, a tap changes neither the player nor the highlight.
        if (listener != null) {
            if (speed075Button == view) {
                // The listener is told before the highlight moves. Through OverlaySpeedListener
                // this reaches OverlayListener.setVideoSpeed.
                listener.setSpeed(0.75F);
                setSpeed(0.75F);
            } else if (speed1Button == view) {
                listener.setSpeed(1F);
                setSpeed(1F);
            } else if (speed125Button == view) {
                listener.setSpeed(1.25F);
                setSpeed(1.25F);
            } else if (speed15Button == view) {
                listener.setSpeed(1.5F);
                setSpeed(1.5F);
            } else if (speed175Button == view) {
                listener.setSpeed(1.75F);
                setSpeed(1.75F);
            }
        }
    }

    public final void setVideoChangeSpeedLayoutOnclickListener(SpeedSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives one of the five literal speeds per button tap.
     */
    public interface SpeedSelectListener {
        void setSpeed(float speed);
    }
}
