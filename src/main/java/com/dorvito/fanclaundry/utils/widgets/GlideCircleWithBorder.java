/*
 * Glide bitmap transformation that crops the source to its centred square and draws it as a filled
 * circle through a bitmap shader on a pooled bitmap. It then strokes a ring over the circle's
 * edge. Border width and colour, fixed at construction, are the only state. updateDiskCacheKey,
 * equals and hashCode all use both, so Glide's caches keep images with different borders apart.
 */
package com.dorvito.fanclaundry.utils.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that cuts the image to a centred circle and rings it with a border.
 * The border width is given in dp.
 */
public class GlideCircleWithBorder extends BitmapTransformation {

    private static final String ID = "com.dorvito.fanclaundry.utils.widgets.GlideCircleWithBorder";

    private final float mBorderWidth;
    private final int mBorderColor;

    public GlideCircleWithBorder(Context context, int borderWidth, int borderColor) {
        // Converts dp to pixels: a width of 2 at density 3.0 gives 6 px.
        mBorderWidth = borderWidth * context.getResources().getDisplayMetrics().density;
        mBorderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // For a 400x300 source, size is 300, x is 50 and y is 0, so the middle 300x300 is kept.
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

        // The result is size x size whatever outWidth and outHeight ask for. ARGB_8888 with alpha
        // keeps the corners outside the circle transparent.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        float radius = size / 2f;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(radius, radius, radius, paint);

        // The ring is drawn inside the circle so it is not clipped at the bitmap edge.
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(mBorderColor);
        borderPaint.setStrokeWidth(mBorderWidth);
        // The stroke is centred half a width inside the edge. With radius 150 and width 6, the
        // ring spans 144 to 150.
        canvas.drawCircle(radius, radius, radius - mBorderWidth / 2f, borderPaint);

        // When the crop covers the whole source, createBitmap may return the source itself. That
        // bitmap is Glide's input and is not recycled here.
        if (squared != toTransform) {
            squared.recycle();
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mBorderWidth + mBorderColor).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideCircleWithBorder)) return false;
        GlideCircleWithBorder other = (GlideCircleWithBorder) o;
        return other.mBorderWidth == mBorderWidth && other.mBorderColor == mBorderColor;
    }

    @Override
    public int hashCode() {
        return (ID + mBorderWidth + mBorderColor).hashCode();
    }
}
