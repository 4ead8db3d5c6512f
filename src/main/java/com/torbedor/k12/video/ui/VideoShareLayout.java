/*
 * Row of share buttons whose set depends on the host version reported by K12Rely. Each platform
 * button calls onClick, which turns the clicked view into a platform key and passes it to the
 * OnShareListener; clicks on the row itself go to a ShareDismissListener instead. Above the higher
 * version threshold, the slot 2_3 view is the dingding button, slot 3_1 is the group button, and
 * the extra container is shown. Between the thresholds, slot 2_3 is relabelled as the group button
 * and the container is hidden. Below them, slot 2_3 is the group button but invisible, and the
 * container is also hidden.
 */
package com.torbedor.k12.video.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.k12.video.R;

public final class VideoShareLayout extends LinearLayout implements View.OnClickListener {

    private View buttonContainer;

    private View wxButton;

    private View wxCircleButton;

    private View qqZoneButton;

    private View qqFriendButton;

    private View sinaButton;

    private TextView groupButton;

    private View dingdingButton;

    private OnShareListener shareClickListener;

    public VideoShareLayout(Context context) {
        super(context);
        initView(context);
    }

    public VideoShareLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoShareLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoShareLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.layout_video_share, this);
        // A click on the row itself goes to ShareDismissListener, not to onClick.
        setOnClickListener(new ShareDismissListener(this));
        buttonContainer = findViewById(R.id.video_share_btn_container_3);
        wxButton = findViewById(R.id.video_share_wx_btn);
        wxCircleButton = findViewById(R.id.video_share_wx_circle_btn);
        qqZoneButton = findViewById(R.id.video_share_qq_zone_btn);
        qqFriendButton = findViewById(R.id.video_share_qq_friend_btn);
        sinaButton = findViewById(R.id.video_share_sina_btn);
        // 圈子分享
        if (K12Rely.getVersionCode() >= 14060853) {
            dingdingButton = findViewById(R.id.video_share_btn_2_3);
            groupButton = (TextView) findViewById(R.id.video_share_btn_3_1);
            groupButton.setVisibility(VISIBLE);
            buttonContainer.setVisibility(VISIBLE);
        } else if (K12Rely.getVersionCode() > 13020053) {
            groupButton = (TextView) findViewById(R.id.video_share_btn_2_3);
            groupButton.setText(R.string.txt_share_type_group);
            Drawable drawable = getResources().getDrawable(R.drawable.share_type_icon_quanzi);
            // setCompoundDrawables uses the drawable's bounds exactly as they are, so they are set
            // to its intrinsic size first; otherwise the icon would not size correctly.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            groupButton.setCompoundDrawables(null, drawable, null, null);
            groupButton.setVisibility(VISIBLE);
            buttonContainer.setVisibility(GONE);
        } else {
            groupButton = (TextView) findViewById(R.id.video_share_btn_2_3);
            // INVISIBLE keeps the slot's space in the row, while GONE on the container removes
            // that container from the layout.
            groupButton.setVisibility(View.INVISIBLE);
            buttonContainer.setVisibility(GONE);
        }

        wxButton.setOnClickListener(this);
        wxCircleButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
        qqFriendButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
        // Guards against findViewById returning null for the group slot.
        if (groupButton != null) {
            groupButton.setOnClickListener(this);
        }

        // Null unless the highest-version branch ran.
        if (dingdingButton != null) {
            dingdingButton.setOnClickListener(this);
        }
    }


    @Override
    public final void onClick(View v) {
        // With no listener set, every button click is dropped.
        if (shareClickListener != null) {
            if (wxButton == v) {
                shareClickListener.shareToPlatform("weixin");
            } else if (wxCircleButton == v) {
                shareClickListener.shareToPlatform("weixin_friend");
            } else if (sinaButton == v) {
                shareClickListener.shareToPlatform("sina");
            } else if (qqFriendButton == v) {
                shareClickListener.shareToPlatform("qq");
            } else if (qqZoneButton == v) {
                shareClickListener.shareToPlatform("qq_zone");
            } else if (groupButton == v) {
                // When dingdingButton is null, its comparison below never matches, because a
                // clicked view is never null.
                shareClickListener.shareToPlatform("group");
            } else if (dingdingButton == v) {
                shareClickListener.shareToPlatform("dingding");
            }
        }

    }

    public final void setVideoShareClickListener(OnShareListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    public interface OnShareListener {

        void shareToPlatform(String shareType);
    }
}
