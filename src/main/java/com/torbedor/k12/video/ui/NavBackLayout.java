/*
 * Horizontal bar inflated from a layout resource that shows a title text. Its click handling is
 * attached from outside, and PlayerOverlayManager sets a listener on the whole bar. setTitle
 * writes the given string into the title view on each call.
 */
package com.torbedor.k12.video.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.k12.video.R;

public final class NavBackLayout extends LinearLayout {
    private TextView titleView;

    public NavBackLayout(Context context) {
        super(context);
        initView(context);
    }

    public NavBackLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NavBackLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NavBackLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.layout_overly_nav_back_layout, this);
        titleView = (TextView) findViewById(R.id.video_overly_title);
    }

    public final void setTitle(String title) {
        // The title view comes from findViewById after inflation. If the layout lacks that id, the
        // field is null and titles are ignored.
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
