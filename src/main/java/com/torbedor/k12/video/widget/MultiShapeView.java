/*
 * Draws images clipped to a circle or a rounded rectangle, with a placeholder background bitmap
 * underneath and a foreground cover on top that can fade in. Each bitmap is wrapped in a
 * BitmapShader. The update*Shader methods recompute the shared view and image rectangles and radii
 * from the current size and border width. updateMatrices then fits each shader into the image
 * rectangle, using a center crop or, for the foreground with fitXY, a stretch. Layout and size
 * changes rerun both updates. onDraw paints the background, the foreground and the border, with
 * alphas taken from coverProgress, which a one-second ValueAnimator drives through
 * CoverAnimationListener and CoverUpdateListener.
 */
package com.torbedor.k12.video.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.video.R;
import com.torbedor.k12.video.StringPair;
import com.torbedor.k12.video.util.PaintFactory;
import com.torbedor.k12.video.util.VideoUtils;

/**
 * 支持多种形状的视图，目前支持圆形和圆角矩形
 */
public class MultiShapeView extends CoverView {

    private static final int defaultCoverColor = Color.parseColor("#40333333");
    /**
     * 4dp corner radius, converted once from the application context when the class loads.
     */
    private static final int defaultRoundRadius = VideoUtils.dipToPixel2(PluginRely.getAppContext(), 4);
    private int borderColor;
    private int coverColor;
    private int borderWidth;
    /**
     * onDraw only handles 2, a circle, and 1, a rounded rectangle; any other value draws nothing.
     */
    private int shape;
    private float roundRadius;

    private Paint foregroundPaint;
    private Paint backgroundPaint;
    private Paint borderPaint;
    private Bitmap foregroundBitmap; // 前景
    private Bitmap backgroundBitmap; // 背景

    private Shader foregroundShader;
    private Shader backgroundShader;

    private RectF imageRect;
    private RectF viewRect;
    private Matrix foregroundMatrix;
    private Matrix backgroundMatrix;
    /**
     * Radius of the clipped image circle: half the shorter side of imageRect.
     */
    private float imageRadius;
    /**
     * Radius of the border circle, measured to the middle of the border stroke.
     */
    private float strokeRadius;
    /**
     * Turns on anti-aliasing and bitmap filtering for the whole canvas when onDraw installs it.
     */
    private PaintFlagsDrawFilter drawFilter;

    /**
     * 是否进行图片的缩放填充
     */
    private boolean fitXY;

    private ValueAnimator coverAnimator;
    // 封面渐显进度，0 到 1
    float coverProgress = 0.0f;
    /**
     * While this is true, onDraw cross-fades background and foreground by coverProgress, and
     * setImageBitmap will not start a second fade.
     */
    boolean coverAnimating = false;

    public MultiShapeView(Context context) {
        this(context, null);
    }

