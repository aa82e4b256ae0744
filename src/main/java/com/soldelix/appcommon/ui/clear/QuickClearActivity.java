/*
 * Shows stored photos in a three-column grid, grouped under one full-width date item per day, with
 * an Integer header at position 0 while select mode is off. Photos can be selected one at a time,
 * by day or all at once. The selected set and the select-mode flag live in QuickClearPresenter,
 * and this activity repaints the affected cells through payload updates. A confirmed delete goes
 * to the presenter, which reloads and reports back through onItemInserted or onItemRemoved and
 * then onDataUpdated. Each new list is diffed against the current date and photo items on an IO
 * thread, and the result is applied with positions shifted past the header.
 */
package com.soldelix.appcommon.ui.clear;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizgroup.model.EditDateItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.uibase.CopyOnWriteList;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.soldelix.tonot.uibase.widget.GridSpacingDecoration;

import app.base.display.AppUtils;
import app.common.ui.res.ColorResources;
import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringRes;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class QuickClearActivity extends PresenterActivity<QuickClearPresenter> implements
        EditDateAdapter.DateSelectListener, EditPhotoAdapter.PhotoSelectListener, ClearCallback {

    /**
     * Whether the toolbar button last selected all photos; only toggleSelectAll flips it.
     */
    private boolean allSelected;
    private RecyclerView recyclerView;
    private TextView deleteButton;
    private TextView selectAllButton;
    private TextView descView;
    /**
     * Holds the header Integer, EditDateItem and PhotoInfo items in one list, each type bound by
     * the adapter registered for it.
     */
    private CopyOnWriteList adapter;

    public static Intent newIntent(Context context) {
        return new Intent(context, QuickClearActivity.class);
    }

    @Override
    protected QuickClearPresenter createPresenter() {
        return new QuickClearPresenter(this);
    }

    @Override
    protected void initData(Bundle data) {
        super.initData(data);
        // The views and the adapter come from initViews, which must have run first.
        deleteButton.setOnClickListener(this::showDeleteConfirm);
        showDefaultLoading();
        presenter.loadItems();
        // The header goes in at once. The loaded list arrives later through a main-thread
        // callback, so it is appended after the header.
        adapter.appendItem(0);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutResources.activity_quick_clear);
        initToolbar();
        addSelectAllButton();
        recyclerView = (RecyclerView) findViewById(IdResources.recycler_view);
        deleteButton = (TextView) findViewById(IdResources.tv_delete);
        descView = (TextView) findViewById(IdResources.tv_desc);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // The lookup reads adapter, which is only assigned further down; it is first called once
        // layout runs.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object o = adapter.getItems().get(position);
                if (o instanceof PhotoInfo) {
                    return 1;
                }
                // Photos fill one of three columns, while the header and date items take the whole
                // row of 3 spans.
                return 3;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CopyOnWriteList();
        adapter.register(Integer.class, new QuickClearHeaderAdapter());
        adapter.register(EditDateItem.class, new EditDateAdapter(presenter, this));
        adapter.register(PhotoInfo.class, new EditPhotoAdapter(presenter, this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        // Posting defers the invalidation until after the current layout pass, so spacing is
        // recomputed for the new bounds on a later frame.
        recyclerView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                recyclerView.post(() -> recyclerView.invalidateItemDecorations()));
        // Entering select mode drops the header, leaving only dates and photos. Leaving puts the
        // header back at index 0 if it is missing. Then every photo cell gets payload 2 and every
        // date cell payload 1, and leaving also clears each date item's checked flag.
        presenter.getSelectModeLiveData().observe(this, aBoolean -> {
            if (aBoolean) {
                if (adapter.getItem(0) instanceof Integer) {
                    adapter.remove(0);
                    adapter.notifyItemRemoved(0);
                }
            } else {
                // The count is checked first so getItem(0) is only called on a non-empty list.
                if (adapter.getItemCount() == 0 || !(adapter.getItem(0) instanceof Integer)) {
                    adapter.add(0, 0);
                    adapter.notifyItemInserted(0);
                }
            }
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItem(i) instanceof PhotoInfo) {
                    adapter.notifyItemChanged(i, 2);
                } else if (adapter.getItem(i) instanceof EditDateItem) {
                    if (!aBoolean) {
                        ((EditDateItem) adapter.getItem(i)).setSelected(false);
                    }
                    adapter.notifyItemChanged(i, 1);
                }
            }
        });
    }

    private void addSelectAllButton() {
        // toolbar is set by initToolbar, which initViews calls first. Without a toolbar no button
        // is added and selectAllButton stays null.
        if (toolbar != null) {
            selectAllButton = new TextView(this);
            selectAllButton.setTextSize(14);
            selectAllButton.setGravity(Gravity.CENTER);
            selectAllButton.setTextColor(AppUtils.getColor(ColorResources.app_color));
            selectAllButton.setText(getString(StringRes.quick_clear_select));
            selectAllButton.setOnClickListener(this::toggleSelectAll);
            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.END;
            lp.setMarginEnd(AppUtils.dp2px(15.0F));
            selectAllButton.setLayoutParams(lp);
            toolbar.addView(selectAllButton);
        }
    }

    private void toggleSelectAll(View view) {
        // Any tap enters select mode, even one that clears the selection. Example: two taps first
        // add every photo to the set and then remove every photo, leaving select mode on with an
        // empty set and the delete button hidden.
        allSelected = !allSelected;
        presenter.setSelectMode(true);
        selectAllButton.setText(allSelected ? getString(StringRes.quick_clear_un_select) : getString(StringRes.quick_clear_select));
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (adapter.getItems().get(i) instanceof PhotoInfo) {
                PhotoInfo info = (PhotoInfo) adapter.getItems().get(i);
                if (allSelected) {
                    presenter.getSelectedPhotos().add(info);
                } else {
                    presenter.getSelectedPhotos().remove(info);
                }
                adapter.notifyItemChanged(i, 2);
            }
        }
        updateDeleteVisibility();
    }

    @Override
    @SuppressLint("CheckResult")
    public void onDataUpdated(List<Object> items) {
        dismissLoading();
        // An empty or null list hides the select-all button and shows the description text
        // instead.
        if (CollectionUtils.isEmpty(items)) {
            selectAllButton.setVisibility(View.GONE);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.VISIBLE);
        }
        Observable.fromCallable(() -> {
            // Only date and photo items are compared, so the header is left out; the shifted
            // listUpdateCallback accounts for it.
            List<Object> oldItems = adapter.filterByTypes(EditDateItem.class, PhotoInfo.class);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(QuickClearActivity.this, oldItems, items));
            return diffResult;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(diffResult -> {
                    // On the main thread the old date and photo items are swapped for the new list
                    // before dispatching, so the adapter's data already matches the diff when
                    // RecyclerView is notified. The header is not removed, and the new items are
                    // appended after it.
                    adapter.removeInstancesOf(EditDateItem.class);
                    adapter.removeInstancesOf(PhotoInfo.class);
                    adapter.appendAll(items);
                    diffResult.dispatchUpdatesTo(listUpdateCallback);
                });
    }

    @Override
    public void onItemInserted(int resId) {
        ToastHelper.getInstance().show(this, resId);
        updateDeleteVisibility();
    }

    @Override
    public void onItemRemoved(int resId) {
        dismissLoading();
        ToastHelper.getInstance().show(this, resId);
    }

    @Override
    public void onSelect(PhotoInfo photoInfo) {
        Time time = new Time();
        // set(long) takes milliseconds; the Time value is the day every item is compared against.
        time.set(photoInfo.getTime());
        EditDateItem dateItem = null;
        int dateIndex = 0;
        boolean hasUnselect = false;
        for (int i = 0; i < adapter.getItems().size(); i++) {
            Object o = adapter.getItems().get(i);
            if (o instanceof PhotoInfo) {
                if (DateUtils2.isSameDay(time, ((PhotoInfo) o).getTime())) {
                    if (!presenter.getSelectedPhotos().contains(o)) {
                        hasUnselect = true;
                    }
                    adapter.notifyItemChanged(i, 2);
                }
            } else if (o instanceof EditDateItem) {
                if (DateUtils2.isSameDay(time, ((EditDateItem) o).getTimeStamp())) {
                    dateItem = (EditDateItem) o;
                    dateIndex = i;
                }
            }
        }
        // dateItem stays null if no date item shares the day, and then nothing is checked.
        if (!hasUnselect && dateItem != null) {
            if (!dateItem.isSelected()) {
                dateItem.setSelected(true);
                adapter.notifyItemChanged(dateIndex, 1);
            }
        }
        updateDeleteVisibility();
    }

    @Override
    public void onUnselect(PhotoInfo photoInfo) {
        Time time = new Time();
        time.set(photoInfo.getTime());
        EditDateItem dateItem = null;
        int dateIndex = 0;
        boolean hasSelected = false;
        for (int i = 0; i < adapter.getItems().size(); i++) {
            Object o = adapter.getItems().get(i);
            if (o instanceof PhotoInfo) {
                if (DateUtils2.isSameDay(time, ((PhotoInfo) o).getTime())) {
                    hasSelected = presenter.getSelectedPhotos().contains(photoInfo);
                    adapter.notifyItemChanged(i, 2);
                }
            } else if (o instanceof EditDateItem) {
                if (DateUtils2.isSameDay(time, ((EditDateItem) o).getTimeStamp())) {
                    dateItem = (EditDateItem) o;
                    dateIndex = i;
                }
            }
        }
        if (!hasSelected && dateItem != null) {
            if (dateItem.isSelected()) {
                dateItem.setSelected(false);
                adapter.notifyItemChanged(dateIndex, 1);
            }
        }
        updateDeleteVisibility();
    }

    @Override
    public void onSelect(long timeStamp) {
        Time time = new Time();
        time.set(timeStamp);
        for (int i = 0; i < adapter.getItems().size(); i++) {
            Object o = adapter.getItems().get(i);
            if (o instanceof PhotoInfo) {
                PhotoInfo info = (PhotoInfo) o;
                if (DateUtils2.isSameDay(time, info.getTime())) {
                    presenter.getSelectedPhotos().add(info);
                    adapter.notifyItemChanged(i, 2);
                }
            }
        }
        updateDeleteVisibility();
    }

    @Override
    public void onDeselect(long timeStamp) {
        Time time = new Time();
        time.set(timeStamp);
        for (int i = 0; i < adapter.getItems().size(); i++) {
            Object o = adapter.getItems().get(i);
            if (o instanceof PhotoInfo) {
                PhotoInfo info = (PhotoInfo) o;
                if (DateUtils2.isSameDay(time, info.getTime())) {
                    presenter.getSelectedPhotos().remove(info);
                    adapter.notifyItemChanged(i, 2);
                }
            }
        }
        updateDeleteVisibility();
    }

    private void updateDeleteVisibility() {
        // The delete button is visible only while at least one photo is selected.
        if (!CollectionUtils.isEmpty(presenter.getSelectedPhotos())) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    private void showDeleteConfirm(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringRes.quick_clear_confirm_delete);
        // Loading stays up until onDataUpdated dismisses it after the reload, or until
        // onItemRemoved dismisses it after a failure.
        builder.setPositiveButton(StringRes.str_confirm, (dialog, which) -> {
            showDefaultLoading();
            presenter.deleteSelected();
        });
        builder.setNegativeButton(StringRes.str_cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    // Positions are shifted by one for the header item at position 0
    private ListUpdateCallback listUpdateCallback = new ListUpdateCallback() {
        @Override
        public void onInserted(int position, int count) {
            // Example: a diff insertion of 4 items at 0 becomes adapter positions 1 to 4.
            adapter.notifyItemRangeInserted(position + 1, count);
        }

        @Override
        public void onRemoved(int position, int count) {
            adapter.notifyItemRangeRemoved(position + 1, count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            adapter.notifyItemMoved(fromPosition + 1, toPosition + 1);
        }

        @Override
        public void onChanged(int position, int count, Object payload) {
            adapter.notifyItemRangeChanged(position + 1, count, payload);
        }
    };

}
