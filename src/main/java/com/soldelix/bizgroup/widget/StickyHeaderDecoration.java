/*
 * Subclasses give each position's header text, and a HeaderViewFactory builds the header views.
 * getItemOffsets reserves the header's height above each run's first row, and onDrawOver paints
 * headers into those gaps plus the pinned one at the top. Headers are created, measured to the
 * list width and laid out again on every offset and draw pass. Until a factory is set, nothing is
 * reserved or drawn.
 */
package com.soldelix.bizgroup.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a header above the first row of each run of rows with the same header text; the header of
 * the top row's run stays pinned to the top of the list.
 */
public abstract class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private HeaderViewFactory headerViewFactory;

    public abstract String getHeaderText(int position);

    public void setHeaderViewFactory(HeaderViewFactory headerViewFactory) {
        this.headerViewFactory = headerViewFactory;
    }

    private boolean isFirstOfGroup(int position) {
        // Position 0 always starts a run; TextUtils.equals counts two null texts as the same.
        return position == 0 || !TextUtils.equals(getHeaderText(position), getHeaderText(position - 1));
    }

    private View layoutHeader(RecyclerView parent, int position) {
        View header = headerViewFactory.createHeaderView(position);
        // Without params the header fills the width and wraps its height.
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        // UNSPECIFIED lets the header take its natural height.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(widthSpec, heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views being removed report NO_POSITION and get no offset.
        if (headerViewFactory == null || position == RecyclerView.NO_POSITION || !isFirstOfGroup(position)) {
            return;
        }
        outRect.top = layoutHeader(parent, position).getMeasuredHeight();
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (headerViewFactory == null) {
            return;
        }
        boolean pinned = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // The first valid child gets the pinned header even mid-run; later children only when
            // they start a run.
            if (!pinned || isFirstOfGroup(position)) {
                View header = layoutHeader(parent, position);
                // A later run's header sits just above its row, in the gap getItemOffsets
                // reserved.
                int top = pinned ? child.getTop() - header.getMeasuredHeight() : 0;
                // With a 50px header, a top row ending at 30px and a new run next, top is min(0,
                // 30 - 50) = -20; at 80px it stays 0.
                if (!pinned && position + 1 < state.getItemCount() && isFirstOfGroup(position + 1)) {
                    // the next run's header pushes this one up
                    top = Math.min(0, child.getBottom() - header.getMeasuredHeight());
                }
                // Save and restore keep the translation from shifting later drawing.
                c.save();
                c.translate(0, top);
                header.draw(c);
                c.restore();
                pinned = true;
            }
        }
    }

    public abstract static class HeaderViewFactory {
        public abstract View createHeaderView(int position);
    }
}
