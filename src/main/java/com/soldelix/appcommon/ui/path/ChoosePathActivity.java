/*
 * Lists album paths once storage read permission is granted, lets the user pick several, and saves
 * the picks. The presenter loads paths off the main thread and hands them back through showPaths,
 * which seeds the adapter's selection list and data. A click adds or removes a path together with
 * every listed path whose name contains it plus a trailing slash, and only the changed rows are
 * redrawn by payload. The toolbar's save text writes the selection as JSON to the group config,
 * posts an AlbumSetupEvent and closes the screen.
 */
package com.soldelix.appcommon.ui.path;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizgroup.model.ChoosePathItem;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.libphoto.StringResIds;
import com.soldelix.tonot.common.utils.GsonUtils;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.yanzhenjie.permission.AndPermission;

import org.greenrobot.eventbus.EventBus;

import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringRes;
import app.base.display.AppUtils;
import app.base.common.core.event.AlbumSetupEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择路径列表页面
 */
public class ChoosePathActivity extends PresenterActivity<ChoosePathPresenter> implements ChoosePathView {
    private RecyclerView recyclerView;
    private ChooseAlbumAdapter adapter;

    /**
     * Plain intent with no extras.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, ChoosePathActivity.class);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Relies on initViews having already set recyclerView.
        addExtraText(true, AppUtils.getString2(StringResIds.save));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both lists start empty; showPaths fills them once loading finishes.
        adapter = new ChooseAlbumAdapter(new ArrayList<>(), new ArrayList<>());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            ChoosePathItem choosePathItem = this.adapter.getData().get(position);
            String selectPathName;
            // Adds a trailing slash so the contains scan below only matches folders under this
            // one, e.g. "/a/DCIM" becomes "/a/DCIM/", which matches "/a/DCIM/Camera" but not
            // "/a/DCIMX".
            if (choosePathItem.getPathName().endsWith("/")) {
                selectPathName = choosePathItem.getPathName();
            } else {
                selectPathName = choosePathItem.getPathName() + "/";
            }
            if (this.adapter.getSelectedItems().contains(choosePathItem)) {
                // At least one path must stay selected: when only one is selected, the deselect is
                // refused and a toast is shown.
                if (this.adapter.getSelectedItems().size() > 1) {
                    this.adapter.getSelectedItems().remove(choosePathItem);
                    this.adapter.notifyItemChanged(position, "payload");
                    // pathChanged is set only on a deselect, and it decides which toast the save
                    // shows.
                    presenter.setPathChanged(true);
                    for (int index = 0; index < this.adapter.getData().size(); index++) {
                        // The size check is repeated for each index, so nested removals also stop
                        // at one item, e.g. with {A, A/x} selected, removing A leaves {A/x}, and
                        // A/x is kept.
                        if (this.adapter.getSelectedItems().size() > 1 && this.adapter.getData().get(index).getPathName().contains(selectPathName)) {
                            this.adapter.getSelectedItems().remove(this.adapter.getData().get(index));
                            this.adapter.notifyItemChanged(index, "payload");
                        }
                    }


                } else {
                    ToastHelper.getInstance().show(this, StringRes.choose_path_min);
                }
            } else {
                // Selecting adds the clicked item and then each listed path under it that is not
                // yet selected, so no duplicates enter the list.
                this.adapter.getSelectedItems().add(choosePathItem);
                this.adapter.notifyItemChanged(position, "payload");
                for (int index = 0; index < this.adapter.getData().size(); index++) {
                    if (this.adapter.getData().get(index).getPathName().contains(selectPathName)
                            && !this.adapter.getSelectedItems().contains(this.adapter.getData().get(index))) {
                        this.adapter.getSelectedItems().add(this.adapter.getData().get(index));
                        this.adapter.notifyItemChanged(index, "payload");
                    }
                }
            }
        });


        // Loading starts only once READ_EXTERNAL_STORAGE is granted; a denial closes the screen.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(
                        permissions -> {
                            showDefaultLoading();
                            presenter.loadPaths();
                        })
                .onDenied(
                        permissions -> {
                            finish();
                        })
                .start();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutResources.activity_choose_path);
        initToolbar();
        recyclerView = findViewById(IdResources.recycler_view);
    }

    @Override
    public void showPaths(List<ChoosePathItem> paths, List<ChoosePathItem> selected) {
        dismissLoading();
        // Replaces the contents in place because the adapter holds this exact list and has no
        // setter for it.
        adapter.getSelectedItems().clear();
        adapter.getSelectedItems().addAll(selected);
        adapter.setNewData(paths);
    }

    @Override
    protected void onRightTextClick(View v) {
        super.onRightTextClick(v);
        // Stores the selected items, serialized to JSON with Gson, under config key 1, then calls
        // commit.
        StorageManager.getInstance().getGroupConfigDao().setConfigValue(1, GsonUtils.getGson().toJson(adapter.getSelectedItems()));
        StorageManager.getInstance().getGroupConfigDao().commit();
        // The toast depends on whether any deselect happened during this visit.
        ToastHelper.getInstance().show(this, presenter.isPathChanged() ? StringRes.choose_path_cancel : StringResIds.save_success);
        // Tells subscribers on the default EventBus that a selection was saved, before the screen
        // closes.
        EventBus.getDefault().post(new AlbumSetupEvent());
        finish();
    }

    @Override
    protected ChoosePathPresenter createPresenter() {
        return new ChoosePathPresenter(this);
    }
}
