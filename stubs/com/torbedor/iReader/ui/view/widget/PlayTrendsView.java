/* Stand-in for the host app's "now playing" bars: three bars that rise and fall while animating. */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PlayTrendsView extends View {
    private final Paint paint = new Paint();
    private int barHeight;
    private int barWidth;
    private int gap;
    private boolean animating;
    private int frame;

    public PlayTrendsView(Context context) {
        this(context, null);
    }

    public PlayTrendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewCustom(int height, int width, int gap) {
        this.barHeight = height;
        this.barWidth = width;
        this.gap = gap;
        requestLayout();
    }

    public void setAnimColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startAnim() {
        animating = true;
        invalidate();
    }

    public void endAnim() {
        animating = false;
        invalidate();
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(3 * barWidth + 2 * gap, barHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < 3; i++) {
            int h = animating ? barHeight * (1 + (frame + i * 2) % 4) / 4 : barHeight / 2;
            int left = i * (barWidth + gap);
            canvas.drawRect(left, barHeight - h, left + barWidth, barHeight, paint);
        }
        if (animating) {
            frame++;
            postInvalidateDelayed(150);
        }
    }
}