    public MultiShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiShapeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 获取自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, StringPair.IdConstants.ids, defStyle, 0);
        borderColor = a.getColor(2, Color.TRANSPARENT);
        coverColor = a.getColor(3, defaultCoverColor);
        borderWidth = a.getDimensionPixelSize(1, 0);
        shape = a.getInteger(0, 1);
        roundRadius = a.getDimensionPixelSize(4, defaultRoundRadius);
        a.recycle();

        foregroundPaint = PaintFactory.getPaint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint = PaintFactory.getPaint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = PaintFactory.getPaint(Paint.ANTI_ALIAS_FLAG);
        // The border paint strokes an outline, while the two image paints fill their shapes with a
        // shader.
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        imageRect = new RectF();
        viewRect = new RectF();
        foregroundMatrix = new Matrix();
        backgroundMatrix = new Matrix();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Deprecated
    public void setImageDrawable(Drawable drawable) {
        // A null result leaves the old shader on the paint, but onDraw then skips the background
        // because the bitmap is null.
        backgroundBitmap = drawableToBitmap(drawable);
        updateBackgroundShader();
    }

    public void setBgBitmap(Bitmap bitmap) {
        backgroundBitmap = bitmap;
        updateBackgroundShader();
    }

    @Override
    public void setImageDefault(Bitmap bitmap) {
        super.setImageDefault(bitmap);
        // The default image also becomes the background layer that the foreground fades in over.
        setBgBitmap(bitmap);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, false);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, boolean animate) {
        foregroundBitmap = bitmap;
        updateForegroundShader();

        if (animate && !coverAnimating) {
            startCoverAnimation();
        } else {
            coverProgress = 1.0f;
        }
    }

    /**
     * A resId of 0, or a lookup that fails and is logged, keeps the previous foreground bitmap;
     * only a successful load sets full opacity.
     */
    public void setImageResource(int resId) {
        if (resId != 0) {
            try {
                foregroundBitmap = VolleyLoader.getInstance().get(getContext(), resId);
                coverProgress = 1.0f;
            } catch (final Exception e) {
                Log.w("MultiShapeView", "Unable to find resource: " + resId, e);
            }
        }
        updateForegroundShader();
    }

    /**
     * A BitmapDrawable gives back the bitmap it holds. A ColorDrawable is painted into a 1x1
     * bitmap, which the clamping shader stretches over the whole shape. Other drawables are drawn
     * at their intrinsic size, and a null drawable yields null.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                try {
                    if (drawable instanceof ColorDrawable) {
                        bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                    } else {
                        // A width or height of zero or less, as reported by drawables with no
                        // intrinsic size, makes createBitmap throw IllegalArgumentException, which
                        // is caught below.
                        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    }
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                } catch (OutOfMemoryError | IllegalArgumentException e) {
                    // Running out of memory, or a drawable with no intrinsic size, yields null
                    // rather than a partly drawn bitmap.
                    return null;
                }
            }
        }
        return bitmap;
    }

    /**
     * Does nothing without a foreground bitmap. The rectangles it computes are shared with the
     * background, so it also reflows the background matrix through updateMatrices.
     */
    private void updateForegroundShader() {
        if (foregroundBitmap != null) {
            foregroundShader = new BitmapShader(foregroundBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            foregroundPaint.setShader(foregroundShader);
            // 内容居中裁剪
            viewRect.set(0, 0, getWidth(), getHeight());
            // Example: for a 100x80 view with a border of 4, strokeRadius is min(38, 48) = 38. In
            // circle mode imageRect becomes 4..96 by 4..76 and imageRadius is 36, so the 4-pixel
            // stroke spans radii 36 to 40 and meets both the image and the view edge.
            strokeRadius = Math.min((viewRect.height() - borderWidth) / 2, (viewRect.width() - borderWidth) / 2);
            if (shape == 2) {
                // 圆形
                imageRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);
            } else if (shape == 1) {
                // 圆角矩形
                imageRect.set(borderWidth / 2, borderWidth / 2, viewRect.width() - borderWidth / 2, viewRect.height() - borderWidth / 2);
            }
            imageRadius = Math.min(imageRect.height() / 2, imageRect.width() / 2);

            updateMatrices();
            invalidate();
        }
    }

    /**
     * Uses the same geometry as the foreground update, so either method can run on its own once
     * its bitmap is set.
     */
    private void updateBackgroundShader() {
        if (backgroundBitmap != null) {
            backgroundShader = new BitmapShader(backgroundBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            backgroundPaint.setShader(backgroundShader);

            // 内容居中裁剪
            viewRect.set(0, 0, getWidth(), getHeight());
            strokeRadius = Math.min((viewRect.height() - borderWidth) / 2, (viewRect.width() - borderWidth) / 2);
            if (shape == 2) {
                imageRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);
            } else if (shape == 1) {
                imageRect.set(borderWidth / 2, borderWidth / 2, viewRect.width() - borderWidth / 2, viewRect.height() - borderWidth / 2);
            }
            imageRadius = Math.min(imageRect.height() / 2, imageRect.width() / 2);

            updateMatrices();
            invalidate();
        }
    }

    /**
     * Center crop: the bitmap is scaled until it covers imageRect on both axes, and the overflow
     * is split evenly. Example: a 200x100 bitmap into a 92x72 rect gives 200*72 > 92*100, so scale
     * is 0.72, the scaled width is 144, and dx is -26, cropping 26 pixels on each side.
     */
    private void updateMatrices() {
        float scale;
        float dx = 0;
        float dy = 0;
        // Both matrices restart from identity on every call, so transforms never pile up across
        // updates.
        foregroundMatrix.set(null);
        backgroundMatrix.set(null);
        foregroundMatrix.reset();
        backgroundMatrix.reset();
        if (foregroundBitmap != null) {
            // 前景图处理
            if (!fitXY) {
                if (foregroundBitmap.getWidth() * imageRect.height() > imageRect.width() * foregroundBitmap.getHeight()) {
                    scale = imageRect.height() / foregroundBitmap.getHeight();
                    dx = (imageRect.width() - foregroundBitmap.getWidth() * scale) * 0.5f;
                } else {
                    scale = imageRect.width() / foregroundBitmap.getWidth();
                    dy = (imageRect.height() - foregroundBitmap.getHeight() * scale) * 0.5f;
                }

                if (foregroundShader != null) {
                    foregroundMatrix.setScale(scale, scale);
                    // Offsets are rounded to whole pixels, then shifted to the image rect's corner.
                    foregroundMatrix.postTranslate((int) (dx + 0.5f) + imageRect.left, (int) (dy + 0.5f) + imageRect.top);
                    foregroundShader.setLocalMatrix(foregroundMatrix);
                }
            } else {
                if (foregroundShader != null) {
                    scale = imageRect.width() / foregroundBitmap.getWidth();
                    float scaleY = imageRect.height() / foregroundBitmap.getHeight();
                    foregroundMatrix.setScale(scale, scaleY);
                    foregroundMatrix.postTranslate(imageRect.left, imageRect.top);
                    foregroundShader.setLocalMatrix(foregroundMatrix);
                }
            }
        }

        if (backgroundBitmap != null) {
            // 背景图处理
            dx = 0;
            dy = 0;
            if (backgroundBitmap.getWidth() * imageRect.height() > imageRect.width() * backgroundBitmap.getHeight()) {
                scale = imageRect.height() / backgroundBitmap.getHeight();
                dx = (imageRect.width() - backgroundBitmap.getWidth() * scale) * 0.5f;
            } else {
                scale = imageRect.width() / backgroundBitmap.getWidth();
                dy = (imageRect.height() - backgroundBitmap.getHeight() * scale) * 0.5f;
            }

            if (backgroundShader != null) {
                backgroundMatrix.setScale(scale, scale);
                backgroundMatrix.postTranslate((int) (dx + 0.5f) + imageRect.left, (int) (dy + 0.5f) + imageRect.top);
                backgroundShader.setLocalMatrix(backgroundMatrix);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // getWidth and getHeight are zero before the first layout, so geometry computed when a
        // bitmap was set earlier is redone here with the real size.
        super.onLayout(changed, left, top, right, bottom);
        updateForegroundShader();
        updateBackgroundShader();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateForegroundShader();
        updateBackgroundShader();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        if (shape == 2) {
            if (backgroundBitmap != null) {
                // During a fade the background alpha falls as the foreground alpha rises; at
                // coverProgress 0.25 they are 191 and 63.
                if (foregroundBitmap != null && coverAnimating) {
                    backgroundPaint.setAlpha((int) ((1.0f - coverProgress) * 255));
                } else {
                    backgroundPaint.setAlpha(255);
                }
                // The shader matrix has already placed the bitmap inside imageRect, so this circle
                // samples the cropped image.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, backgroundPaint);
            }

            if (foregroundBitmap != null) {
                if (coverAnimating) {
                    foregroundPaint.setAlpha((int) (coverProgress * 255));
                } else {
                    foregroundPaint.setAlpha(255);
                }
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, foregroundPaint);
            }
            // The border circle is drawn last, over both layers, even when its color is
            // transparent.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, strokeRadius, borderPaint);
        } else if (shape == 1) {
            // GIONEE 设备上直接绘制位图，不使用 shader
            boolean needGioneeSpecialProcess = "GIONEE".equalsIgnoreCase(Build.MANUFACTURER);
            // This branch removes the shaders from the paints, and they stay removed until an
            // update*Shader call sets them again. Bitmaps are stretched whole into imageRect, with
            // no rounded corners, crop or border.
            if (needGioneeSpecialProcess) {
                if (backgroundBitmap != null) {
                    if (foregroundBitmap != null && coverAnimating) {
                        backgroundPaint.setShader(null);
                        backgroundPaint.setAlpha((int) ((1.0f - coverProgress) * 255));
                    } else {
                        backgroundPaint.setAlpha(255);
                    }
                    canvas.drawBitmap(backgroundBitmap, null, imageRect, backgroundPaint);
                }

                if (foregroundBitmap != null) {
                    foregroundPaint.setShader(null);
                    foregroundPaint.setAlpha((int) (coverProgress * 255));
                    canvas.drawBitmap(foregroundBitmap, null, imageRect, foregroundPaint);
                }
            } else {
                if (backgroundBitmap != null) {
                    if (foregroundBitmap != null && coverAnimating) {
                        backgroundPaint.setAlpha((int) ((1.0f - coverProgress) * 255));
                    } else {
                        backgroundPaint.setAlpha(255);
                    }
                    canvas.drawRoundRect(imageRect, roundRadius, roundRadius, backgroundPaint);
                }
                if (foregroundBitmap != null) {
                    // In rounded-rectangle mode the foreground alpha follows coverProgress even
                    // when no fade is running, so it is only fully visible after progress has been
                    // set to 1.
                    foregroundPaint.setAlpha((int) (coverProgress * 255));
                    canvas.drawRoundRect(imageRect, roundRadius, roundRadius, foregroundPaint);
                }
                // The border outlines the whole viewRect; the inner half of the stroke covers the
                // half-border margin around imageRect, and the outer half falls outside the view.
                canvas.drawRoundRect(viewRect, roundRadius, roundRadius, borderPaint);
            }
        }
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        if (borderColor != this.borderColor) {
            this.borderColor = borderColor;
            borderPaint.setColor(borderColor);
            invalidate();
        }
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * The shared rectangles and both matrices are recomputed only when a foreground bitmap is set;
     * otherwise they wait for the next layout or size change. setShape and setRoundRadius depend
     * on the same condition.
     */
    public void setBorderWidth(int borderWidth) {
        if (borderWidth != this.borderWidth) {
            this.borderWidth = borderWidth;
            borderPaint.setStrokeWidth(borderWidth);
            updateForegroundShader();
        }
    }

    public int getCoverColor() {
        return coverColor;
    }

    public void setCoverColor(int coverColor) {
        if (coverColor != this.coverColor) {
            this.coverColor = coverColor;
        }
    }

    public int getShape() {
        return shape;
    }

    public void setShape(int shape) {
        this.shape = shape;
        updateForegroundShader();
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        updateForegroundShader();
    }

    /**
     * Cancels any running fade and returns progress to 0, which hides the foreground in
     * rounded-rectangle mode until progress rises again.
     */
    public void resetAnimation() {
        if (coverAnimator != null) {
            coverAnimator.cancel();
            coverAnimator = null;
        }
        coverProgress = 0.0f;
    }

    /**
     * Always resets first, so each call fades in again from 0 to 1 linearly over 1000 ms.
     */
    public void startCoverAnimation() {
        resetAnimation();

        coverAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        coverAnimator.setDuration(1000);
        coverAnimator.setInterpolator(new LinearInterpolator());
        coverAnimator.addListener(new CoverAnimationListener(this));
        coverAnimator.addUpdateListener(new CoverUpdateListener(this));
        coverAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (coverAnimating) {
            if (coverAnimator != null) {
                coverAnimator.cancel();
            }
        }
    }

    /**
     * SRC_ATOP blends the pressed color over each image layer while keeping that layer's alpha, so
     * the shape stays the same; the border is not tinted.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            foregroundPaint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.item_pressed_color), PorterDuff.Mode.SRC_ATOP));
            backgroundPaint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.item_pressed_color), PorterDuff.Mode.SRC_ATOP));
        } else {
            foregroundPaint.setColorFilter(null);
            backgroundPaint.setColorFilter(null);
        }
        invalidate();
    }

    /**
     * Only the foreground is cleared, so the background placeholder stays visible before the
     * superclass reset runs.
     */
    @Override
    public void resetCover() {
        foregroundBitmap = null;
        foregroundShader = null;
        foregroundPaint.setShader(null);
        invalidate();

        super.resetCover();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content size is ignored: with AT_MOST or EXACTLY specs the view takes the full given
        // size, so wrap_content fills the available space.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /**
     * Takes effect at the next matrix update; nothing is recomputed or redrawn here.
     */
    public void setFitXY(boolean fitXY) {
        this.fitXY = fitXY;
    }
}
