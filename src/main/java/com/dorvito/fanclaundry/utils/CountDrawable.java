/*
 * A badge drawable that paints a filled circle with a white outline and centres the count text in
 * it. setCount stores the text, hides the badge when the text is "0" and asks for a redraw. draw
 * sizes the circle from the bounds and shows "99+" whenever the text is longer than two
 * characters. Alpha and colour-filter requests have no effect.
 */
package com.dorvito.fanclaundry.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.applications.MyApplication;

public class CountDrawable extends Drawable {

    /**
     * Starts false, so nothing is drawn until setCount is first called.
     */
    private boolean mWillDraw;
    private Paint mBadgePaint;
    private Paint mBadgeStrokePaint;
    private Paint mTextPaint;
    private Rect mTxtRect = new Rect();

    private String mCount = "";

    public CountDrawable(Context context) {
        float textSize = context.getResources().getDimension(R.dimen._10ssp);

        // Shape for our icon
        mBadgePaint = new Paint();
        mBadgePaint.setStyle(Paint.Style.FILL);
        mBadgePaint.setColor(ContextCompat.getColor(context.getApplicationContext(), R.color.darkBlue));
        mBadgePaint.setAntiAlias(true);

        // Stroke for our icon
        mBadgeStrokePaint = new Paint();
        mBadgeStrokePaint.setStyle(Paint.Style.STROKE);
        mBadgeStrokePaint.setStrokeWidth(ResourceHandler.getDimension(R.dimen.dp_2));
        mBadgeStrokePaint.setColor(ContextCompat.getColor(context.getApplicationContext(), R.color.white));
        mBadgeStrokePaint.setAntiAlias(true);

        // Text for our icon
        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(MyApplication.getApplication().getTypeFace(MyApplication.FONT_Constants.BOLD));
        mTextPaint.setTextSize(textSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {

        /* Count 0 should not display anything at all */

        if (!mWillDraw) {
            return;
        }
        Rect bounds = getBounds();
        float width = (bounds.right - bounds.left);
        float height = (bounds.bottom - bounds.top);

        // Position the badge on the left edge, a quarter of the height down.
        float radius = (Math.max(width, height) / 2) / 2;
        float circleCenterX = 0f;
        float circleCenterY = height / 2;

        // For 48 by 48 bounds the base radius is 48 / 2 / 2 = 12, giving 17.5 for up to two
        // characters or 18.5 for longer text, with the centre at y = 48 / 2 / 2 = 12 and x = 0.
        if (mCount.length() <= 2) {
            // Draw badge background
            radius = radius + 5.5f;
            circleCenterY = circleCenterY / 2;
            canvas.drawCircle(circleCenterX, circleCenterY, radius, mBadgePaint);
            canvas.drawCircle(circleCenterX, circleCenterY, radius, mBadgeStrokePaint);
        } else {
            // Draw badge background
            radius = radius + 6.5f;
            circleCenterY = circleCenterY / 2;
            canvas.drawCircle(circleCenterX, circleCenterY, radius, mBadgePaint);
            canvas.drawCircle(circleCenterX, circleCenterY, radius, mBadgeStrokePaint);
        }

        // Draw badge count text inside the circle
        mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);
        float textHeight = mTxtRect.bottom - mTxtRect.top;
        float textY = circleCenterY + (textHeight / 2f);
        if (mCount.length() > 2) {
            canvas.drawText("99+", circleCenterX, textY, mTextPaint);
        } else {
            canvas.drawText(mCount, circleCenterX, textY, mTextPaint);
        }
    }

    /*
    Sets the count (i.e notifications) to display.
     */
    public void setCount(String count) {
        mCount = count;

        // Only draw a badge if there are notifications.
        mWillDraw = !count.equalsIgnoreCase("0");
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        // do nothing
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // do nothing
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
