/*
 * Shows one download list, chosen by the "type" argument (1 pending, 2 finished), and lets the
 * user select rows, delete the selected tasks and retry failed ones. The presenter holds the type
 * and the selected tasks, loads rows off the main thread and calls back through the DownloadView
 * methods. The adapter's data list holds the rows on screen. onViewCreated binds the views and
 * listeners, and lazyLoad starts the load. Changes to rows or to the selection mostly end in
 * refreshSelectionState, which decides which buttons show, and changes to the row count end in
 * updateEmptyView.
 */
package com.soldelix.appcommon.ui.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.uibase.activity.PresenterFragment;
import com.soldelix.tonot.uibase.util.ToastHelper;

import app.base.display.AppUtils;
import app.res3.DrawableIds;
import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringRes;
import app.biz.DownloadManager2;
import app.download.db.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 待下载/已下载列表界面
 */
public class DownloadListFragment extends PresenterFragment<DownloadPresenter> implements DownloadView {

    /**
     * 列表视图
     */
    private RecyclerView recyclerView;

    /**
     * 选择全部或全不选
     */
    private TextView selectAllView;

    /**
     * 点击清空
     */
    private TextView clearView;

    /**
     * 空列表提示文字
     */
    private TextView emptyView;

    /**
     * 点击重试
     */
    private TextView retryAllView;

    /**
     * 列表适配器
     */
    private DownloadAdapter adapter;

