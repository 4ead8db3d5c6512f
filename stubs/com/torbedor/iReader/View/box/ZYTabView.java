/* Stand-in for the host app's tab strip: a row of tab labels with a selection line under the selected one. */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ZYTabView extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(boolean clickFromScroller, int index);
    }

    private final Paint paint = new Paint();
    private OnTabClickListener listener;
    private int selected;

    public ZYTabView(Context context) {
        this(context, null);
    }

    public ZYTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        paint.setColor(Color.rgb(0xFF, 0x76, 0x52));
    }

    public void buildTab(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.DKGRAY);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectWithAnim(index);
                    if (listener != null) {
                        listener.onTabClick(false, index);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setSelectWithAnim(0);
    }

    public void setSelectWithAnim(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
            ((TextView) getChildAt(i)).setTextColor(i == index ? paint.getColor() : Color.DKGRAY);
        }
        invalidate();
    }

    public void setOnTabClickedListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public void setDivColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(selected);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - 6, tab.getRight(), getHeight(), paint);
        }
    }
}
