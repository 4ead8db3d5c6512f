/*
 * A TextView whose requestLayout does nothing, so text or size changes never start a new measure
 * and layout pass from this view, and it keeps its last bounds.
 */
package com.torbedor.k12.video.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class FixTextView extends TextView {

    public FixTextView(Context context) {
        super(context);
    }

    public FixTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestLayout() {
        // Layout requests are ignored on purpose
    }
}
