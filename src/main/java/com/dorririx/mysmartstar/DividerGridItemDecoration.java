/*
 * Reserves space after each grid cell in getItemOffsets, then draws the divider into that space in
 * onDraw, so both must agree on span count, position tests and thickness. The last-column and
 * last-row tests use adapter positions and expect each cell to take one span, filling rows left to
 * right.
 */
package com.dorririx.mysmartstar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Draws the theme's list divider between the cells of a grid, leaving out the last column and row.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;

    public DividerGridItemDecoration(Context context) {
        // Reads the theme's android:listDivider drawable; the TypedArray is recycled at once since
        // only the drawable is kept.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    // Any manager other than a grid counts as one column.
    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return 1;
    }

    private boolean isLastColumn(int position, int spanCount) {
        // With spanCount 3, positions 2, 5 and 8 give (p + 1) % 3 == 0 and count as the last
        // column.
        return (position + 1) % spanCount == 0;
    }

    private boolean isLastRow(int position, int spanCount, int itemCount) {
        // Size of the final row: 7 items over 3 columns leave 1, so only position 6 is in the last
        // row; 6 items leave 0, which means a full row of 3, positions 3 to 5.
        int lastRowCount = itemCount % spanCount == 0 ? spanCount : itemCount % spanCount;
        return position >= itemCount - lastRowCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int position = parent.getChildAdapterPosition(view);
        // The divider is a horizontal line, so its height is the thickness of both directions.
        int size = divider.getIntrinsicHeight();
        // Only right and bottom insets are set, so each divider sits after its cell; the last
        // column gets no right gap and the last row no bottom gap.
        outRect.set(0, 0, isLastColumn(position, spanCount) ? 0 : size,
                isLastRow(position, spanCount, state.getItemCount()) ? 0 : size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int size = divider.getIntrinsicHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            boolean lastColumn = isLastColumn(position, spanCount);
            if (!isLastRow(position, spanCount, state.getItemCount())) {
                // The bottom line runs size pixels past the right edge to fill the corner where it
                // meets the vertical line, except in the last column, which has no vertical line.
                divider.setBounds(child.getLeft(), child.getBottom(),
                        child.getRight() + (lastColumn ? 0 : size), child.getBottom() + size);
                divider.draw(c);
            }
            if (!lastColumn) {
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom());
                divider.draw(c);
            }
        }
    }
}
