package com.torbedor.k12.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Header of the lesson detail page, above the tabs. The detail fragment moves it with
 * setTranslationY as the tabs scroll.
 */
public class TopGestureLinearLayout extends LinearLayout {

    public TopGestureLinearLayout(Context context) {
        super(context);
    }

    public TopGestureLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopGestureLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
