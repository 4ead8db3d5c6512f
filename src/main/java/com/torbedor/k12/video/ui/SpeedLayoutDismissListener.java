/*
 * Closes a speed picker when its background is tapped, by removing the picker from its current
 * parent ViewGroup.
 */
package com.torbedor.k12.video.ui;

import android.view.View;
import android.view.ViewGroup;

final class SpeedLayoutDismissListener implements View.OnClickListener {
    private SpeedSelectLayout layout;

    SpeedLayoutDismissListener(SpeedSelectLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        ((ViewGroup) layout.getParent()).removeView(layout);
    }
}
