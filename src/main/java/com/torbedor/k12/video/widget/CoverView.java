package com.torbedor.k12.video.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that shows a loaded cover, or its default cover while there is none. Subclasses draw the
 * cover themselves and override the setters.
 */
public class CoverView extends View {

    private Bitmap cover;
    private Bitmap defaultCover;
    private Rect drawRect = new Rect();

    public CoverView(Context context) {
        super(context);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, false);
    }

    /**
     * animate asks for a fade-in; this base shows the bitmap at once.
     */
    public void setImageBitmap(Bitmap bitmap, boolean animate) {
        cover = bitmap;
        invalidate();
    }

    /**
     * Sets the cover shown while no cover is loaded.
     */
    public void setImageDefault(Bitmap bitmap) {
        defaultCover = bitmap;
        invalidate();
    }

    /**
     * Drops the loaded cover, so the default cover shows again.
     */
    public void resetCover() {
        cover = null;
        invalidate();
    }

    /**
     * Shows the default cover, after a failed load or for an empty url.
     */
    public void setCoverDefault() {
        resetCover();
        if (defaultCover != null) {
            setImageDefault(defaultCover);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = cover != null ? cover : defaultCover;
        if (bitmap != null && !bitmap.isRecycled()) {
            drawRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bitmap, null, drawRect, null);
        }
    }
}
