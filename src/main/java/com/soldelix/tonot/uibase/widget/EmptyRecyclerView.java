/*
 * List that hides itself and shows a separate empty view when its adapter reports zero items.
 * setAdapter registers one shared observer on the adapter, and that observer re-checks the count
 * after full changes, inserts and removals. Range changes and moves do not alter the count, so
 * they are not re-checked. Without an adapter or an empty view the list stays visible.
 */
package com.soldelix.tonot.uibase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends OffsetRecyclerView {
    private View emptyView;

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        }
    };

    protected void updateEmptyView() {
        if (getAdapter() == null || emptyView == null) {
            setVisibility(VISIBLE);
            return;
        }

        // Example: after the last item is removed, getItemCount returns 0, so the list goes GONE
        // and the empty view VISIBLE; one insert swaps them back.
        if (getAdapter().getItemCount() == 0) {
            setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
            setVisibility(VISIBLE);
        }
    }

    public View getEmptyView() {
        return emptyView;
    }


    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Unregistering first keeps the same observer from being registered twice when the same
        // adapter is set again. Android's Observable throws when the observer was never
        // registered, which the catch absorbs. Visibility is not updated here, only on the next
        // notification or setEmptyView.
        if (adapter != null) {
            try {
                adapter.unregisterAdapterDataObserver(dataObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.registerAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
    }

    /**
     * Re-checks at once, so an empty view set after the adapter is correct without a data change.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
