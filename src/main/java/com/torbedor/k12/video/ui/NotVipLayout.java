/*
 * Centered vertical panel inflated from a layout resource with two tappable text views. Each tap
 * goes to its own NotVipListener method: the tip text calls toBuyVip and the button calls
 * buyCourse. With no listener set, taps do nothing.
 */
package com.torbedor.k12.video.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.k12.video.R;

@SuppressWarnings("WeakerAccess")
public final class NotVipLayout extends LinearLayout implements View.OnClickListener {
    private TextView buyVipTip;
    private TextView buyCourseButton;
    private NotVipListener listener;

    public NotVipLayout(Context context) {
        super(context);
        initView(context);
    }

    public NotVipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NotVipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NotVipLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(context.getResources().getColor(R.color.item_h1_text_color));
        inflate(context, R.layout.layout_video_not_vip, this);
        buyVipTip = (TextView) findViewById(R.id.tip_buy_vip_tv);
        buyCourseButton = (TextView) findViewById(R.id.buy_courser_btn);

        // Both views share this one click listener, and onClick tells them apart by identity.
        buyVipTip.setOnClickListener(this);
        buyCourseButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // A view other than these two falls through both branches.
        if (buyVipTip == v) {
            if (listener != null) {
                listener.toBuyVip();
            }
        } else if (buyCourseButton == v) {
            if (listener != null) {
                listener.buyCourse();
            }
        }
    }

    public final void setNotVipLayoutClickListener(NotVipListener listener) {
        this.listener = listener;
    }

    /**
     * One method per tappable view, and each call comes from exactly one click.
     */
    public interface NotVipListener {
        void toBuyVip();

        void buyCourse();
    }
}