    /**
     * 创建待下载/已下载界面
     * @param type 1-待下载 2-已下载
     * @return 待下载/已下载列表界面
     */
    public static DownloadListFragment newInstance(int type) {
        // The type is stored in the arguments bundle so it survives fragment recreation.
        // onViewCreated copies it into the presenter.
        DownloadListFragment fragment = new DownloadListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();

        // The dialog stays up until setTasks dismisses it once the load returns.
        showDialog();
        // Relies on onViewCreated having run, because both emptyView and the presenter's type are
        // set there.
        emptyView.setText(AppUtils.getString2(
                presenter.getType() == 1 ? StringRes.download_empty_ing : StringRes.download_empty_success));
        presenter.loadTasks();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutResources.fragment_uploadlist, container, false);
    }

    @Override
    protected DownloadPresenter loadIfVisible() {
        // Returns a new presenter that holds this fragment as its DownloadView.
        return new DownloadPresenter(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            // A missing type defaults to 0. Type 0 matches neither the type 1 nor the type 2
            // checks, so loadTasks treats it as the finished list.
            presenter.setType(getArguments().getInt("type", 0));
        }

        recyclerView = view.findViewById(IdResources.recycler_view);
        selectAllView = view.findViewById(IdResources.tv_selectall);
        clearView = view.findViewById(IdResources.tv_clear);
        emptyView = view.findViewById(IdResources.tv_empty);
        retryAllView = view.findViewById(IdResources.tv_retryall);

        selectAllView.setOnClickListener(this::onSelectAllClick);
        clearView.setOnClickListener(this::onClearClick);
        retryAllView.setOnClickListener(this::onRetryAllClick);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty and setTasks replaces its data when the load returns. It also
        // gets the presenter, which holds the selection.
        adapter = new DownloadAdapter(new ArrayList<>(), presenter);
        // The lambda's adapter parameter shadows the field, which is why the body reads
        // this.adapter.
        adapter.setOnItemChildClickListener((adapter, view1, position) -> {
            DownloadTask task = this.adapter.getData().get(position);
            // A single retry is wrapped in a one-element list so it uses the same presenter path
            // as retry-all.
            if (view1.getId() == IdResources.tv_try) {
                List<DownloadTask> datas = new ArrayList<>();
                datas.add(task);
                presenter.retryTasks(datas);
            } else if (view1.getId() == IdResources.cb_choose) {
                // Tapping the checkbox toggles the task in the presenter's selection. The contains
                // and remove checks rely on DownloadTask equality.
                if (presenter.getTasks().contains(task)) {
                    presenter.removeTask(task);
                }else {
                    presenter.addTask(task);
                }
                refreshSelectionState();
            }
        });
        adapter.setOnItemClickListener((adapter, view12, position) -> {
            DownloadTask task = this.adapter.getData().get(position);
            // Only rows on the finished page (type 2) open a detail screen, keyed by the task id.
            // Taps on pending rows do nothing.
            if (presenter.getType() == 2) {
                startActivity(DownloadDetailActivity.createIntent(getActivity(), task.getId()));
            }
        });
        recyclerView.setAdapter(adapter);

        emptyView.setCompoundDrawables(null, AppUtils.getDrawable(DrawableIds.ic_list_download_empty), null, null);
    }

    /**
     * 全部刷新
     */
    @Override
    public void refreshAll() {
        // Rebinds every row with payload 1, the same payload the selection changes below use;
        // updateTask uses 0.
        for (int pos = 0; pos < this.adapter.getItemCount(); ++pos) {
            this.adapter.notifyItemChanged(pos, 1);
        }
        refreshSelectionState();
    }

    /**
     * 设置下载数据列表
     * @param newData 下载数据列表
     */
    @Override
    public void setTasks(List<DownloadTask> newData) {
        dismissDialog();
        this.adapter.setNewData(newData);
        // Downloads are scheduled only for a non-empty pending list. Opening the finished page or
        // an empty pending page starts nothing.
        if (!CollectionUtils.isEmpty(newData) && presenter.getType() == 1) {
            DownloadManager2.getInstance().scheduleDownloads();
        }
        updateEmptyView();
        refreshSelectionState();
    }

    /**
     * 移除下载数据
     * @param taskId  下载ID
     */
    @Override
    public void removeTask(long taskId) {
        // Scans by id and removes only the first match, then updates the buttons and the empty
        // view. An id that is not in the list changes nothing.
        for (int index = 0; index < this.adapter.getData().size(); ++index) {
            DownloadTask dbTask = this.adapter.getData().get(index);
            if (dbTask.getId() == taskId) {
                this.adapter.getData().remove(index);
                this.adapter.notifyItemRemoved(index);
                refreshSelectionState();
                updateEmptyView();
                break;
            }
        }
    }

    /**
     * 添加下载数据
     * @param task 下载数据
     */
    @Override
    public void addTask(DownloadTask task) {
        // Pending rows are added at the end and finished rows at the top, matching the
        // newest-first order that loadTasks gives finished tasks.
        if (presenter.getType() == 1) {
            this.adapter.getData().add(task);
            // getItemCount after the add is the new last index plus one, for example 3 rows become
            // 4 and the row is inserted at 3.
            this.adapter.notifyItemInserted(this.adapter.getItemCount() - 1);
        }else {
            this.adapter.getData().add(0, task);
            this.adapter.notifyItemInserted(0);
        }
        updateEmptyView();
    }

    @Override
    public void updateTask(DownloadTask task) {
        long id = task.getId();
        // Puts the fresh copy from the database in place of the matching row and rebinds it with
        // payload 0. An unknown id is ignored.
        for (int pos = 0; pos < this.adapter.getItemCount(); ++pos) {
            DownloadTask dbTask = this.adapter.getData().get(pos);
            if (dbTask.getId() == id) {
                this.adapter.getData().set(pos, task);
                this.adapter.notifyItemChanged(pos, 0);
                break;
            }
        }
    }

    @Override
    public void onClearSuccess() {
        // After deletion the whole list is reloaded from the database instead of rows being
        // removed one by one.
        ToastHelper.getInstance().show(getActivity(), StringRes.download_clear);
        presenter.loadTasks();
    }

    private void onSelectAllClick(View view) {
        // The button's current text chooses the action, so it must match one of the two strings
        // exactly. Any other text only clears the selection.
        String flag = selectAllView.getText().toString();
        // The selection is cleared first in both branches, and select-all then fills it with every
        // row on screen.
        presenter.getTasks().clear();
        if (flag.equals(AppUtils.getString2(StringRes.smart_publish_select_all))) {
            presenter.getTasks().addAll(this.adapter.getData());
            this.adapter.notifyItemRangeChanged(0, this.adapter.getItemCount(), 1);
            refreshSelectionState();
            selectAllView.setText(AppUtils.getString2(StringRes.smart_publish_not_select_all));
            clearView.setVisibility(View.VISIBLE);
        }else if (flag.equals(AppUtils.getString2(StringRes.smart_publish_not_select_all))) {
            this.adapter.notifyItemRangeChanged(0, this.adapter.getItemCount(), 1);
            refreshSelectionState();
            clearView.setVisibility(View.GONE);
        }
    }

    /**
     * Deletion runs in the background. The buttons are hidden now, and the list reloads in
     * onClearSuccess.
     */
    private void onClearClick(View view) {
        presenter.deleteAllTasks();

        clearView.setVisibility(View.GONE);
        refreshSelectionState();
    }

    private void onRetryAllClick(View view) {
        // Only selected rows in state 3 are retried. Selected rows in any other state are left
        // out.
        List<DownloadTask> datas = collectSelectedTasks();
        presenter.retryTasks(datas);
    }

    private List<DownloadTask> collectSelectedTasks() {
        List<DownloadTask> newDatas = new ArrayList<>();
        List<DownloadTask> datas = presenter.getTasks();
        // The filter reads the selection before it is cleared below, and the returned list is a
        // separate copy, so it keeps the tasks.
        for (DownloadTask task: datas) {
            // 状态 3: 下载失败
            if (task.getState() == 3) {
                newDatas.add(task);
            }
        }
        // Collecting also resets the selection, redraws all rows, hides the clear and retry
        // buttons and sets the select-all text.
        presenter.getTasks().clear();
        this.adapter.notifyItemRangeChanged(0, this.adapter.getItemCount(), 1);
        refreshSelectionState();

        clearView.setVisibility(View.GONE);
        retryAllView.setVisibility(View.GONE);
        selectAllView.setText(AppUtils.getString2(StringRes.smart_publish_select_all));
        return newDatas;
    }

    /**
     * Retry-all shows only on the pending page, and only when some row on screen is in state 3,
     * selected or not. Select-all and clear show only while something is selected. The select-all
     * text becomes "not select all" when the selection count equals the row count, for example 3
     * of 3.
     */
    private void refreshSelectionState() {
        List<DownloadTask> tmpList = presenter.getTasks();
        boolean hasFail = false;
        for (DownloadTask task : this.adapter.getData()) {
            if (3 == task.getState()) {
                hasFail = true;
                break;
            }
        }

        if (hasFail && presenter.getType() == 1) {
            retryAllView.setVisibility(View.VISIBLE);
        }else {
            retryAllView.setVisibility(View.GONE);
        }

        // An empty list and an empty selection both hide select-all and clear.
        if (CollectionUtils.isEmpty(this.adapter.getData())) {
            selectAllView.setVisibility(View.GONE);
            clearView.setVisibility(View.GONE);
        }else if (CollectionUtils.isEmpty(tmpList)) {
            selectAllView.setVisibility(View.GONE);
            clearView.setVisibility(View.GONE);
        } else {
            selectAllView.setVisibility(View.VISIBLE);
            if (tmpList.size() == this.adapter.getItemCount()) {
                selectAllView.setText(StringRes.smart_publish_not_select_all);
            }else {
                selectAllView.setText(StringRes.smart_publish_select_all);
            }
            clearView.setVisibility(View.VISIBLE);
        }
    }

    private void updateEmptyView() {
        // Shows the empty text instead of the list when there are no rows.
        if (this.adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
