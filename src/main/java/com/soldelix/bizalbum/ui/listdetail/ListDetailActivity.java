/*
 * Shows the pages of an album publish in a RecyclerView, tracks which page is current, and opens
 * preview, single-page edit, bulk edit, update-record and publish flows from it. initViews binds
 * the views. initData then wires the buttons and scroll listener, registers one row adapter per
 * item class, copies the intent extras into the presenter and asks it to load rows grouped either
 * by title or by order. The presenter answers through the view callbacks (showItems, showInfo,
 * showDetail, showThemes, setProgress) to fill or patch the list. The presenter's progress index
 * is shared state: clicks, scrolling and loaded results set it, and editor launches and row
 * repaints read it.
 */
package com.soldelix.bizalbum.ui.listdetail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.bizalbum.model.ListDetailItem;
import com.soldelix.bizalbum.model.ListDetailTitleItem;
import com.soldelix.bizalbum.ui.edittext.EditTextActivity;
import com.soldelix.bizalbum.ui.listdetail.adapter.ListDetailAdapter;
import com.soldelix.bizalbum.ui.listdetail.adapter.TitleItemAdapter;
import com.soldelix.bizalbum.ui.preview.PreViewActivity;
import com.soldelix.bizalbum.ui.singleedit.SingleEditActivity;
import com.soldelix.bizalbum.ui.speedyedit.SpeedyEditActivity;
import com.soldelix.bizalbum.ui.updaterecord.UpdateRecordActivity;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.uibase.BasePresenter;
import com.soldelix.tonot.uibase.CopyOnWriteList;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.dialog.CommonDialog;
import com.soldelix.tonot.uibase.util.ItemRepository;
import com.soldelix.tonot.uibase.util.ToastHelper;

import app.res2.DrawableRes;
import app.res2.LayoutIds;
import app.res2.ResId;
import app.res2.StringResourceIds;
import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;
import app.album.download.PageProgressDialog;
import app.album.ui.AlbumTypeMapper;
import app.base.display.AppUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Registered with ARouter under this path so it can be opened by route; Navigator builds the
 * equivalent explicit Intent with the same extra names.
 */
@Route(path = "/album/listDetail")
public final class ListDetailActivity extends PresenterActivity<ListDetailPresenter> implements ListDetailView, ListDetailAdapter.ItemActionListener {
    /**
     * Shared factory for launch Intents; the null marker argument only selects Navigator's public
     * constructor.
     */
    public static final ListDetailActivity.Navigator NAVIGATOR = new ListDetailActivity.Navigator((DefaultConstructorMarker)null);
    /**
     * The view fields are assigned in initViews, and the adapter and layout manager in initData;
     * reading any of them earlier throws an uninitialized-property exception instead of yielding
     * null.
     */
    private RecyclerView mRecyclerView;
    /**
     * Multi-type adapter holding both ListDetailItem page rows and ListDetailTitleItem header
     * rows, so adapter positions count headers too.
     */
    private CopyOnWriteList mAdapter;
    private TextView mTvLocation;
    private TextView mTvSelectPhoto;
    private TextView mTvEditText;
    /**
     * Kept in a field so the current scroll position can be read with findFirstVisibleItemPosition
     * and set with scrollToPositionWithOffset.
     */
    private LinearLayoutManager linearLayoutManager;

