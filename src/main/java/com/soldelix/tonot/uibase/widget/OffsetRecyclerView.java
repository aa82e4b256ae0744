/*
 * RecyclerView that estimates how far its content has scrolled vertically, for linear and
 * staggered layout managers; any other manager gives 0. Each getOffset call caches the height of
 * the current first visible item by adapter position. It then sums the cached heights of all
 * earlier positions and subtracts that item's top. Positions never seen at the top count as 0, so
 * the result is only as complete as the scrolling history; clearHeights drops the cache.
 */
package com.soldelix.tonot.uibase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class OffsetRecyclerView extends RecyclerView {

    private SparseIntArray itemHeights = new SparseIntArray();
    /**
     * Scratch sum, set back to 0 after each computation so calls don't accumulate.
     */
    private int totalOffset;

    public OffsetRecyclerView(Context context) {
        this(context, null);
    }

    private int computeLinearOffset() {
        if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            return computeStaggeredOffset();
        }
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return 0;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(firstItem);
        if (null == firstView) {
            return 0;
        }
        int itemHeight = firstView.getHeight();
        itemHeights.put(firstItem, itemHeight);
        int firstItemTop = firstView.getTop();
        // Example: cached heights {0:100, 1:120}, first visible item 2 with top -30: 220 - (-30) =
        // 250.
        for (int i = 0; i < firstItem; i++) {
            totalOffset += itemHeights.get(i);
        }
        int offset = totalOffset - firstItemTop;
        totalOffset = 0;
        return offset;
    }

    private int computeStaggeredOffset() {
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
        int[] positions = new int[layoutManager.getSpanCount()];
        positions = layoutManager.findFirstVisibleItemPositions(positions);

        // Uses only the first span's first visible position, and sums every earlier position
        // regardless of which span it sits in.
        int firstItem = positions[0];
        View firstView = layoutManager.findViewByPosition(firstItem);
        if (null == firstView) {
            return 0;
        }

        int itemHeight = firstView.getHeight();
        itemHeights.put(firstItem, itemHeight);
        int firstItemTop = firstView.getTop();
        for (int i = 0; i < firstItem; i++) {
            totalOffset += itemHeights.get(i);
        }
        int offset = totalOffset - firstItemTop;
        totalOffset = 0;
        return offset;
    }

    public void clearHeights() {
        itemHeights.clear();
    }

    public int getOffset() {
        return computeLinearOffset();
    }

    public OffsetRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OffsetRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
