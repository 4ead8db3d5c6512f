/*
 * Click listener that detaches the given share layout from its parent view group, so the share
 * overlay closes when clicked.
 */
package com.torbedor.k12.video.ui;

import android.view.View;
import android.view.ViewGroup;

final class ShareDismissListener implements View.OnClickListener {

    private VideoShareLayout shareLayout;

    ShareDismissListener(VideoShareLayout shareLayout) {
        this.shareLayout = shareLayout;
    }

    @Override
    public final void onClick(View v) {
        ViewGroup parent = (ViewGroup) shareLayout.getParent();
        // The layout must still be attached when clicked; getParent() is cast and used without a
        // null check.
        parent.removeView(shareLayout);
    }
}
