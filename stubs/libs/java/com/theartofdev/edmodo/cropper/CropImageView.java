/*
 * Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper), which no
 * registry serves: a view that shows an image with a crop window the user moves by dragging
 * inside it and resizes by dragging its corners.
 */
package com.theartofdev.edmodo.cropper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    /**
     * ON draws rule-of-thirds lines inside the crop window.
     */
    public enum Guidelines {
        ON
    }

    private static final float INITIAL_INSET = 0.1f;
    private static final float MIN_CROP_SIZE_DP = 40f;
    private static final float CORNER_TOUCH_DP = 24f;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_MOVE = 1;
    private static final int DRAG_TOP_LEFT = 2;
    private static final int DRAG_TOP_RIGHT = 3;
    private static final int DRAG_BOTTOM_LEFT = 4;
    private static final int DRAG_BOTTOM_RIGHT = 5;

    private Bitmap mBitmap;
    private Guidelines mGuidelines;
    /**
     * Crop window in bitmap pixels, so the crop does not depend on the view's size.
     */
    private final RectF mCropRect = new RectF();
    private final Matrix mImageMatrix = new Matrix();
    private float mScale = 1f;
    private float mOffsetX;
    private float mOffsetY;
    private int mDragMode = DRAG_NONE;
    private float mLastX;
    private float mLastY;

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mDimPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGuidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mDimPaint.setColor(Color.argb(160, 0, 0, 0));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(2 * density);
        mGuidelinePaint.setStyle(Paint.Style.STROKE);
        mGuidelinePaint.setColor(Color.argb(170, 255, 255, 255));
        mGuidelinePaint.setStrokeWidth(density);
    }

    /**
     * Shows the image with the crop window inset by a tenth of each side.
     */
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        mCropRect.set(w * INITIAL_INSET, h * INITIAL_INSET, w * (1 - INITIAL_INSET), h * (1 - INITIAL_INSET));
        updateImageMatrix();
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    /**
     * The part of the image inside the crop window, at the image's own resolution.
     */
    public Bitmap getCroppedImage() {
        int left = Math.max(0, Math.round(mCropRect.left));
        int top = Math.max(0, Math.round(mCropRect.top));
        int width = Math.max(1, Math.min(mBitmap.getWidth() - left, Math.round(mCropRect.width())));
        int height = Math.max(1, Math.min(mBitmap.getHeight() - top, Math.round(mCropRect.height())));
        return Bitmap.createBitmap(mBitmap, left, top, width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageMatrix();
    }

    /**
     * Fits the whole image into the view, centred.
     */
    private void updateImageMatrix() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) return;
        mScale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        mOffsetX = (getWidth() - mBitmap.getWidth() * mScale) / 2f;
        mOffsetY = (getHeight() - mBitmap.getHeight() * mScale) / 2f;
        mImageMatrix.setScale(mScale, mScale);
        mImageMatrix.postTranslate(mOffsetX, mOffsetY);
    }

    private RectF cropRectOnScreen() {
        return new RectF(mOffsetX + mCropRect.left * mScale, mOffsetY + mCropRect.top * mScale,
                mOffsetX + mCropRect.right * mScale, mOffsetY + mCropRect.bottom * mScale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) return;
        canvas.drawBitmap(mBitmap, mImageMatrix, mBitmapPaint);

        RectF image = new RectF(mOffsetX, mOffsetY, mOffsetX + mBitmap.getWidth() * mScale, mOffsetY + mBitmap.getHeight() * mScale);
        RectF crop = cropRectOnScreen();
        // Dims the image outside the crop window.
        canvas.drawRect(image.left, image.top, image.right, crop.top, mDimPaint);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, mDimPaint);
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, mDimPaint);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, mDimPaint);

        if (mGuidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                float x = crop.left + crop.width() * i / 3f;
                float y = crop.top + crop.height() * i / 3f;
                canvas.drawLine(x, crop.top, x, crop.bottom, mGuidelinePaint);
                canvas.drawLine(crop.left, y, crop.right, y, mGuidelinePaint);
            }
        }
        canvas.drawRect(crop, mBorderPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragMode = dragModeAt(event.getX(), event.getY());
                mLastX = event.getX();
                mLastY = event.getY();
                return mDragMode != DRAG_NONE;
            case MotionEvent.ACTION_MOVE:
                if (mDragMode == DRAG_NONE) return false;
                // Finger movement in screen pixels, turned into image pixels.
                float dx = (event.getX() - mLastX) / mScale;
                float dy = (event.getY() - mLastY) / mScale;
                mLastX = event.getX();
                mLastY = event.getY();
                dragBy(dx, dy);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragMode = DRAG_NONE;
                return true;
        }
        return false;
    }

    private int dragModeAt(float x, float y) {
        RectF crop = cropRectOnScreen();
        float reach = CORNER_TOUCH_DP * getResources().getDisplayMetrics().density;
        if (near(x, y, crop.left, crop.top, reach)) return DRAG_TOP_LEFT;
        if (near(x, y, crop.right, crop.top, reach)) return DRAG_TOP_RIGHT;
        if (near(x, y, crop.left, crop.bottom, reach)) return DRAG_BOTTOM_LEFT;
        if (near(x, y, crop.right, crop.bottom, reach)) return DRAG_BOTTOM_RIGHT;
        if (crop.contains(x, y)) return DRAG_MOVE;
        return DRAG_NONE;
    }

    private static boolean near(float x, float y, float px, float py, float reach) {
        return Math.abs(x - px) <= reach && Math.abs(y - py) <= reach;
    }

    /**
     * Moves the window or one corner, keeping it inside the image and no smaller than
     * MIN_CROP_SIZE_DP on screen.
     */
    private void dragBy(float dx, float dy) {
        float maxW = mBitmap.getWidth();
        float maxH = mBitmap.getHeight();
        float min = Math.min(MIN_CROP_SIZE_DP * getResources().getDisplayMetrics().density / mScale, Math.min(maxW, maxH));
        RectF r = mCropRect;
        switch (mDragMode) {
            case DRAG_MOVE:
                dx = Math.max(-r.left, Math.min(maxW - r.right, dx));
                dy = Math.max(-r.top, Math.min(maxH - r.bottom, dy));
                r.offset(dx, dy);
                break;
            case DRAG_TOP_LEFT:
                r.left = clamp(r.left + dx, 0, r.right - min);
                r.top = clamp(r.top + dy, 0, r.bottom - min);
                break;
            case DRAG_TOP_RIGHT:
                r.right = clamp(r.right + dx, r.left + min, maxW);
                r.top = clamp(r.top + dy, 0, r.bottom - min);
                break;
            case DRAG_BOTTOM_LEFT:
                r.left = clamp(r.left + dx, 0, r.right - min);
                r.bottom = clamp(r.bottom + dy, r.top + min, maxH);
                break;
            case DRAG_BOTTOM_RIGHT:
                r.right = clamp(r.right + dx, r.left + min, maxW);
                r.bottom = clamp(r.bottom + dy, r.top + min, maxH);
                break;
        }
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }
}
