/*
 * Shows the saved update history of one album page and lets the user preview a record or apply it
 * to the page. initViews binds the list and empty-state views. initData then builds the row
 * adapter, copies the page identifiers from the launch intent into the presenter and starts the
 * load. initData reads mRecyclerView, so it depends on initViews having run first. The presenter
 * answers through showHistory or onLoadFailed. Tapping a row's avatar stores its index as the
 * presenter's position, and the toolbar's right text then applies the record at that index, with
 * the result coming back through onApplySucceeded or onApplyFailed.
 */
package com.soldelix.bizalbum.ui.updaterecord;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.soldelix.bizalbum.model.HistoryItem;
import com.soldelix.bizalbum.ui.preview.PreViewActivity;
import com.soldelix.bizalbum.ui.updaterecord.adapter.UpdateRecordAdapter;
import com.soldelix.tonot.uibase.BasePresenter;
import com.soldelix.tonot.uibase.CopyOnWriteList;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.dialog.CommonDialog;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.soldelix.tonot.uibase.widget.EmptyRecyclerView;

import app.res2.LayoutIds;
import app.res2.ResId;
import app.res2.StringResourceIds;
import app.base.display.AppUtils;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as both the presenter's view and the row adapter's action listener, so row taps and load or
 * apply results all arrive here.
 */
public final class UpdateRecordActivity extends PresenterActivity<UpdateRecordPresenter> implements UpdateRecordView, UpdateRecordAdapter.ActionListener {

    /**
     * List widget; bound in initViews and given mLlNoData as its empty view in showHistory.
     */
    private EmptyRecyclerView mRecyclerView;
    private LinearLayout mLlNoData;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Row adapter; null until initData creates it, and every read checks for null and throws
     * UninitializedPropertyAccessException rather than an NPE.
     */
    private CopyOnWriteList mAdapter;
    /**
     * Builds launch intents carrying the extras that initData reads back.
     */
    public static final IntentFactory companion = new IntentFactory((DefaultConstructorMarker) null);

    /**
     * Lets the anonymous dialog listeners reach the adapter; throws if initData has not yet
     * created it.
     */
    public static final CopyOnWriteList access$getMAdapter$p(UpdateRecordActivity updateRecordActivity) {
        CopyOnWriteList copyOnWriteList = updateRecordActivity.mAdapter;
        if (copyOnWriteList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        return copyOnWriteList;
    }

    public static final UpdateRecordPresenter access$getPresenter$p(UpdateRecordActivity updateRecordActivity) {
        return updateRecordActivity.presenter;
    }

    /**
     * Applies the selected record after a confirm dialog. Position 0 holds the page's current
     * state, which the presenter inserts first, so outside universal mode choosing it only shows
     * the str_apply_no toast. In universal mode the dialog opens for any position. Its positive
     * button calls applyRecord with related false and its negative button calls it with related
     * true. Outside universal mode the negative button just dismisses.
     */
    @Override
    protected void onRightTextClick(View view) {
        super.onRightTextClick(view);
        if (this.presenter.getPosition() != 0 || this.presenter.isUniversal()) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setTitle(this.presenter.isUniversal() ? StringResourceIds.str_update_record_dialog_title_isUniversally : StringResourceIds.str_update_record_dialog_title);
            builder.setPositiveButton(this.presenter.isUniversal() ? StringResourceIds.str_update_record_dialog_isUniversally_yes : StringResourceIds.str_confirm, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // The item is looked up when the button is pressed, using the position stored
                    // at that moment; a row that is not a HistoryItem is ignored and the dialog
                    // still closes.
                    Object item = access$getMAdapter$p(UpdateRecordActivity.this).getItems()
                            .get(access$getPresenter$p(UpdateRecordActivity.this).getPosition());
                    if (item instanceof HistoryItem) {
                        access$getPresenter$p(UpdateRecordActivity.this).applyRecord((HistoryItem) item, false);
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(this.presenter.isUniversal() ? StringResourceIds.str_update_record_dialog_isUniversally_no : StringResourceIds.str_cancel, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    if (access$getPresenter$p(UpdateRecordActivity.this).isUniversal()) {
                        Object item = access$getMAdapter$p(UpdateRecordActivity.this).getItems()
                                .get(access$getPresenter$p(UpdateRecordActivity.this).getPosition());
                        if (item instanceof HistoryItem) {
                            access$getPresenter$p(UpdateRecordActivity.this).applyRecord((HistoryItem) item, true);
                        }
                    }
                    dialog.dismiss();
                }
            });
            builder.build().show();
            return;
        }
        ToastHelper.getInstance().show(this, StringResourceIds.str_apply_no);
    }

