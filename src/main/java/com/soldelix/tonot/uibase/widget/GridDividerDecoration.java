/*
 * Draws solid dividers between RecyclerView grid cells and reserves room for them. getItemOffsets
 * gives every cell dividerSize of space on its right and bottom edges. onDraw fills a strip of
 * that size below each visible child and another strip to its right, using the paint color. Both
 * casts require a GridLayoutManager and its LayoutParams, or a ClassCastException is thrown.
 */
package com.soldelix.tonot.uibase.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/*
 *网格分割线装饰
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private int dividerSize;
    private Paint dividerPaint;

    public GridDividerDecoration(int dividerSize) {
        // A transparent color keeps the spacing from getItemOffsets but makes the drawn strips
        // invisible.
        this(dividerSize, Color.TRANSPARENT);
    }
    
    public GridDividerDecoration(int dividerSize, int dividerColor) {
        this.dividerSize = dividerSize;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawDividers(c, parent);
    }

    private void drawDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        final int spanCount = getSpanCount(parent);
        for (int i = 0; i < childCount; i++) {
            final android.view.View child = parent.getChildAt(i);
            final GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) child.getLayoutParams();
            // 画横线
            int top = child.getLeft();
            int right = child.getRight();
            int bottom = child.getBottom() + params.bottomMargin;
            int end = bottom + dividerSize;
            if (dividerPaint != null) {
                c.drawRect(top, bottom, right, end, dividerPaint);
            }
            if (params.getSpanIndex() != spanCount) {
                // 画竖线
                top = child.getTop();
                bottom = child.getBottom() + dividerSize;
                // The vertical strip starts after the right margin and reaches dividerSize below
                // the child's bottom, so it meets the horizontal strip at the corner.
                right = child.getRight() + params.rightMargin;
                end = right + dividerSize;
                if (dividerPaint != null) {
                    c.drawRect(right, top, end, bottom, dividerPaint);
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, android.view.View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int spanCount = getSpanCount(parent);
        final GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.getSpanIndex() != spanCount) {
            outRect.set(0, 0, dividerSize, dividerSize);
        } else {
            outRect.set(0, 0, 0, dividerSize);
        }
    }

    private int getSpanCount(RecyclerView parent) {
        return ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
    }
}
