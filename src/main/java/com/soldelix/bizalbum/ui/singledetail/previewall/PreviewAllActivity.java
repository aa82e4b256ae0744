/*
 * Lists every SingleDetailItem handed over through ItemsHolder in a vertical list, scrolled to the
 * position from the "index" extra. The presenter's table listeners feed changed pages and elements
 * into the two updateSuccess methods. Each of these finds the matching row, swaps in the new data
 * and redraws only that row. Tapping a row stores the list back in ItemsHolder and opens
 * MultiEditActivity at that position, unless the edit_or_save mode is 1. onInitView uses
 * recyclerView and noDataLayout, so onCreateData must have found them first.
 */
package com.soldelix.bizalbum.ui.singledetail.previewall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.album.R;
import app.base.album.storage.AlbumStorage;
import app.base.album.storage.ElementRelationInfo;
import app.base.album.storage.PageInfo;

import com.soldelix.bizalbum.model.SingleDetailItem;
import com.soldelix.bizalbum.ui.multiEdit.MultiEditActivity;
import com.soldelix.bizalbum.ui.singledetail.previewall.binder.PreviewItemBinder;
import com.soldelix.tonot.uibase.CommonAdapter;
import com.soldelix.tonot.uibase.activities.MvpActivity;
import com.soldelix.tonot.uibase.helper.ItemsHolder;
import com.soldelix.tonot.uibase.widget.EmptyRecyclerView;
import com.winom.olog.b_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class PreviewAllActivity extends MvpActivity<PreviewAllPresenter> implements PreviewAllView, PreviewItemBinder.OnItemClickListener {

    public static final String TAG = "PreviewAllActivity";

    private EmptyRecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private LinearLayoutManager layoutManager;

    private CommonAdapter adapter;
    /**
     * A lazily created map from view id to view, filled by _$_findCachedViewById.
     */
    private HashMap viewCache;

    public static final PreviewAllActivity.Companion Companion = new PreviewAllActivity.Companion();

    @Override
    protected PreviewAllPresenter onCreatePresenter() {
        return new PreviewAllPresenter(this);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        initToolbar();
        setTitle(R.string.str_all_look);
        adapter = new CommonAdapter();
        adapter.register(SingleDetailItem.class, new PreviewItemBinder(this));
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The mode is stored in the presenter; a value of 1 turns off row taps in onItemClick.
        presenter.setIndex(getIntent().getIntExtra("edit_or_save", 0));
        loadData();
    }

    @Override
    public void onItemClick(int position) {
        if (presenter.getIndex() == 1) {
            return;
        }
        String classId = getIntent().getStringExtra("classId");
        String nickname = getIntent().getStringExtra("nickname");
        ItemsHolder.setItems(adapter.getItems());
        Intent intent = MultiEditActivity.Companion.createIntent(this, position, classId != null ? classId : "", nickname != null ? nickname : "", presenter.getIndex());
        startActivity(intent);
    }

    @Override
    public void updateSuccess(final ElementRelationInfo info) {
        Collection collection = adapter.getItems();
        int count = collection.size();
        for (int i2 = 0; i2 < count; i2++) {
            Object item = adapter.getItems().get(i2);
            if ((item instanceof SingleDetailItem) && Intrinsics.areEqual(((SingleDetailItem) item).getAlbumId(), info.getAlbumId()) && Intrinsics.areEqual(((SingleDetailItem) item).getChildId(), info.getChildId()) && Intrinsics.areEqual(((SingleDetailItem) item).getOrderId(), info.getOrderId()) && Intrinsics.areEqual(((SingleDetailItem) item).getPageInfo().getPageId(), info.getPageId())) {
                final SingleDetailItem element = (SingleDetailItem) item;
                final int index2 = i2;
                Collection elementRelationInfos = element.getElementRelationInfos();
                int size = elementRelationInfos.size();
                for (int index = 0; index < size; index++) {
                    if (Intrinsics.areEqual(((ElementRelationInfo) element.getElementRelationInfos().get(index)).getElementId(), info.getElementId())) {
                        final int elementIndex = index;
                        // The swap and the row refresh run together on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                element.getElementRelationInfos().set(elementIndex, info);
                                adapter.notifyItemChanged(index2);
                            }
                        });
                        return;
                    }
                }
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes the screen when the album storage is not open.
        if (!AlbumStorage.INSTANCE.isOpened()) {
            finish();
        }
    }


    @Override
    protected void onCreateData(Bundle savedInstanceState) {
        super.onCreateData(savedInstanceState);
        // Finds the views here, because onInitView needs recyclerView and noDataLayout to be set
        // already.
        setContentView(R.layout.activity_update_record);
        View findViewById = findViewById(R.id.recycler_view);
        this.recyclerView = (EmptyRecyclerView) findViewById;
        findViewById = findViewById(R.id.ll_no_data);
        this.noDataLayout = (LinearLayout) findViewById;
    }

    @Override
    public void updateSuccess(PageInfo info) {
        Collection collection = adapter.getItems();
        int count = collection.size();
        for (int i2 = 0; i2 < count; i2++) {
            Object obj = adapter.getItems().get(i2);
            if ((obj instanceof SingleDetailItem) && Intrinsics.areEqual(((SingleDetailItem) obj).getAlbumId(), info.getAlbumId()) && Intrinsics.areEqual(((SingleDetailItem) obj).getSheetId(), info.getSheetId()) && Intrinsics.areEqual(((SingleDetailItem) obj).getChildId(), info.getChildId()) && Intrinsics.areEqual(((SingleDetailItem) obj).getOrderId(), info.getOrderId()) && Intrinsics.areEqual(((SingleDetailItem) obj).getPageInfo().getPageId(), info.getPageId())) {
                ((SingleDetailItem) obj).setPageInfo(info);
                adapter.notifyItemChanged(i2);
                return;
            }
        }
    }

    /**
     * When ItemsHolder is null or empty, it only logs, and the list stays unset. Otherwise it
     * shows the items and scrolls the row at the "index" extra to the top; for example, index 5
     * puts row 5 first.
     */
    public final void loadData() {
        ArrayList list = ItemsHolder.getItems();
        if (list == null || list.isEmpty()) {
            b_2.c(TAG, "SingleDetailItem list is null");
            return;
        }
        int index = getIntent().getIntExtra("index", 0);
        recyclerView.setEmptyView(noDataLayout);
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(index, 0);
    }

    /**
     * Note the argument order: nickname comes before classId.
     */
    public static final Intent newIntent(Context context, int index, String nickname, String classId, int editOrSave) {
        return Companion.createIntent(context, index, nickname, classId, editOrSave);
    }

    public static final class Companion
    {
        private Companion() {
        }

        /**
         * These extra keys are read back by onInitView, onItemClick and loadData.
         */
        public final Intent createIntent(Context context, int index, String nickname, String classId, int editOrSave) {
            Intent intent = new Intent(context, PreviewAllActivity.class);
            intent.putExtra("index", index);
            intent.putExtra("nickname", nickname);
            intent.putExtra("classId", classId);
            intent.putExtra("edit_or_save", editOrSave);
            return intent;
        }
    }

    public void _$_clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Looks a view up once and caches it by id. A lookup that finds nothing caches null, so the
     * next call for that id searches again.
     */
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }
}
