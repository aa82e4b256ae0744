/*
 * Shows one upload-task list, pending when the "type" argument is 1 and completed otherwise, in a
 * RecyclerView backed by UploadListAdapter. UploadListPresenter loads the full list and pushes
 * per-task changes back through the UploadListView callbacks. The fragment applies those changes
 * to the adapter's backing list and sends the matching notify call. The current selection is the
 * presenter's getItems() list. The select-all, clear and retry handlers rewrite that list and then
 * recompute button visibility from it and the adapter's rows. Views and listType are set in
 * onViewCreated, so lazyLoad and every callback depend on that having run first.
 */
package com.soldelix.bizparent.ui.upload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizparent.ui.upload.x.UploadItem;
import com.soldelix.bizparent.ui.upload.x.UploadListAdapter;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.uibase.activity.PresenterFragment;

import app.base.display.AppUtils;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传队列列表界面：
 * - 展示发布中/已成功两类列表，含选择、删除、重试等操作；
 * - 使用 {@link UploadListPresenter} 驱动数据加载与状态同步；
 */
public class UploadListFragment extends PresenterFragment<UploadListPresenter> implements UploadListView, UploadListAdapter.UploadActionListener {
    private RecyclerView recyclerView;
    private TextView selectAllText;
    private TextView clearButton;
    private TextView retryButton;
    private UploadListAdapter adapter;
    private TextView emptyText;
    /**
     * 1 selects the pending list and any other value the completed list; it is read from the
     * "type" argument in onViewCreated and defaults to 0.
     */
    private int listType;

    /**
     * The type is stored under "type", which onViewCreated reads back into listType.
     */
    public static UploadListFragment newInstance(int type) {
        UploadListFragment uploadListFragment = new UploadListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        uploadListFragment.setArguments(args);
        return uploadListFragment;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Uses emptyText and listType, so it needs onViewCreated to have run; the empty message
        // differs between the pending and completed lists.
        emptyText.setText(AppUtils.getString2(listType == 1 ? StringIds.upload_list_empty_ing : StringIds.upload_list_empty_success));
        presenter.loadItems(listType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_uploadlist, container, false);
    }

