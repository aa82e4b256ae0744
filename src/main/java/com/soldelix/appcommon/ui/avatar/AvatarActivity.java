/*
 * Lets the user pick one photo item from a three-column grid and returns it to the caller as the
 * "avatar" extra with RESULT_OK. Items come from one of two sources. When no "group_id" extra is
 * given and ItemRepository holds a list, that list is shown at once; otherwise AvatarPresenter
 * loads the items off the main thread and hands them back through onFeatureItemsLoaded. Clicks
 * arrive from AvatarAdapter as adapter positions and are used directly as indexes into
 * featureItems.
 */
package com.soldelix.appcommon.ui.avatar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.tonot.uibase.CopyOnWriteList;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.util.ItemRepository;

import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringRes;

import java.util.List;

@Route(path = "/appcommon/avatar")
public class AvatarActivity extends PresenterActivity<AvatarPresenter> implements AvatarView, AvatarAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private AvatarAdapter avatarAdapter;
    private int groupId;

    private List<PhotoFeatureItem> featureItems;

    private CopyOnWriteList multiTypeAdapter;

    @Override
    protected void initData(Bundle data) {
        super.initData(data);
        groupId = getIntent().getIntExtra("group_id", -1);
        featureItems = ItemRepository.getFeatureItems();
        multiTypeAdapter = new CopyOnWriteList();
        avatarAdapter = new AvatarAdapter();
        multiTypeAdapter.register(PhotoFeatureItem.class, avatarAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(multiTypeAdapter);
        avatarAdapter.setOnItemClickListener(this);

        // A group id in the intent always forces a fresh load. Without one (-1), the repository
        // list is shown at once if present, and a null list falls back to loading with -1.
        if (groupId != -1 || featureItems == null) {
            presenter.loadFeatureItems(groupId);
        } else {
            multiTypeAdapter.appendAll(featureItems);
            multiTypeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutResources.activity_recyclerview);
        initToolbar();
        setToolbarTitle(getString(StringRes.choose_avatar));
        recyclerView = (RecyclerView) findViewById(IdResources.recycler_view);
    }

    @Override
    public void onFeatureItemsLoaded(List<PhotoFeatureItem> items) {
        // Kept so onItemClick can index it; positions line up because the items are appended to an
        // empty adapter.
        featureItems = items;
        multiTypeAdapter.appendAll(items);
        multiTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    protected AvatarPresenter createPresenter() {
        return new AvatarPresenter(this);
    }

    @Override
    public void onItemClick(int position) {
        // position is NO_POSITION when the tapped holder is no longer bound, so that case and an
        // empty list do nothing and the screen stays open.
        if (featureItems != null && featureItems.size() > 0
                && position != RecyclerView.NO_POSITION) {
            Intent intent = new Intent();
            intent.putExtra("avatar", featureItems.get(position));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
