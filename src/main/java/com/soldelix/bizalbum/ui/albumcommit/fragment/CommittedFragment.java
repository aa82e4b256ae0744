/*
 * Shows the pages the presenter loads as committed in a three-column grid. Each data item takes
 * one column and any other row type takes the full width. onViewCreated wires the views, adapter
 * and layout manager. lazyLoad then asks the presenter for data, which comes back through
 * showItems as a full list or through addItem as one item at the top. The "classId" argument set
 * by Companion.newInstance is passed to the WaitCommitAdapter registered for data items.
 */
package com.soldelix.bizalbum.ui.albumcommit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import app.core.album.R;

import com.soldelix.bizalbum.model.WaitCommitDataItem;
import com.soldelix.bizalbum.ui.albumcommit.adapter.WaitCommitAdapter;
import com.soldelix.tonot.uibase.CopyOnWriteList;
import com.soldelix.tonot.uibase.activity.PresenterFragment;
import com.soldelix.tonot.uibase.widget.EmptyRecyclerView;

import java.util.HashMap;
import java.util.List;

public final class CommittedFragment extends PresenterFragment<CommittedPresenter> implements CommittedView {
    public static final Companion Companion = new Companion();
    private CopyOnWriteList adapter;
    private LinearLayout noDataView;
    private EmptyRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private HashMap viewCache;

    /**
     * Static accessor the span lookup uses to reach the adapter's item list.
     */
    public static final CopyOnWriteList adapterOf(CommittedFragment committedFragment) {
        return committedFragment.adapter;
    }

    @Override
    protected void lazyLoad() {
        // Loading starts here rather than in onViewCreated. The result arrives later on the main
        // thread through showItems.
        super.lazyLoad();
        this.presenter.loadCommittedItems();
    }

    @Override
    protected CommittedPresenter loadIfVisible() {
        // Builds a new presenter bound to this fragment as its CommittedView.
        return new CommittedPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_committed, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        View recyclerViewFound = view.findViewById(R.id.recycler_view);
        this.recyclerView = (EmptyRecyclerView) recyclerViewFound;
        View noDataFound = view.findViewById(R.id.ll_no_data);
        this.noDataView = (LinearLayout) noDataFound;
        Bundle arguments = getArguments();
        String classId;
        // A missing arguments bundle and a missing "classId" key both fall back to an empty id.
        if (arguments == null || (classId = arguments.getString("classId")) == null) {
            classId = "";
        }
        this.adapter = new CopyOnWriteList();
        this.layoutManager = new GridLayoutManager(getContext(), 3);
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Data items take one column, any other row spans all three
            @Override
            public int getSpanSize(int position) {
                // The position indexes the adapter's own item list, so that list must hold the
                // same rows the grid is laying out. For example, three WaitCommitDataItem rows in
                // a row each get span 1 and fill one grid row, while any other row type gets span
                // 3 and sits alone.
                return adapterOf(CommittedFragment.this).getItems().get(position) instanceof WaitCommitDataItem ? 1 : 3;
            }
        });
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter.register(WaitCommitDataItem.class, new WaitCommitAdapter(classId));
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void showItems(List<WaitCommitDataItem> list) {
        // The no-data layout is attached only when a result is delivered, not in onViewCreated.
        this.recyclerView.setEmptyView(this.noDataView);
        this.adapter.setItems(list);
        // The whole list is replaced, so a full refresh is signalled instead of per-item changes.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void addItem(WaitCommitDataItem waitCommitDataItem) {
        // New items go to position 0, so the most recently reported order shows first.
        // notifyItemInserted(0) updates just that row.
        this.adapter.add(0, waitCommitDataItem);
        this.adapter.notifyItemInserted(0);
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Stores the class id under the same "classId" key that onViewCreated reads back.
         */
        public final CommittedFragment newInstance(String classId) {
            CommittedFragment committedFragment = new CommittedFragment();
            Bundle bundle = new Bundle();
            bundle.putString("classId", classId);
            committedFragment.setArguments(bundle);
            return committedFragment;
        }
    }

}
