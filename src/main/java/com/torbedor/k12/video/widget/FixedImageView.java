/*
 * An ImageView whose requestLayout does nothing, so changing its image never starts a measure and
 * layout pass from this view; it keeps whatever bounds its last layout gave it.
 */
package com.torbedor.k12.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FixedImageView extends ImageView {

    public FixedImageView(Context context) {
        super(context);
    }

    public FixedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestLayout() {
        // Layout requests are ignored on purpose
    }
}