    /**
     * Opens the preview for the tapped row, passing the presenter's five identifiers plus that
     * record's content; rows that are not HistoryItem objects do nothing.
     */
    @Override
    public void onLookClick(int i) {
        CopyOnWriteList adapter = this.mAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        Object obj = adapter.getItems().get(i);
        if (obj instanceof HistoryItem) {
            startActivity(PreViewActivity.Companion.createIntent(this, this.presenter.getOrderId(), this.presenter.getSheetId(), this.presenter.getAlbumId(), this.presenter.getChildId(), this.presenter.getPageId(), ((HistoryItem) obj).getContent(), false));
        }
    }

    @Override
    public void onApplyFailed() {
        ToastHelper.getInstance().show(this, StringResourceIds.str_apply_fail);
    }

    /**
     * The screen is closed right after the success toast; the list is not reloaded here.
     */
    @Override
    public void onApplySucceeded() {
        ToastHelper.getInstance().show(this, StringResourceIds.str_apply_success);
        finish();
    }

    @Override
    protected UpdateRecordPresenter createPresenter() {
        return new UpdateRecordPresenter(this);
    }

    /**
     * Builds the adapter and list, then fills the presenter from the intent. loadHistory runs last
     * because its background query reads the identifiers set just before it.
     */
    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        initToolbar();
        setTitle(StringResourceIds.str_update_record_title);
        this.mAdapter = new CopyOnWriteList();
        CopyOnWriteList adapter = this.mAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        BasePresenter basePresenter = this.presenter;
        Intrinsics.checkExpressionValueIsNotNull(basePresenter, "mPresenter");
        // HistoryItem rows are drawn by UpdateRecordAdapter, which gets this activity as listener
        // and the same presenter instance the activity uses.
        adapter.register(HistoryItem.class, new UpdateRecordAdapter(this, (UpdateRecordPresenter) basePresenter));
        this.linearLayoutManager = new LinearLayoutManager(this);
        EmptyRecyclerView emptyRecyclerView = this.mRecyclerView;
        if (emptyRecyclerView != null) {
            LinearLayoutManager linearLayoutManager2 = this.linearLayoutManager;
            if (linearLayoutManager2 != null) {
                emptyRecyclerView.setLayoutManager(linearLayoutManager2);
                EmptyRecyclerView emptyRecyclerView2 = this.mRecyclerView;
                if (emptyRecyclerView2 != null) {
                    CopyOnWriteList copyOnWriteList = this.mAdapter;
                    if (copyOnWriteList != null) {
                        emptyRecyclerView2.setAdapter(copyOnWriteList);
                        UpdateRecordPresenter updateRecordPresenter = this.presenter;
                        // A missing extra becomes the empty string, since each presenter setter
                        // rejects null with an exception.
                        String stringExtra = getIntent().getStringExtra("album_id");
                        String str = "";
                        if (stringExtra == null) {
                            stringExtra = str;
                        }
                        updateRecordPresenter.setAlbumId(stringExtra);
                        this.presenter.setChildId(getIntent().getStringExtra("child_id") != null ? getIntent().getStringExtra("child_id") : str);
                        this.presenter.setSheetId(getIntent().getStringExtra("sheet_id") != null ? getIntent().getStringExtra("sheet_id") : str);
                        this.presenter.setPageId(getIntent().getStringExtra("page_id") != null ? getIntent().getStringExtra("page_id") : str);
                        this.presenter.setOrderId(getIntent().getStringExtra("order_id") != null ? getIntent().getStringExtra("order_id") : str);
                        // Defaults match IntentFactory.createIntent$default: is_edit true,
                        // is_common false.
                        this.presenter.setSmartConfirm(getIntent().getBooleanExtra("is_edit", true));
                        this.presenter.setUniversal(getIntent().getBooleanExtra("is_common", false));
                        this.presenter.loadHistory();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("linearLayoutManager");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        throw null;
    }

    /**
     * Inflates the layout and binds views; the casts assume recycler_view is an EmptyRecyclerView
     * and ll_no_data a LinearLayout, or a ClassCastException follows.
     */
    @Override
    protected void initViews(Bundle bundle) {
        super.initViews(bundle);
        setContentView(LayoutIds.activity_update_record);
        View findViewById = findViewById(ResId.recycler_view);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(R.id.recycler_view)");
        this.mRecyclerView = (EmptyRecyclerView) findViewById;
        View findViewById2 = findViewById(ResId.ll_no_data);
        Intrinsics.checkExpressionValueIsNotNull(findViewById2, "findViewById(R.id.ll_no_data)");
        this.mLlNoData = (LinearLayout) findViewById2;
    }

    @Override
    public void onAvatarClick(int i) {
        // Stores the tapped index in the presenter, which onRightTextClick later reads to pick the
        // record to apply.
        this.presenter.setPosition(i);
        CopyOnWriteList adapter = this.mAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        List items = adapter.getItems();
        Intrinsics.checkExpressionValueIsNotNull(items, "mAdapter.items");
        // partial refresh of every row after the selected position changed
        Iterator iterator = CollectionsKt.getIndices((Collection) items).iterator();
        while (iterator.hasNext()) {
            // With three items the indices are 0, 1 and 2, giving three notifyItemChanged calls
            // with payload 1.
            int index = ((IntIterator) iterator).nextInt();
            CopyOnWriteList copyOnWriteList = this.mAdapter;
            if (copyOnWriteList != null) {
                copyOnWriteList.notifyItemChanged(index, 1);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                throw null;
            }
        }
    }

    @Override
    public void onLoadFailed() {
        ToastHelper.getInstance().show(this, StringResourceIds.str_web_load_failed_tips);
    }

    @Override
    public void showHistory(List<HistoryItem> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        // Extra text is added when the order is not in progress (loaded false) or smart confirm is
        // on; for example loaded true with smartConfirm false adds none.
        if (!this.presenter.isLoaded() || this.presenter.isSmartConfirm()) {
            addExtraText(true, AppUtils.getString2(StringResourceIds.str_apply_smart_confirm));
        }
        EmptyRecyclerView emptyRecyclerView = this.mRecyclerView;
        if (emptyRecyclerView != null) {
            LinearLayout linearLayout = this.mLlNoData;
            if (linearLayout != null) {
                // mLlNoData is registered as the list's empty view only now, once there is a
                // result to show.
                emptyRecyclerView.setEmptyView(linearLayout);
                CopyOnWriteList adapter = this.mAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
                // Items are replaced wholesale and the whole list redrawn; the selected position
                // in the presenter is not reset.
                adapter.setItems(list);
                CopyOnWriteList copyOnWriteList = this.mAdapter;
                if (copyOnWriteList != null) {
                    copyOnWriteList.notifyDataSetChanged();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mLlNoData");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
            throw null;
        }
    }

    /**
     * Holder for building intents that open this activity.
     */
    public static final class IntentFactory {
        private IntentFactory() {
        }

        // bits 64 and 128 of mask select the defaults for isCommon and isEdit
        public static Intent createIntent$default(IntentFactory intentFactory, Context context, String orderId, String albumId, String childId, String sheetId, String pageId, Boolean isCommon, Boolean isEdit, int mask, Object marker) {
            // For example mask 192 gives isCommon false and isEdit true, while mask 64 gives
            // isCommon false and keeps the passed isEdit. The marker argument is unused.
            return intentFactory.createIntent(context, orderId, albumId, childId, sheetId, pageId, (mask & 64) != 0 ? Boolean.valueOf(false) : isCommon, (mask & 128) != 0 ? Boolean.valueOf(true) : isEdit);
        }

        /**
         * Puts each identifier under the key initData reads back; null identifiers are stored as
         * they are and replaced by the empty string there.
         */
        public final Intent createIntent(Context context, String orderId, String albumId, String childId, String sheetId, String pageId, Boolean isCommon, Boolean isEdit) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, UpdateRecordActivity.class);
            intent.putExtra("child_id", childId);
            intent.putExtra("album_id", albumId);
            intent.putExtra("sheet_id", sheetId);
            intent.putExtra("page_id", pageId);
            intent.putExtra("order_id", orderId);
            intent.putExtra("is_common", isCommon);
            intent.putExtra("is_edit", isEdit);
            return intent;
        }

        /**
         * Only used to create the static companion field.
         */
        public IntentFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
