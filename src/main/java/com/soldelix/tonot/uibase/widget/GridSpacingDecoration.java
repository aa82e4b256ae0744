/*
 * Adds horizontal gaps to single-span grid items according to their column. Column 0 gets double
 * spacing on the left, column 1 gets spacing on both sides, and column 2 gets double spacing on
 * the right. Items spanning several columns, other column indices and non-grid layout params leave
 * outRect as it was passed in.
 */
package com.soldelix.tonot.uibase.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.display.AppUtils;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing = AppUtils.dp2px(10); // 单位是像素

    @Override
    public void getItemOffsets(Rect outRect, android.view.View view, RecyclerView parent, RecyclerView.State state) {
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();

            // The span size for this item
            int spanSize = layoutParams.getSpanSize();

            // 只处理占一个跨度的项目
            if (spanSize == 1) {
                // The span index for this item
                int spanIndex = layoutParams.getSpanIndex();
                switch (spanIndex) {
                    case 0:
                        // For example, if dp2px(10) yields 30 pixels, the first column gets 60
                        // pixels on its left and nothing on its right.
                        outRect.set(spacing * 2, 0, 0, 0); // 最左边一个，左间距为2倍spacing
                        break;
                    case 1:
                        outRect.set(spacing, 0, spacing, 0); // 中间一个，左右间距都为spacing（默认10dp）
                        break;
                    case 2:
                        outRect.set(0, 0, spacing * 2, 0); // 最右边一个，右间距为2倍spacing
                        break;
                }
            }
        }
    }
}