    /**
     * Static accessors let the anonymous listeners below reach private state; each throws if its
     * field has not been assigned yet.
     */
    public static final LinearLayoutManager getLayoutManager(ListDetailActivity activity) {
        LinearLayoutManager manager = activity.linearLayoutManager;
        if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("linearLayoutManager");
            throw null;
        }
        return manager;
    }

    public static final CopyOnWriteList getAdapter(ListDetailActivity activity) {
        CopyOnWriteList adapter = activity.mAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        return adapter;
    }

    /**
     * Unlike the other accessors, returns the presenter without any check.
     */
    public static final ListDetailPresenter getPresenter(ListDetailActivity activity) {
        return activity.presenter;
    }

    public static final RecyclerView getRecyclerView(ListDetailActivity activity) {
        RecyclerView recyclerView = activity.mRecyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
            throw null;
        }
        return recyclerView;
    }

    /**
     * Forwarders so listener classes can call the private methods; the select-photo button passes
     * action 1 and the edit-text button passes action 0.
     */
    public static final void openEditorFor(ListDetailActivity activity, int action) {
        activity.openEditor(action);
    }

    public static final void notifyItemChangedFor(ListDetailActivity activity, int position) {
        activity.notifyItemChangedAt(position);
    }

    /**
     * Stores the tapped position as progress before checking it, so even a position out of range
     * is recorded. Only a ListDetailItem row inside the list opens the preview, with request code
     * 100 so onActivityResult can continue into the single-page editor.
     */
    @Override
    public void onAvatarClick(int position) {
        this.presenter.setProgress(position);
        if (position >= 0) {
            CopyOnWriteList adapter = this.mAdapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                throw null;
            }

            if (position < adapter.getItems().size()) {
                adapter = this.mAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }

                Object item = adapter.getItem(position);
                if (item instanceof ListDetailItem) {
                    PreViewActivity.Companion companion = PreViewActivity.Companion;
                    ListDetailActivity activity = this;
                    String orderId = ((ListDetailItem)item).getOrderId();
                    String sheetId = ((ListDetailItem)item).getSheetId();
                    String albumId = ((ListDetailItem)item).getAlbumId();
                    String userId = ((ListDetailItem)item).getUserId();
                    String pageId = ((ListDetailItem)item).getPageInfo().getPageId();
                    String diff = ((ListDetailItem)item).getPageInfo().getDiff();
                    this.startActivityForResult(companion.createIntent(activity, orderId, sheetId, albumId, userId, pageId, diff, true), 100);
                }
            }
        }

    }

    /**
     * Opens the bulk editor over all list items, choosing the screen by mode. Theme mode
     * (useTotalProgress) goes to EditTextActivity with the current row's theme as sheetId. Order
     * mode goes to SpeedyEditActivity with the current row's order id as albumId. Both ids stay
     * empty strings when progress is not below the item count or the current row is a title
     * header.
     */
    private final void openEditor(int action) {
        int progress = ListDetailActivity.this.presenter.getProgress();
        CopyOnWriteList mAdapter = ListDetailActivity.this.mAdapter;
        if (mAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        String sheetId = "";
        String albumId = "";
        // The current row is read only when progress is below the item count.
        if (progress < mAdapter.getItems().size()) {
            CopyOnWriteList mAdapter2 = ListDetailActivity.this.mAdapter;
            if (mAdapter2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                throw null;
            }
            Object item2 = mAdapter2.getItems().get(ListDetailActivity.getPresenter(ListDetailActivity.this).getProgress());
            if ((item2 instanceof ListDetailItem)) {
                // The order id is what later reaches SpeedyEditActivity as albumId; the theme is
                // turned into a string for the theme-mode editor.
                albumId = ((ListDetailItem) item2).getOrderId();
                sheetId =  String.valueOf(((ListDetailItem) item2).getPageInfo().getTheme());
            }
        }
        if (ListDetailActivity.getPresenter(ListDetailActivity.this).getUseTotalProgress()) {
            EditTextActivity.IntentBuilder intentBuilder = EditTextActivity.intentBuilder;
            ListDetailActivity activity = ListDetailActivity.this;
            CopyOnWriteList adapter = ListDetailActivity.this.mAdapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                throw null;
            }
            List items = adapter.getItems();
            Intrinsics.checkExpressionValueIsNotNull(items, "mAdapter.items");
            // The whole item list is passed, not just the current row, together with the mode flag
            // and the publish key from the presenter.
            ListDetailActivity.this.startActivity(intentBuilder.createCommonIntent((Context)activity, items, action, ListDetailActivity.getPresenter(ListDetailActivity.this).getUseTotalProgress(), sheetId, ListDetailActivity.getPresenter(ListDetailActivity.this).getPublishKey()));
        } else {
            // Order mode hands SpeedyEditActivity the live item list, the action code and the
            // current row's order id.
            ListDetailActivity.this.startActivity(SpeedyEditActivity.Companion.createIntent(ListDetailActivity.this, mAdapter.getItems() , action, albumId, ListDetailActivity.getPresenter(ListDetailActivity.this).getPublishKey()));
        }
    };

    /**
     * Repaints two rows on the UI thread so the highlight moves: the row that was current and the
     * row that is current now. The scroll listener calls it after progress has been updated. If
     * both indexes are equal, the same row is simply notified twice.
     */
    private final void notifyItemChangedAt(int notifyPos) {
        ListDetailActivity.this.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Payload 2 requests a partial rebind; notifyPos is the old current row and
                // getProgress() the new one.
                ListDetailActivity.getAdapter(ListDetailActivity.this).notifyItemChanged(notifyPos, 2);
                ListDetailActivity.getAdapter(ListDetailActivity.this).notifyItemChanged(ListDetailActivity.getPresenter(ListDetailActivity.this).getProgress(), 2);
            }
        });
    };

    /**
     * The right toolbar text (set to the save-and-upload label in showItems when autoSelect is on)
     * publishes the list. While the presenter reports a commit in progress, a tap only shows a
     * loading toast. Otherwise theme mode asks for confirmation before committing, and order mode
     * commits at once.
     */
    @Override
    protected void onRightTextClick(View view) {
        super.onRightTextClick(view);
        if (this.presenter.getCommitting()) {
            ToastHelper.getInstance().show((Context)this, StringResourceIds.smart_loading);
        } else {
            if (this.presenter.getUseTotalProgress()) {
                CommonDialog.Builder dialogBuilder = new CommonDialog.Builder((Context)this);
                dialogBuilder.setTitle(StringResourceIds.str_speed_coomon_title);
                dialogBuilder.setPositiveButton(StringResourceIds.str_confirm, (DialogInterface.OnClickListener)(new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Loading is shown before the commit so the presenter's answer (showThemes
                        // or showEmpty) can dismiss it.
                        ListDetailActivity.this.showDefaultLoading();
                        ListDetailPresenter presenter = ListDetailActivity.getPresenter(ListDetailActivity.this);
                        CopyOnWriteList mAdapter = ListDetailActivity.getAdapter(ListDetailActivity.this);
                        List items = mAdapter.getItems();
                        Intrinsics.checkExpressionValueIsNotNull(items, "mAdapter.items");
                        presenter.commitCommonItems(items);
                        dialog.dismiss();
                    }
                }));
                // Cancel only closes the dialog; nothing is committed.
                dialogBuilder.setNegativeButton(StringResourceIds.str_cancel, (dialog, which) -> dialog.dismiss());
                CommonDialog commonDialog = dialogBuilder.build();
                commonDialog.show();
            } else {
                this.showDefaultLoading();
                ListDetailPresenter presenter = this.presenter;
                CopyOnWriteList adapter = this.mAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }

                List items = adapter.getItems();
                Intrinsics.checkExpressionValueIsNotNull(items, "mAdapter.items");
                List listItems = items;
                // Order mode uses commitListItems, while the confirmed theme-mode path uses
                // commitCommonItems.
                presenter.commitListItems(listItems);
            }

        }
    }

    /**
     * Presenter callback for a failed publish: shows the publish-failed toast and removes the
     * loading indicator shown by onRightTextClick.
     */
    @Override
    public void showEmpty() {
        ToastHelper.getInstance().show((Context)this, StringResourceIds.smart_publish_fail);
        this.dismissLoading();
    }

    /**
     * After every result, repaints the current row with payload 0 so changes made in the opened
     * screen show up. A RESULT_OK from the preview (request 100) additionally opens the
     * single-page editor for the current row, using the same routing as onSingleEditClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; canceled results skip the editor launch but still reach the
        // row refresh at the end.
        if(resultCode == -1) {
            // Result of the preview screen opened from onAvatarClick
            if(requestCode == 100) {
                // Uses the progress that onAvatarClick stored when the preview was opened.
                if(presenter.getProgress() < this.mAdapter.getItemCount()) {
                    Object item = this.mAdapter.getItem(presenter.getProgress());
                    ArrayList itemList = new ArrayList();
                    ArrayList pageInfoList = new ArrayList();
                    int edit = 0;
                    if (item instanceof ListDetailItem) {
                        itemList.add(item);
                        // A nonzero page type selects the routed editor fed with the PageInfo. If
                        // the row is a title header, edit stays 0 and SingleEditActivity receives
                        // the empty itemList.
                        edit = ((ListDetailItem) item).getPageInfo().getType();
                        pageInfoList.add(((ListDetailItem) item).getPageInfo());
                    }

                    if (edit != 0) {
                        // ItemRepository carries the selection to the next screen instead of
                        // Intent extras, so it must be filled before navigating.
                        ItemRepository.setItems(pageInfoList);
                        ARouter.getInstance().build("/album/singleEdit").withBoolean("is_common", presenter.getUseTotalProgress())
                                .withInt("type", 2)
                                .withString("classId", presenter.getPublishKey())
                                .navigation();
                    } else {
                        ItemRepository.setItems(itemList);
                        this.startActivity(SingleEditActivity.LAUNCHER.buildIntent(this, 1, presenter.getUseTotalProgress(), presenter.getPublishKey()));
                    }
                }
            }
        }

        // Runs for every request and result code, including canceled ones.
        if(presenter.getProgress() < this.mAdapter.getItemCount()) {
            this.mAdapter.notifyItemChanged(presenter.getProgress(), 0);
        }
    }

    /**
     * Opens the update-record screen for the tapped page, passing its order, album, user, sheet
     * and page ids plus the presenter's mode and autoSelect flags. Progress is stored before the
     * position is compared with the item count.
     */
    @Override
    public void onUpdateClick(int position) {
        this.presenter.setProgress(position);
        if (position < this.mAdapter.getItemCount()) {
            Object item = this.mAdapter.getItem(this.presenter.getProgress());
            if (item instanceof ListDetailItem) {
                UpdateRecordActivity.IntentFactory factory = UpdateRecordActivity.companion;
                ListDetailActivity activity = this;
                String orderId = ((ListDetailItem)item).getOrderId();
                String albumId = ((ListDetailItem)item).getAlbumId();
                String userId = ((ListDetailItem)item).getUserId();
                String sheetId = ((ListDetailItem)item).getSheetId();
                String pageId = ((ListDetailItem)item).getPageInfo().getPageId();
                Boolean isCommon = this.presenter.getUseTotalProgress();
                Boolean isEdit = this.presenter.getAutoSelect();
                this.startActivity(factory.createIntent(activity, orderId, albumId, userId, sheetId, pageId, isCommon, isEdit));
            }
        }

    }

    /**
     * Opens the single-page editor from a row's edit action. A nonzero page type goes by ARouter
     * route with type 2 and the PageInfo in ItemRepository. Type 0 goes to SingleEditActivity with
     * type 1 and the whole item in ItemRepository.
     */
    @Override
    public void onSingleEditClick(int position) {
        this.presenter.setProgress(position);
        int edit;
        if (position < this.mAdapter.getItemCount()) {
            Object item = this.mAdapter.getItem(this.presenter.getProgress());
            ArrayList itemList = new ArrayList();
            ArrayList pageInfoList = new ArrayList();
            edit = 0;
            if (item instanceof ListDetailItem) {
                itemList.add(item);
                edit = ((ListDetailItem) item).getPageInfo().getType();
                pageInfoList.add(((ListDetailItem) item).getPageInfo());
            }

            if (edit != 0) {
                ItemRepository.setItems(pageInfoList);
                // The route target receives is_common, type 2 and classId; classId carries the
                // publish key, the same extra name initData reads.
                ARouter.getInstance().build("/album/singleEdit").withBoolean("is_common", presenter.getUseTotalProgress())
                        .withInt("type", 2)
                        .withString("classId", presenter.getPublishKey())
                        .navigation();
            } else {
                ItemRepository.setItems(itemList);
                this.startActivity(SingleEditActivity.LAUNCHER.buildIntent(this, 1, presenter.getUseTotalProgress(), presenter.getPublishKey()));
            }
        }

    }

    /**
     * Called by PresenterActivity to build the presenter; the activity passes itself as the
     * ListDetailView that receives callbacks.
     */
    @Override
    protected ListDetailPresenter createPresenter() {
        return new ListDetailPresenter(this);
    }

    /**
     * Hides the loading indicator and shows the load-failed toast; no loading state is displayed
     * here.
     */
    @Override
    public void showLoading() {
        this.dismissLoading();
        ToastHelper.getInstance().show((Context)this, StringResourceIds.str_web_load_failed_tips);
    }

    /**
     * Relies on initViews having assigned the view fields, and does nothing when there is no
     * launching intent. The adapter is created, registered and attached first. The presenter's
     * mode, publish key, autoSelect and sheetId are then set from the extras before
     * loadGroupedByTitle or loadGroupedByOrder runs, because showItems reads them when the rows
     * arrive.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (this.getIntent() != null) {
            this.initToolbar();
            TextView textView = this.mTvSelectPhoto;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTvSelectPhoto");
                throw null;
            }

            // Select-photo and edit-text share openEditor and differ only in the action code, 1 or
            // 0.
            textView.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ListDetailActivity.openEditorFor(ListDetailActivity.this, 1);
                }
            }));
            textView = this.mTvEditText;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTvEditText");
                throw null;
            }

            textView.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ListDetailActivity.openEditorFor(ListDetailActivity.this, 0);
                }
            }));
            this.mAdapter = new CopyOnWriteList();
            CopyOnWriteList adapter = this.mAdapter;
            if (adapter != null) {
                Class itemClass = (Class) ListDetailItem.class;
                BasePresenter basePresenter = this.presenter;
                Intrinsics.checkExpressionValueIsNotNull(basePresenter, "presenter");
                // Each item class gets its own row adapter; ListDetailAdapter receives this
                // activity, which implements ListDetailAdapter.ItemActionListener and so receives
                // the row clicks.
                adapter.register(itemClass, new ListDetailAdapter(this, (ListDetailPresenter) basePresenter));
                adapter = this.mAdapter;
                if (adapter != null) {
                    adapter.register((Class) ListDetailTitleItem.class, new TitleItemAdapter());
                    this.linearLayoutManager = new LinearLayoutManager((Context)this);
                    RecyclerView listView = this.mRecyclerView;
                    if (listView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
                        throw null;
                    }
                    LinearLayoutManager layoutManager = this.linearLayoutManager;
                    if (layoutManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("linearLayoutManager");
                        throw null;
                    }

                    listView.setLayoutManager(layoutManager);
                    listView = this.mRecyclerView;
                    if (listView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
                        throw null;
                    }

                    CopyOnWriteList listAdapter = this.mAdapter;
                    if (listAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                        throw null;
                    }

                    listView.setAdapter(listAdapter);
                    // The mode flag defaults to order mode (false) when the extra is missing; the
                    // listeners registered below read it at click or scroll time.
                    this.presenter.setUseTotalProgress(this.getIntent().getBooleanExtra("is_common", false));
                    textView = this.mTvLocation;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mTvLocation");
                        throw null;
                    }

                    // The location button opens a page picker over the current items. Picking a
                    // page scrolls to it and, when autoSelect is on, immediately opens the bulk
                    // editor for that page with action 1.
                    textView.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            CopyOnWriteList mAdapter = ListDetailActivity.getAdapter(ListDetailActivity.this);
                            // The picker reads its pages from ItemRepository, so the repository is
                            // filled just before the dialog is built.
                            ItemRepository.setItems(mAdapter.getItems());
                            PageProgressDialog selectDialog = new PageProgressDialog(ListDetailActivity.this, ListDetailActivity.getPresenter(ListDetailActivity.this).getUseTotalProgress(), new PageProgressDialog.PageSelectListener() {
                                @Override
                                public void onPageSelected(String pageId, String orderId) {
                                    Intrinsics.checkParameterIsNotNull(pageId, "pageId");
                                    Intrinsics.checkParameterIsNotNull(orderId, "orderId");
                                    Collection items = ListDetailActivity.getAdapter(ListDetailActivity.this).getItems();
                                    Intrinsics.checkExpressionValueIsNotNull(items, "mAdapter.items");
                                    int size = items.size();

                                    for(int index = 0; index < size; ++index) {
                                        Object item = ListDetailActivity.getAdapter(ListDetailActivity.this).getItems().get(index);
                                        if (item instanceof ListDetailItem) {
                                            // A row matches only when both the page id and the
                                            // PageInfo's order id equal the picked values;
                                            // TextUtils.equals treats two nulls as equal.
                                            if (TextUtils.equals(pageId, ((ListDetailItem)item).getPageInfo().getPageId()) && TextUtils.equals(orderId, ((ListDetailItem)item).getPageInfo().getOrderId())) {
                                                ListDetailActivity.getLayoutManager(ListDetailActivity.this).scrollToPositionWithOffset(index, 0);
                                                if (ListDetailActivity.getPresenter(ListDetailActivity.this).getAutoSelect()) {
                                                    if (ListDetailActivity.getPresenter(ListDetailActivity.this).getUseTotalProgress()) {
                                                        EditTextActivity.IntentBuilder intentBuilder = EditTextActivity.intentBuilder;
                                                        ListDetailActivity activity = ListDetailActivity.this;
                                                        List adapterItems = ListDetailActivity.getAdapter(activity).getItems();
                                                        Intrinsics.checkExpressionValueIsNotNull(adapterItems, "mAdapter.items");
                                                        activity.startActivity(intentBuilder.createCommonIntent((Context)activity, adapterItems, 1, ListDetailActivity.getPresenter(ListDetailActivity.this).getUseTotalProgress(), String.valueOf(((ListDetailItem) item).getPageInfo().getTheme()), ListDetailActivity.getPresenter(ListDetailActivity.this).getPublishKey()));
                                                    } else {
                                                        ListDetailActivity.this.startActivity(SpeedyEditActivity.Companion.createIntent(ListDetailActivity.this, ListDetailActivity.getAdapter(ListDetailActivity.this).getItems() , 1, ((ListDetailItem)item).getOrderId(), ListDetailActivity.getPresenter(ListDetailActivity.this).getPublishKey()));
                                                    }
                                                }
                                                // Stops at the first match, so at most one editor is
                                                // launched per pick.
                                                return;
                                            }
                                        }
                                    }
                                }
                            }, 1);
                            selectDialog.show();
                        }
                    }));
                    listView = this.mRecyclerView;
                    if (listView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
                        throw null;
                    }

                    // Derives the current page from the scroll position after each scroll, then
                    // moves the highlight from the old progress row to the new one.
                    listView.addOnScrollListener((RecyclerView.OnScrollListener)(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
                            super.onScrolled(recyclerView, dx, dy);
                            int lastposition = ListDetailActivity.getPresenter(ListDetailActivity.this).getProgress();
                            if (getRecyclerView(ListDetailActivity.this).canScrollVertically(1)) {
                                int position = ListDetailActivity.getLayoutManager(ListDetailActivity.this).findFirstVisibleItemPosition();
                                if (position >= 0) {
                                    // Example: a first visible position of 0 sets progress 1, and
                                    // a position of 3 sets progress 5. Away from the top, progress
                                    // is the first visible position plus 2. Once the list cannot
                                    // scroll further down, the branch below sets progress to the
                                    // last index instead.
                                    ListDetailActivity.getPresenter(ListDetailActivity.this).setProgress(position != 0 ? position + 2 : 1);
                                    ListDetailActivity.notifyItemChangedFor(ListDetailActivity.this, lastposition);
                                }
                            } else {
                                // At the end of the list the last entry becomes the current one
                                ListDetailActivity.getPresenter(ListDetailActivity.this).setProgress(ListDetailActivity.getAdapter(ListDetailActivity.this).getItems().size() - 1);
                                ListDetailActivity.notifyItemChangedFor(ListDetailActivity.this, lastposition);
                            }

                        }
                    }));
                    // The loading indicator stays up until a presenter callback such as showItems
                    // or showLoading dismisses it.
                    this.showDefaultLoading();
                    ListDetailPresenter presenter = this.presenter;
                    String extra = this.getIntent().getStringExtra("classId");
                    if (extra == null) {
                        extra = "";
                    }

                    presenter.setPublishKey(extra);
                    // autoSelect defaults to true. When it is true, both editor buttons are made
                    // visible; otherwise their layout visibility is left unchanged.
                    this.presenter.setAutoSelect(this.getIntent().getBooleanExtra("is_edit", true));
                    if (this.presenter.getAutoSelect()) {
                        textView = this.mTvEditText;
                        if (textView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mTvEditText");
                            throw null;
                        }

                        textView.setVisibility(View.VISIBLE);
                        textView = this.mTvSelectPhoto;
                        if (textView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mTvSelectPhoto");
                            throw null;
                        }

                        textView.setVisibility(View.VISIBLE);
                    }

                    presenter = this.presenter;
                    // The theme extra becomes the presenter's sheetId, which showItems compares
                    // with each page's theme to choose the starting row in theme mode.
                    extra = this.getIntent().getStringExtra("theme");
                    if (extra == null) {
                        extra = "";
                    }

                    presenter.setSheetId(extra);
                    // Theme mode uses a fixed title and loads rows grouped by title. Order mode
                    // shows the title extra in the toolbar and loads rows grouped by order.
                    if (this.presenter.getUseTotalProgress()) {
                        this.setTitle(StringResourceIds.theme_common);
                        textView = this.mTvLocation;
                        if (textView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mTvLocation");
                            throw null;
                        }

                        textView.setText(StringResourceIds.str_location_theme);
                        this.presenter.loadGroupedByTitle();
                    } else {
                        textView = this.mTvLocation;
                        if (textView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mTvLocation");
                            throw null;
                        }

                        textView.setText(StringResourceIds.str_location_student);
                        extra = this.getIntent().getStringExtra("title");
                        if (extra == null) {
                            extra = "";
                        }

                        this.setToolbarTitle(extra);
                        // getTheme() here is the Activity's Resources.Theme, not the theme extra.
                        if (this.getTheme() != null) {
                            this.presenter.loadGroupedByOrder();
                        }
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                throw null;
            }
        }
    }

    /**
     * Inflates the layout and binds the four views that initData and the listeners dereference.
     */
    @Override
    protected void initViews(Bundle state) {
        super.initViews(state);
        this.setContentView(LayoutIds.activity_list_detail);
        View view = this.findViewById(ResId.recycler_view);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.recycler_view)");
        this.mRecyclerView = (RecyclerView)view;
        view = this.findViewById(ResId.tv_location);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.tv_location)");
        this.mTvLocation = (TextView)view;
        view = this.findViewById(ResId.tv_select_photo);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.tv_select_photo)");
        this.mTvSelectPhoto = (TextView)view;
        view = this.findViewById(ResId.tv_edit_text);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.tv_edit_text)");
        this.mTvEditText = (TextView)view;
    }

    /**
     * Presenter callback with the loaded rows. It first picks the starting progress: in theme
     * mode, the first ListDetailItem whose page theme equals sheetId, scrolled to the top; in
     * order mode, simply the first ListDetailItem. Then it replaces all page and title rows with
     * the new list. Example: for [title, itemA, itemB] where only itemB's theme equals sheetId,
     * theme mode sets progress 2 and order mode sets progress 1.
     */
    @Override
    public void showItems(List<Object> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        this.dismissLoading();
        int index = 0;
        int size = list.size();

        for(; index < size; ++index) {
            Object item = list.get(index);
            if (item instanceof ListDetailItem) {
                if (this.presenter.getUseTotalProgress()) {
                    String sheetId = this.presenter.getSheetId();
                    ListDetailItem detailItem = (ListDetailItem)item;
                    if (Intrinsics.areEqual(sheetId, detailItem.getPageInfo().getTheme())) {
                        this.presenter.setProgress(index);
                        LinearLayoutManager layoutManager = this.linearLayoutManager;
                        if (layoutManager != null) {
                            layoutManager.scrollToPositionWithOffset(index, 0);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("linearLayoutManager");
                            throw null;
                        }
                        // updateProgress receives the chosen page's theme in both branches; if no
                        // row matches, progress and updateProgress are left untouched.
                        this.presenter.updateProgress(detailItem.getPageInfo().getTheme());
                        break;
                    }
                } else {
                    this.presenter.setProgress(index);
                    this.presenter.updateProgress(((ListDetailItem)item).getPageInfo().getTheme());
                    break;
                }
            }
        }

        // Shows the save-and-upload right text whose tap reaches onRightTextClick.
        if (this.presenter.getAutoSelect()) {
            this.setRightTextWithSize(true, AppUtils.getString2(StringResourceIds.str_save_to_upload), DrawableRes.bg_1fd3e0_round_100, 12);
        }

        CopyOnWriteList adapter = this.mAdapter;
        if (adapter != null) {
            // Both row types are removed before appending, so a reload replaces the list instead
            // of growing it.
            adapter.removeInstancesOf(ListDetailItem.class);
            adapter = this.mAdapter;
            if (adapter != null) {
                adapter.removeInstancesOf(ListDetailTitleItem.class);
                adapter = this.mAdapter;
                if (adapter != null) {
                    adapter.appendAll((Collection) list);
                    CopyOnWriteList listAdapter = this.mAdapter;
                    if (listAdapter != null) {
                        // A full refresh is used because both the row count and the row types may
                        // change.
                        listAdapter.notifyDataSetChanged();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
    }

    /**
     * Copies one element's local file data (md5, path, size, edited flag) into the matching
     * order's row and repaints that row with payload 1. A match needs the same order id and the
     * same element and child element ids. At most one element per matching row is updated, and
     * index counts every row, titles included, so it equals the adapter position.
     */
    @Override
    public void showInfo(ElementRelationInfo info) {
        Intrinsics.checkParameterIsNotNull(info, "info");
        CopyOnWriteList adapter = this.mAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        List items = adapter.getItems();
        Intrinsics.checkExpressionValueIsNotNull(items, "mAdapter.items");
        int index = 0;
        for (Object it : items) {
            if (it instanceof ListDetailItem) {
                if (Intrinsics.areEqual(((ListDetailItem)it).getOrderId(), info.getOrderId())) {
                    for (ElementRelationInfo info2 : ((ListDetailItem)it).getElementRelationInfos()) {
                        if (Intrinsics.areEqual(info.getElementId(), info2.getElementId()) && Intrinsics.areEqual(info.getChildElementId(), info2.getChildElementId())) {
                            info2.setMd5(info.getMd5());
                            info2.setPath(info.getPath());
                            info2.setLocalWidth(info.getLocalWidth());
                            info2.setLocalHeight(info.getLocalHeight());
                            info2.setEdited(info.getEdited());
                            CopyOnWriteList listAdapter = this.mAdapter;
                            if (listAdapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                                throw null;
                            }

                            listAdapter.notifyItemChanged(index, 1);
                            break;
                        }
                    }
                }
            }
            ++index;
        }
    }

    /**
     * Result of a commit. An empty list means nothing was published, so committing is cleared to
     * allow another tap on the right text. A nonempty list shows the finished toast and closes the
     * screen.
     */
    @Override
    public void showThemes(ArrayList<PublishInfo> publishInfos) {
        Intrinsics.checkParameterIsNotNull(publishInfos, "publishInfos");
        this.dismissLoading();
        if (publishInfos.isEmpty()) {
            this.presenter.setCommitting(false);
            ToastHelper.getInstance().show((Context)this, StringResourceIds.str_album_not_publish);
        } else {
            ToastHelper.getInstance().show((Context)this, StringResourceIds.publish_finish);
            this.finish();
        }
    }

    /**
     * Replaces the PageInfo of the row whose album, sheet, user, order and page ids all equal
     * those of detail. It then passes the new theme to updateProgress and repaints that row with
     * payload 1. A null detail is ignored, and only the first matching row changes.
     */
    @Override
    public void showDetail(PageInfo detail) {
        if (detail != null) {
            int i = 0;

            CopyOnWriteList adapter = this.mAdapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                throw null;
            }
            Collection items = adapter.getItems();
            Intrinsics.checkExpressionValueIsNotNull(items, "mAdapter.items");
            for(int size = items.size(); i < size; ++i) {
                adapter = this.mAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
                Object item = adapter.getItems().get(i);
                if (item instanceof ListDetailItem) {
                    if (Intrinsics.areEqual(((ListDetailItem) item).getAlbumId(), detail.getAlbumId()) && Intrinsics.areEqual(((ListDetailItem) item).getSheetId(), detail.getSheetId()) && Intrinsics.areEqual(((ListDetailItem) item).getUserId(), detail.getUserId()) && Intrinsics.areEqual(((ListDetailItem) item).getOrderId(), detail.getOrderId()) && Intrinsics.areEqual(((ListDetailItem) item).getPageInfo().getPageId(), detail.getPageId())) {
                        ((ListDetailItem) item).setPageInfo(detail);
                        presenter.updateProgress(((ListDetailItem)item).getPageInfo().getTheme());
                        adapter = this.mAdapter;
                        if (adapter != null) {
                            adapter.notifyItemChanged(i, Integer.valueOf(1));
                            break;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                            throw null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the fraction as the toolbar subtitle, formatted as a percent by AlbumTypeMapper; it is
     * separate from the presenter's integer progress index.
     */
    @Override
    public void setProgress(float progress) {
        setToolbarSubtitle(AppUtils.getFormattedString(StringResourceIds.theme_mode_dialog_progress, AlbumTypeMapper.formatPercent(progress)));
    }

    /**
     * Builds the launch Intent with exactly the extras initData reads: theme, title, is_common,
     * classId and is_edit.
     */
    public static final class Navigator {
        private Navigator() {
        }

        public final Intent createIntent(Context context, String theme,
            String title, boolean isUseTotalProgress, String publishKey, boolean isAutoSelect) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(theme, "theme");
            Intrinsics.checkParameterIsNotNull(title, "title");
            // The publish key is stored under the classId extra name.
            Intrinsics.checkParameterIsNotNull(publishKey, "classId");
            Intent intent = new Intent(context, ListDetailActivity.class);
            intent.putExtra("theme", theme);
            intent.putExtra("title", title);
            intent.putExtra("is_common", isUseTotalProgress);
            intent.putExtra("classId", publishKey);
            intent.putExtra("is_edit", isAutoSelect);
            return intent;
        }

        /**
         * Public constructor used by NAVIGATOR; the marker argument is ignored.
         */
        public Navigator(DefaultConstructorMarker marker) {
            this();
        }
    }
}
