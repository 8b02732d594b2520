/*
 * A RelativeLayout that draws itself and its children through a greyscale filter while
 * setValue(true) is in effect. draw and dispatchDraw each wrap the normal drawing in an offscreen
 * layer that uses this paint, on API 21 and higher only. setValue requests a new layout and a
 * redraw so the change shows at once.
 */
package com.dorvito.fanclaundry.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ConstraintLayoutWithDisableSupport extends RelativeLayout {
    boolean disable = false;
    Paint paint = new Paint();
    ColorMatrix cm = new ColorMatrix();

    public ConstraintLayoutWithDisableSupport(Context context) {
        super(context);
        setupView();
    }

    public ConstraintLayoutWithDisableSupport(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public ConstraintLayoutWithDisableSupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView();
    }

    public void setValue(boolean disable){
        this.disable = disable;
        requestLayout();
        invalidate();
    }

    public Boolean getValue(){
        return disable;
    }

    // Greyscale filter used while the layout is disabled
    private void setupView() {
        // Each output colour channel is the equal-weight average of red, green and blue, and alpha
        // is unchanged: pure red (255, 0, 0) becomes about (84, 84, 84).
        cm.set(new float[] {
                .33f, .33f, .33f, 0, 0,
                .33f, .33f, .33f, 0, 0,
                .33f, .33f, .33f, 0, 0,
                .0f, .0f, .0f, 1, 0});
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (disable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // saveLayer and restore sit under the same condition, so every layer pushed here is
            // popped after drawing.
            canvas.saveLayer(null, paint);
        }
        super.dispatchDraw(canvas);
        if (disable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.restore();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (disable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.saveLayer(null, paint);
        }
        super.draw(canvas);
        if (disable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.restore();
        }
    }
}
