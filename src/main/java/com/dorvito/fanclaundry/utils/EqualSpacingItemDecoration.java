/*
 * Insets items by mSpacing so each gap between neighbours is paid once. Every item gets the
 * leading side(s), and only items on the outer edge also get the closing right or bottom side. The
 * layout manager is checked on every offset request. Anything that is neither a grid nor a
 * horizontal linear layout is treated as a vertical list.
 */
package com.dorvito.fanclaundry.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The same spacing (in pixels) around and between all items, for vertical and horizontal lists
 * and grids. The layout is read from the list's layout manager when the offsets are asked for.
 */
public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpacing;

    public EqualSpacingItemDecoration(int spacing) {
        this.mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item with no adapter position, such as one being removed, gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int itemCount = state.getItemCount();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        // GridLayoutManager extends LinearLayoutManager, so the grid test has to come first or
        // grids would take the linear branch.
        if (layoutManager instanceof GridLayoutManager) {
            int cols = ((GridLayoutManager) layoutManager).getSpanCount();
            // With 7 items in 3 columns there are 3 rows. Position 5 is in the last column, so it
            // gets a right inset. Position 6 is in row 2, the last row, so it gets a bottom inset.
            int rows = (int) Math.ceil(itemCount / (double) cols);
            outRect.left = mSpacing;
            outRect.top = mSpacing;
            outRect.right = position % cols == cols - 1 ? mSpacing : 0;
            outRect.bottom = position / cols == rows - 1 ? mSpacing : 0;
        } else if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL) {
            outRect.left = mSpacing;
            // Only the last item closes the row on the right; top and bottom are full on every
            // item.
            outRect.right = position == itemCount - 1 ? mSpacing : 0;
            outRect.top = mSpacing;
            outRect.bottom = mSpacing;
        } else {
            outRect.left = mSpacing;
            outRect.right = mSpacing;
            outRect.top = mSpacing;
            outRect.bottom = position == itemCount - 1 ? mSpacing : 0;
        }
    }
}
