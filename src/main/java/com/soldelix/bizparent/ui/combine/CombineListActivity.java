/*
 * Shows groups in a three-column grid and lets the user select several of them for one of four
 * actions, chosen by the "type" extra: merge them (0), return one as a target group (1), hide them
 * (2) or show hidden ones again (3). CombinePresenter loads the rows and does the storage work off
 * the main thread, then calls back through CombineView, where the grid is rebuilt with a DiffUtil
 * result. Selected covers appear in a horizontal strip fed by onSelectionChanged, and removing a
 * cover there deselects its item. The side bar lists the first letters of the loaded rows and
 * scrolls the grid to the first row under a touched letter.
 */
package com.soldelix.bizparent.ui.combine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.soldelix.bizparent.adapter.CombineAdapter;
import com.soldelix.bizparent.model.CombineItem;
import com.soldelix.libphoto.SelectedPhotoAdapter;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.utils.PinYinUtil;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.soldelix.tonot.uibase.widget.EmptyRecyclerView;
import com.soldelix.tonot.uibase.widget.SideBar;

import app.base.display.AppUtils;
import app.core.group.R;
import app.dialog2.PersonChooseDialog;
import app.dialog2.ShieldDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Route(path = "/biz/combine")
public class CombineListActivity extends PresenterActivity<CombinePresenter> implements CombineView,
        SideBar.OnTouchingLetterChangedListener, SelectedPhotoAdapter.OnPhotoRemoveListener, CombineAdapter.CombineItemListener {

    /**
     * Package-private so the DiffUtil callbacks in this package can read the current rows and
     * selection from it.
     */
    CombineAdapter adapter;
    SelectedPhotoAdapter selectedAdapter;
    private EmptyRecyclerView listRecycler;
    private RecyclerView selectedRecycler;
    private GridLayoutManager gridLayoutManager;
    private SideBar sideBar;
    private TextView selectHint;
    private int listType;
    /**
     * Pending cover diff, kept so that a newer selection change can dispose it before starting
     * another.
     */
    private Disposable loadDisposable;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_personlist);
        initToolbar();
        listRecycler = findViewById(R.id.recycler_view);
        selectedRecycler = findViewById(R.id.selected);
        sideBar = findViewById(R.id.sidebar);
        selectHint = findViewById(R.id.tv_select);
    }

    /**
     * Returns true only when the selection holds at least two different non-empty nicknames, and
     * items without a nickname are ignored. For "", "Ann", "Ann" it returns false. For "Ann", "",
     * "Bo" it stops at "Bo" and returns true.
     */
    private boolean hasDifferentNicknames() {
        String nickname = null;
        for (CombineItem item : this.adapter.getSelectedItems()) {
            if (!TextUtils.isEmpty(item.getNickName())) {
                if (TextUtils.isEmpty(nickname)) {
                    nickname = item.getNickName();
                } else if (!Objects.equals(nickname, item.getNickName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs the action for the current list type on the selected items. Each branch shows a hint
     * toast and stops when too few items are selected.
     */
    @Override
    protected void onRightTextClick(View view) {
        super.onRightTextClick(view);
        switch (listType) {
            case 0: {
                // 合并
                if (adapter.getSelectedItems().size() < 2) {
                    ToastHelper.getInstance().show(this, R.string.combine_choose_tip);
                    return;
                }

                // When the named groups disagree, the user picks the group that survives.
                // Otherwise a plain confirmation is enough, and the target is derived in the
                // positive button.
                if (hasDifferentNicknames()) {
                    PersonChooseDialog dialog = new PersonChooseDialog(CombineListActivity.this, adapter.getSelectedItems());
                    dialog.setListener(this::mergeIntoGroup);
                    dialog.show();
                } else {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                    String title = getString(R.string.combine_alertdialog_title, adapter.getSelectedItems().size());
                    dialogBuilder.setTitle(title);
                    dialogBuilder.setPositiveButton(R.string.str_confirm,
                            (dlg, which) -> {
                                // The target starts as the first selected group and is replaced by
                                // the first selected group that has a nickname. With (no name, 5),
                                // ("Ann", 9), (no name, 7) the merge goes into 9. With no names at
                                // all it goes into 5.
                                int groupId = adapter.getSelectedItems().get(0).getGroupId();
                                for (CombineItem item : adapter.getSelectedItems()) {
                                    if (!TextUtils.isEmpty(item.getNickName())) {
                                        groupId = item.getGroupId();
                                        break;
                                    }
                                }
                                mergeIntoGroup(groupId);
                                dlg.dismiss();
                            });
                    dialogBuilder.setNegativeButton(R.string.str_cancel,
                            (dlg, which) -> dlg.dismiss());
                    dialogBuilder.show();
                }
                break;
            }
            case 1: {
                // pick the group to move into
                if (adapter.getSelectedItems().isEmpty()) {
                    ToastHelper.getInstance().show(this, R.string.combine_choose_migrate_tip);
                    return;
                }
                // Only the first selection counts in this mode: its group id goes back to the
                // caller under "changeGId".
                Intent intent = new Intent();
                intent.putExtra("changeGId", adapter.getSelectedItems().get(0).getGroupId());
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            default: {
                // 3 shows hidden groups, any other type hides groups
                if (adapter.getSelectedItems().isEmpty()) {
                    ToastHelper.getInstance().show(this, R.string.combine_choose_change_tip);
                    return;
                }
                int titleResId = listType == 3 ? R.string.group_show_dialog_title : R.string.group_hide_dialog_title;
                int messageResId = listType == 3 ? R.string.group_show_dialog_message : R.string.group_hide_dialog_message;
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(titleResId);
                dialogBuilder.setMessage(messageResId);
                dialogBuilder.setPositiveButton(R.string.str_confirm,
                        (dlg, which) -> {
                            // The presenter takes the new state from the list type it stored in
                            // loadCombineData. It answers through onBlacklistUpdated, which
                            // dismisses this loading indicator.
                            showDefaultLoading();
                            presenter.updateBlacklistState(adapter.getSelectedItems());
                            dlg.dismiss();
                        });
                dialogBuilder.setNegativeButton(R.string.str_cancel,
                        (dlg, which) -> dlg.dismiss());
                dialogBuilder.show();
                break;
            }
        }
    }

    /**
     * Keeps each distinct first letter once, in the order the rows appear, so the side bar offers
     * only letters that have rows.
     */
    private void updateSideBarLetters(List<CombineItem> dataList) {
        List<String> letters = new ArrayList<>();
        for (CombineItem item : dataList) {
            if (!letters.contains(item.getFirstLetter())) {
                letters.add(item.getFirstLetter());
            }
        }
        sideBar.setPyData(letters.toArray(new String[letters.size()]));
        sideBar.invalidate();
    }

    /**
     * Takes the first selected item of the target group out of the selection. Because of this, the
     * presenter does not merge and delete the target itself, and onMergeFinished keeps it in the
     * grid. This changes the adapter's selection list directly. If no selected item has groupId,
     * every selected group is passed on.
     */
    private void mergeIntoGroup(int groupId) {
        for (CombineItem item : adapter.getSelectedItems()) {
            if (item.getGroupId() == groupId) {
                adapter.getSelectedItems().remove(item);
                break;
            }
        }
        showDefaultLoading();
        presenter.mergeGroups(adapter.getSelectedItems(), groupId);
    }

    @Override
    public void onDataLoaded(List<CombineItem> dataList) {
        updateSideBarLetters(dataList);
        adapter.replaceItems(dataList);
        listRecycler.scrollToPosition(0);
        // The empty view is attached only on the first load. A type outside 0 to 3 leaves its
        // layout text as it is.
        if (listRecycler.getEmptyView() == null) {
            TextView emptyView = findViewById(R.id.tv_empty);
            switch (listType) {
                case 0: {
                    emptyView.setText(R.string.group_combine_empty);
                    break;
                }
                case 1: {
                    emptyView.setText(R.string.group_migrate_empty);
                    break;
                }
                case 2: {
                    emptyView.setText(R.string.group_hide_empty);
                    break;
                }
                case 3: {
                    emptyView.setText(R.string.group_show_empty);
                    break;
                }
            }
            listRecycler.setEmptyView(emptyView);
        }
    }

    /**
     * After a merge, drops every item still selected from a copy of the rows and animates the
     * change. These are the merged-away groups.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onMergeFinished(int groupId) {
        dismissLoading();
        ToastHelper.getInstance().show(this, R.string.combine_success);
        List<CombineItem> copyData = new ArrayList<>(adapter.getAllItems());
        copyData.removeAll(adapter.getSelectedItems());
        // MergeDiffCallback reads the adapter's current rows as the old list, so replaceItems must
        // wait until the diff has been computed.
        Observable.fromCallable(() -> DiffUtil.calculateDiff(new MergeDiffCallback(CombineListActivity.this, copyData)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(diffUtilResult -> {
            updateSideBarLetters(copyData);
            adapter.replaceItems(copyData);
            diffUtilResult.dispatchUpdatesTo(adapter);
            // The selection is cleared only after the dispatch, and the strip is hidden because
            // nothing is selected any more.
            adapter.getSelectedItems().clear();
            selectedAdapter.clearSelected();
            selectedRecycler.setVisibility(View.GONE);
            // Brings the surviving target group to the top of the grid. With no break, the last
            // matching row wins if several match.
            for (int i = 0; i < copyData.size(); i++) {
                if (copyData.get(i).getGroupId() == groupId) {
                    gridLayoutManager.scrollToPositionWithOffset(i, 0);
                }
            }
        });
    }

    /**
     * Recomputes each row's letter from its nickname instead of reading getFirstLetter, and
     * scrolls the first row whose letter equals the touched one to the top. An empty nickname
     * counts as "#", and a letter with no rows leaves the grid where it is.
     */
    @Override
    public void onLetterChanged(String letter) {
        for (int i = 0; i < adapter.getAllItems().size(); i++) {
            CombineItem item = adapter.getAllItems().get(i);
            String firstLetter = TextUtils.isEmpty(item.getNickName()) ? "#" : (PinYinUtil.getPinYin(item.getNickName()).substring(0, 1).toUpperCase());
            if (firstLetter.equals(letter)) {
                gridLayoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }

    /**
     * Groups whose state changed leave this list, so the selected items are removed from a copy
     * and animated as in onMergeFinished. The toast reports how many items the presenter updated.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onBlacklistUpdated(List<CombineItem> dataList) {
        dismissLoading();
        ToastHelper.getInstance().show(this, AppUtils.getFormattedString(R.string.change_state_success, dataList.size()));
        List<CombineItem> copyData = new ArrayList<>(adapter.getAllItems());
        copyData.removeAll(adapter.getSelectedItems());
        Observable.fromCallable(() -> DiffUtil.calculateDiff(new RemoveDiffCallback(CombineListActivity.this, copyData)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(diffUtilResult -> {
            adapter.replaceItems(copyData);
            diffUtilResult.dispatchUpdatesTo(adapter);
            adapter.getSelectedItems().clear();
            selectedAdapter.clearSelected();
            selectedRecycler.setVisibility(View.GONE);
        });
    }

    /**
     * Opens the list with no source group. -1 is also the value initData falls back to.
     */
    public static Intent createIntent(Context context, int type) {
        return createIntentForGroup(context, type, -1);
    }

    /**
     * In type 1 the presenter leaves out the group with changeGroupId, so that group is not
     * offered as its own target.
     */
    public static Intent createIntentForGroup(Context context, int type, int changeGroupId) {
        final Intent intent = new Intent(context, CombineListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("changeGId", changeGroupId);
        return intent;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getIntent() == null) {
            finish();
            return;
        }
        // Without extras, the type becomes 0 and the source group becomes -1.
        listType = getIntent().getIntExtra("type", 0);
        int changeGid = getIntent().getIntExtra("changeGId", -1);
        sideBar.setOnTouchingLetterChangedListener(this);
        sideBar.setTextView(selectHint);

        int rightResId = R.drawable.bg_00cac4_round;
        String cStr = "";
        switch (listType) {
            case 0: {
                cStr = getString(R.string.combine_title);
                break;
            }
            case 1: {
                cStr = getString(R.string.change_title);
                break;
            }
            case 2: {
                cStr = getString(R.string.group_hide_title);
                break;
            }
            case 3: {
                cStr = getString(R.string.group_show_title);
                break;
            }
        }
        this.setRightText(true, cStr, rightResId);
        // The result comes through the main-thread scheduler. So onDataLoaded cannot run before
        // the adapter below exists, even though the load starts first.
        presenter.loadCombineData(listType, changeGid);

        adapter = new CombineAdapter(listType, this);
        gridLayoutManager = new GridLayoutManager(this, 3);
        listRecycler.setLayoutManager(gridLayoutManager);
        listRecycler.setAdapter(adapter);
        selectedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new SelectedPhotoAdapter(CombineListActivity.this);
        selectedRecycler.setAdapter(selectedAdapter);
    }

    @Override
    public void onSelectionChanged() {
        // Disposing the pending diff stops an older selection from being dispatched after a newer
        // one.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        final List<String> paths = new ArrayList<>();
        if (!CollectionUtils.isEmpty(adapter.getSelectedItems())) {
            for (CombineItem item : adapter.getSelectedItems()) {
                paths.add(item.getCoverPath());
            }
        }
        // The diff runs on an I/O thread against the paths the strip shows now. setSelectedPaths
        // must come after it, because CoverDiffCallback reads the old paths from selectedAdapter.
        loadDisposable = Observable.fromCallable(() -> DiffUtil.calculateDiff(new CoverDiffCallback(CombineListActivity.this, paths)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(diffUtilResult -> {
                    selectedAdapter.setSelectedPaths(paths);
                    diffUtilResult.dispatchUpdatesTo(selectedAdapter);
                    selectedRecycler.setVisibility(View.VISIBLE);
                });
    }

    /**
     * Deselects only the first grid row whose cover path equals the removed path, then rebinds
     * that row with a payload.
     */
    @Override
    public void onPhotoRemoved(String path) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getCoverPath().equals(path)) {
                adapter.getSelectedItems().remove(adapter.getItem(i));
                adapter.notifyItemChanged(i, 1);
                break;
            }
        }
    }

    @Override
    protected CombinePresenter createPresenter() {
        return new CombinePresenter(this);
    }

    @Override
    public void onItemSelected(CombineItem item) {
        new ShieldDialog(this, item.getGroupId(), 2).show();
    }
}
