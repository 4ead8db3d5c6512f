package com.torbedor.k12.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Empty first row of a tab's list. Its height is set to the detail header's height, so the rows
 * start below the header and scroll up under it.
 */
public class FakeHeaderView extends View {

    public FakeHeaderView(Context context) {
        super(context);
    }

    public FakeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FakeHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