    @Override
    public void updateItem(UploadItem item) {
        // Does a linear search by task id and replaces the row in place; a task that is not in the
        // adapter is ignored.
        long taskId = item.getTaskId();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getTaskId() == taskId) {
                adapter.getItems().set(i, item);
                // Payload 0 separates a data refresh from the payload 1 used for selection redraws
                // elsewhere in this class.
                adapter.notifyItemChanged(i, 0);
                return;
            }
        }
    }

    @Override
    public void onSelectionChanged() {
        List<UploadItem> uploadItems = presenter.getItems();
        // updateSelectAllState runs right after and can hide the clear button again, so its result
        // is the one that sticks.
        if (uploadItems != null && uploadItems.size() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
        updateSelectAllState();
    }

    @Override
    protected UploadListPresenter loadIfVisible() {
        return new UploadListPresenter(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            listType = getArguments().getInt("type", 0);
        }
        recyclerView = view.findViewById(IdRes.recycler_view);
        selectAllText = view.findViewById(IdRes.tv_selectall);
        clearButton = view.findViewById(IdRes.tv_clear);
        emptyText = view.findViewById(IdRes.tv_empty);
        retryButton = view.findViewById(IdRes.tv_retryall);
        selectAllText.setOnClickListener(this::onSelectAllClick);
        clearButton.setOnClickListener(this::onClearClick);
        retryButton.setOnClickListener(this::onRetryClick);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // listType must already be read from the arguments here, because the adapter receives it
        // at construction.
        adapter = new UploadListAdapter(this, presenter, listType);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showItems(List<UploadItem> items) {
        // Replaces the whole list. updateEmptyState runs before updateSelectAllState, so the
        // latter wins and hides select-all when nothing is selected, even on a non-empty list.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        updateEmptyState();
        updateSelectAllState();
    }

    @Override
    public void retryUpload(long taskId) {
        // Wraps a single row's retry into the same batch call the retry-all button uses.
        List<Long> ids = new ArrayList<>();
        ids.add(taskId);
        presenter.retryItems(ids);
    }

    @Override
    public void removeItem(long taskId) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getTaskId() == taskId) {
                // The row is removed from the adapter's list before notifyItemRemoved, so the
                // index passed matches the list; a missing id changes nothing.
                adapter.getItems().remove(i);
                adapter.notifyItemRemoved(i);
                updateSelectAllState();
                updateEmptyState();
                return;
            }
        }
    }

    @Override
    public void addItem(UploadItem item) {
        // New pending tasks go to the end of the list, and new completed tasks go to the top
        // (index 0).
        if (listType == 1) {
            adapter.getItems().add(item);
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
        } else {
            adapter.getItems().add(0, item);
            adapter.notifyItemInserted(0);
        }
        // Unlike removeItem, this does not refresh the select-all or retry buttons.
        updateEmptyState();
    }

    /**
     * 更新空列表提示展示状态（空则显示空文案，隐藏全选按钮与列表）。
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            selectAllText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            selectAllText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 收集已选中的“失败”状态条目的 taskId 并清空选择，用于批量重试。
     */
    private List<Long> collectFailedIds() {
        // Only selected entries with status 3 are collected; unselected status-3 rows stay as they
        // are. Example: selection [A status 3, B status 1] gives [A's id].
        List<Long> itemIds = new ArrayList<>();
        List<UploadItem> originItems = presenter.getItems();
        for (UploadItem item : originItems) {
            if (item.getStatus() == 3) {
                itemIds.add(item.getTaskId());
            }
        }
        // Retrying also ends the selection, so every row is redrawn with payload 1 and the buttons
        // are reset.
        presenter.getItems().clear();
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), 1);
        updateSelectAllState();
        clearButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        selectAllText.setText(AppUtils.getString2(StringIds.smart_publish_select_all));
        return itemIds;
    }

    /**
     * 根据当前数据与选择状态刷新“全选/取消全选/清理/重试”按钮的显隐与文案。
     */
    private void updateSelectAllState() {
        List<UploadItem> selectItems = presenter.getItems();
        boolean hasError = false;
        // The scan covers every row in the adapter, not only the selection, so any status-3 row
        // shows retry on the pending list.
        for (UploadItem data : adapter.getItems()) {
            if (3 == data.getStatus()) {
                hasError = true;
                break;
            }
        }
        if (hasError && listType == 1) {
            retryButton.setVisibility(View.VISIBLE);
        } else {
            retryButton.setVisibility(View.GONE);
        }
        if (CollectionUtils.isEmpty(adapter.getItems())) {
            selectAllText.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
        } else {
            // If rows exist but nothing is selected, both select-all and clear are hidden.
            if (CollectionUtils.isEmpty(selectItems)) {
                selectAllText.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
                return;
            }
            selectAllText.setVisibility(View.VISIBLE);

            // The label flips by count. Example: 5 rows with 5 selected shows the deselect text,
            // and 4 selected shows select-all.
            if (selectItems.size() == adapter.getItemCount()) {
                selectAllText.setText(StringIds.smart_publish_not_select_all);
            } else {
                selectAllText.setText(StringIds.smart_publish_select_all);
            }
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击“清理”：删除选中条目并重置选择与按钮状态。
     */
    private void onClearClick(View view) {
        // A copy is passed because deleteItems iterates its list on an io thread, and the shared
        // selection list is cleared on the next line.
        List<UploadItem> originItems = new ArrayList<>(presenter.getItems());
        presenter.deleteItems(originItems);
        presenter.getItems().clear();
        clearButton.setVisibility(View.GONE);
        updateSelectAllState();
    }

    /**
     * 点击“重试”：将失败条目重置为等待状态并重连队列。
     */
    private void onRetryClick(View view) {
        presenter.retryItems(collectFailedIds());
    }

    /**
     * 点击“全选/取消全选”：切换选择并重绘列表相关状态。
     */
    private void onSelectAllClick(View view) {
        // The action is chosen by comparing the label with the resolved strings, so the label must
        // come from those same string resources.
        String status = selectAllText.getText().toString();
        List<UploadItem> items = presenter.getItems();
        // The selection is emptied first in both branches; deselecting just leaves it empty.
        items.clear();
        if (status.equals(AppUtils.getString2(StringIds.smart_publish_select_all))) {
            presenter.getItems().addAll(adapter.getItems());
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), 1);
            updateSelectAllState();
            selectAllText.setText(AppUtils.getString2(StringIds.smart_publish_not_select_all));
            clearButton.setVisibility(View.VISIBLE);
        } else if (status.equals(AppUtils.getString2(StringIds.smart_publish_not_select_all))) {
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), 1);
            updateSelectAllState();
            clearButton.setVisibility(View.GONE);
        }
    }
}
