/*
 * Draws five star paths and turns touches into a whole-star score stored in mScore. onMeasure asks
 * for five 32 dp stars with 8 dp gaps plus padding. getStarSize then fits the stars into whatever
 * size the view was given. onDraw and scoreAt both use that size, so the drawn stars and the touch
 * areas line up. setScore is the single writer of mScore: it clamps and redraws, and touch
 * handling goes through it.
 */
package com.dorvito.fanclaundry.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars showing a whole-star score from 0 to 5. Tapping a star sets the score to
 * it; with scroll-to-select on (the default) dragging across the stars sets it too. A disabled
 * bar ignores touches.
 */
public class CustomRatingBar extends View {

    private static final int MAX_STARS = 5;
    private static final int STAR_SIZE_DP = 32;
    private static final int STAR_SPACING_DP = 8;

    private final Paint mFilledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();
    /**
     * Gap in pixels, fixed when the view is built; at density 2 it is 16 px.
     */
    private final float mSpacing;
    private float mScore = 0;
    private boolean mScrollToSelect = true;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mSpacing = STAR_SPACING_DP * density;
        mFilledPaint.setColor(Color.parseColor("#FFC107"));
        mFilledPaint.setStyle(Paint.Style.FILL);
        mEmptyPaint.setColor(Color.LTGRAY);
        mEmptyPaint.setStyle(Paint.Style.STROKE);
        mEmptyPaint.setStrokeWidth(1.5f * density);
    }

    public float getScore() {
        return mScore;
    }

    /**
     * Clamped to 0..5.
     */
    public void setScore(float score) {
        mScore = Math.max(0, Math.min(MAX_STARS, score));
        invalidate();
    }

    public void setScrollToSelect(boolean scrollToSelect) {
        this.mScrollToSelect = scrollToSelect;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float starSize = STAR_SIZE_DP * getResources().getDisplayMetrics().density;
        // Wanted size at density 2: each star is 64 px, so the width is 5*64 + 4*16 = 384 px plus
        // padding. resolveSize may still hand back less if the parent's spec limits it.
        int width = (int) (MAX_STARS * starSize + (MAX_STARS - 1) * mSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float getStarSize() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The side is the smaller of the free height and the per-star share of the width left
        // after four gaps. Width 300 and height 64 with 16 px gaps give (300-64)/5 = 47.2. The
        // clamp at 0 keeps a view narrower than its gaps from producing negative sizes.
        return Math.max(0, Math.min(height, (width - (MAX_STARS - 1) * mSpacing) / MAX_STARS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = getStarSize();
        float top = getPaddingTop();
        for (int i = 0; i < MAX_STARS; i++) {
            float left = getPaddingLeft() + i * (size + mSpacing);
            buildStar(left, top, size);
            // Rounding lets a fractional score from setScore fill the nearest whole count: 2.5
            // fills three stars, 2.4 fills two.
            canvas.drawPath(mStarPath, i < Math.round(mScore) ? mFilledPaint : mEmptyPaint);
        }
    }

    /**
     * A five-pointed star inside the square at (left, top) with the given side.
     */
    private void buildStar(float left, float top, float size) {
        float cx = left + size / 2, cy = top + size / 2;
        // The inner radius at 0.4 of the outer one sets how deep the notches between the points
        // are.
        float outer = size / 2, inner = outer * 0.4f;
        mStarPath.reset();
        for (int i = 0; i < 10; i++) {
            // Ten vertices 36 degrees apart alternate between tips and notches. Starting at -90
            // degrees puts the first tip straight up, since screen y grows downward.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy + radius * Math.sin(angle));
            if (i == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false so the touch stays unconsumed.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming ACTION_DOWN is what makes the later MOVE and UP events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mScrollToSelect) {
                    setScore(scoreAt(event.getX()));
                }
                return true;
            case MotionEvent.ACTION_UP:
                // UP sets the score even with scroll-to-select off, so a plain tap always selects.
                // performClick then runs click listeners and accessibility handling.
                setScore(scoreAt(event.getX()));
                performClick();
                return true;
        }
        // Other actions, such as a cancel, get the default View handling.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * The score of the star under x: 1 for the first star up to 5 for the last.
     */
    private int scoreAt(float x) {
        float step = getStarSize() + mSpacing;
        // With a 47.2 px star, 16 px gaps and no padding, the step is 63.2. At x = 150, 150/63.2 =
        // 2.37, which truncates to 2, so the star is 3. A touch in the gap after a star counts for
        // that star. Touches past either end clamp to 1 or 5, so a touch never sets the score to
        // 0.
        int star = (int) ((x - getPaddingLeft()) / step) + 1;
        return Math.max(1, Math.min(MAX_STARS, star));
    }
}
