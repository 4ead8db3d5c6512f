/*
 * Full-size, centered overlay that inflates a loading view and shows a transfer rate in its text
 * view. setSpeed takes bytes per second and picks the largest 1024-step unit that the value
 * reaches, then formats it with one fractional digit.
 */
package com.torbedor.k12.video.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.k12.video.R;

import java.text.DecimalFormat;

public final class LoadingSpeedLayout extends LinearLayout {
    private DecimalFormat speedFormatter;
    private TextView speedText;

    public LoadingSpeedLayout(Context context) {
        super(context);
        initView(context);
    }

    public LoadingSpeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingSpeedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadingSpeedLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // These MATCH_PARENT params are replaced when a parent adds the view with explicit params,
        // as PlayerOverlayManager does.
        setLayoutParams(new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Below Jelly Bean the background uses a different color resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundColor(context.getResources().getColor(R.color.half_transparent));
        } else {
            setBackgroundColor(context.getResources().getColor(R.color.item_h1_text_color));
        }
        inflate(context, R.layout.layout_video_loading, this);
        speedText = (TextView) findViewById(R.id.speed_tv);
        // Gives one fractional digit. For example, 1536 B/s becomes 1536 / 1024 = 1.5, shown as
        // "1.5KB/s", and 1100 B/s becomes 1.074…, shown as "1.1KB/s".
        speedFormatter = new DecimalFormat("#.0");
    }

    public final void setSpeed(long speed) {
        // Thresholds are tested from largest to smallest, so each value takes the first unit it
        // reaches: 5242880 gives "5.0MB/s". Values under 1024 print raw, e.g. "800B/s".
        if (speed >= 1024 * 1024 * 1024) {
            speedText.setText(speedFormatter.format(speed / (float) (1024 * 1024 * 1024)) + "GB/s");
        } else if (speed >= 1024 * 1024) {
            speedText.setText(speedFormatter.format(speed / (float) (1024 * 1024)) + "MB/s");
        } else if (speed >= 1024) {
            speedText.setText(speedFormatter.format(speed / 1024F) + "KB/s");
        } else {
            speedText.setText(speed + "B/s");
        }
    }
}
