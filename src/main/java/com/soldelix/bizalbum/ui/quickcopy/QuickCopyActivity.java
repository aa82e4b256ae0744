/*
 * Runs a three-step copy wizard: pick a source album in a grid, pick pages from it in a list, then
 * pick target albums and apply the copy. A single step field (ALBUM, PAGE, APPLY) controls which
 * views are visible, the progress image, the label of the title bar's right-hand button, and what
 * the next and back actions do. The presenter loads data and calls back through QuickCopyView
 * methods, which fill the three adapters. Album clicks come in through AlbumAdapterListener, and
 * changes to the target selection come in through ApplyAdapterListener.
 */
package com.soldelix.bizalbum.ui.quickcopy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import common.kit.album.ResDrawable;
import common.kit.album.ResId;
import common.kit.album.ResLayout;
import common.kit.album.ResString;
import common.kit.album.data.FeatureFlags;
import common.kit.album.data.ProgressInfo;
import common.kit.album.data.PageModel;
import common.kit.base.util.res.ResUtils;

import com.soldelix.bizalbum.model.StudentAlbumItem;
import com.soldelix.bizalbum.ui.quickcopy.adapter.AlbumAdapter;
import com.soldelix.bizalbum.ui.quickcopy.adapter.ApplyAdapter;
import com.soldelix.bizalbum.ui.quickcopy.adapter.PageAdapter;
import com.soldelix.tonot.uibase.activities.MvpActivity;
import com.soldelix.tonot.uibase.utils.ToastHelper;
import com.soldelix.tonot.uibase.widget.EmptyRecyclerView;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class QuickCopyActivity extends MvpActivity<QuickCopyPresenter> implements QuickCopyView, AlbumAdapter.AlbumAdapterListener, ApplyAdapter.ApplyAdapterListener {

    /**
     * The three lists are bound in initView. rvAlbum and rvApply get their adapters in initData,
     * while rvPage gets a new PageAdapter each time an album is clicked.
     */
    private EmptyRecyclerView rvAlbum;
    private EmptyRecyclerView rvPage;
    private EmptyRecyclerView rvApply;

    private FrameLayout svContainer;
    private ImageView ivProgress;
    private TextView tvDesc;
    private TextView tvAlbum;
    private TextView tvSelect;

    /**
     * pageAdapter stays null until onItemClick runs. Code that reads it, such as onNextClick on
     * the PAGE step, only runs after that.
     */
    private AlbumAdapter albumAdapter;
    private PageAdapter pageAdapter;
    private ApplyAdapter applyAdapter;

    // Current wizard step: ALBUM, PAGE or APPLY
    private int step = ALBUM;

    public static final String TAG = "QuickCopyActivity";

    /**
     * onNextClick compares step with the literals 2 and 3, which match PAGE and APPLY.
     */
    public static final int ALBUM = 1;
    public static final int PAGE = 2;
    public static final int APPLY = 3;

    /**
     * This is the only IntentFactory instance, because the constructor is private.
     */
    public static final IntentFactory Companion = new IntentFactory();

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without an intent the adapters and click handler are never set up, and no album data is
        // requested.
        if (getIntent() == null) {
            return;
        }
        initTitleBar();
        setTitle(ResString.quick_copy_title);

        albumAdapter = new AlbumAdapter(this);
        applyAdapter = new ApplyAdapter(this);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvAlbum.setLayoutManager(layoutManager);
        rvAlbum.setAdapter(albumAdapter);

        rvApply.setLayoutManager(new GridLayoutManager(this, 3));
        rvApply.setAdapter(applyAdapter);

        initRightText(false, ResUtils.getString(ResString.str_share_h5_next));
        // The toggle decides what to do from the label onSelect last set, not from the counts. The
        // contains check keeps select-all from adding an item twice. Payload 2 lets ApplyAdapter
        // rebind only the selection state of each row.
        tvSelect.setOnClickListener(view -> {
            if (TextUtils.equals(tvSelect.getText(), ResUtils.getString(ResString.edit_un_select_all))) {
                applyAdapter.getSelectedItems().clear();
            } else {
                for (StudentAlbumItem studentAlbumItem: applyAdapter.getAll()) {
                    if (!applyAdapter.getSelectedItems().contains(studentAlbumItem)) {
                        applyAdapter.getSelectedItems().add(studentAlbumItem);
                    }
                }
            }
            onSelect();
            applyAdapter.notifyItemRangeChanged(0, applyAdapter.getItemCount(), 2);
        });

        // Album data arrives later in loadDataFinish.
        presenter.loadAlbumData();
    }

    @Override
    public void applyFail() {
        // The applying flag is reset on both outcomes, so a failed apply can be retried from the
        // APPLY step.
        presenter.setApplying(false);
        dismissLoadingDialog();
        ToastHelper.ensureInstance().showToast(this, ResString.str_apply_fail);
    }

    @Override
    public void applySuccess() {
        presenter.setApplying(false);
        dismissLoadingDialog();
        ToastHelper.ensureInstance().showToast(this, ResString.str_apply_success);
        finish();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The layout must be set before the lookups below, and all of this must run before
        // initData uses the views.
        setContentView(ResLayout.activity_quick_copy);
        View albumView = findViewById(ResId.rv_album);
        rvAlbum = (EmptyRecyclerView) albumView;
        View pageView = findViewById(ResId.rv_page);
        rvPage = (EmptyRecyclerView) pageView;
        View applyView = findViewById(ResId.rv_apply);
        rvApply = (EmptyRecyclerView) applyView;
        View containerView = findViewById(ResId.sv);
        svContainer = (FrameLayout) containerView;
        View progressView = findViewById(ResId.iv_progress);
        ivProgress = (ImageView) progressView;
        View descView = findViewById(ResId.tv_desc);
        tvDesc = (TextView) descView;
        View albumTitleView = findViewById(ResId.tv_album);
        tvAlbum = (TextView) albumTitleView;
        View selectView = findViewById(ResId.tv_select);
        tvSelect = (TextView) selectView;
    }

    @Override
    protected void onNextClick(View view) {
        super.onNextClick(view);
        // On the ALBUM step nothing happens, because moving forward from there is done by clicking
        // an album.
        int currentStep = this.step;
        if (currentStep != 2) {
            if (currentStep == 3) {
                // This blocks a second applyCopy while one is running. The flag is set before the
                // request and cleared in applySuccess or applyFail.
                if (presenter.isApplying()) {
                    ToastHelper.ensureInstance().showToast(this, ResString.quick_copy_apply_in);
                    return;
                }
                Collection selectedItems = applyAdapter.getSelectedItems();
                boolean expected = true;
                // This simply checks whether the selection is null or empty, in which case the
                // user is told to pick a target album.
                if ((selectedItems == null || selectedItems.isEmpty()) == expected) {
                    ToastHelper.ensureInstance().showToast(this, ResString.quick_copy_select_apply_album);
                    return;
                }
                presenter.setApplying(true);
                showLoadingDialog();
                presenter.applyCopy(pageAdapter.getSelectedPages(), applyAdapter.getSelectedItems());
            }
            return;
        }

        Collection selectedPages = pageAdapter.getSelectedPages();
        boolean hasPages = true;
        if (selectedPages == null || selectedPages.isEmpty()) {
            hasPages = false;
        }
        // With at least one page selected, the screen switches to the APPLY layout and the button
        // becomes "apply". The loading dialog shown here is closed in loadApplyDataFinish.
        if (hasPages) {
            setRightText(0, ResUtils.getString(ResString.apply));
            ivProgress.setBackgroundResource(ResDrawable.qc_progress_three);
            svContainer.setVisibility(View.GONE);
            rvAlbum.setVisibility(View.GONE);
            rvApply.setVisibility(View.VISIBLE);
            tvAlbum.setVisibility(View.VISIBLE);
            tvSelect.setVisibility(View.VISIBLE);
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(ResUtils.getString(ResString.quick_copy_three_tips));
            // step is set before the load request, so a back press while loading already returns
            // from APPLY to PAGE.
            step = 3;
            showLoadingDialog();
            presenter.loadApplyData(pageAdapter.getSelectedPages());
        } else {
            ToastHelper.ensureInstance().showToast(this, ResString.quick_copy_select_page);
        }
    }

    @Override
    public void loadApplyDataFinish(List<StudentAlbumItem> list) {
        dismissLoadingDialog();
        // Both lists are cleared first, so going back to PAGE and forward again replaces the
        // targets and earlier selections instead of adding to them.
        applyAdapter.getAll().clear();
        applyAdapter.getSelectedItems().clear();
        if (!list.isEmpty()) {
            applyAdapter.addAll((Collection<? extends StudentAlbumItem>) list);
        }
        applyAdapter.notifyDataSetChanged();
        // With an empty result, itemCount 0 equals selected size 0, so the label reads "unselect
        // all".
        onSelect();
    }

    @Override
    public void loadDataFinish(List<StudentAlbumItem> list) {
        // A null list is ignored. Otherwise items are appended, not replaced.
        if (list == null) {
            return;
        }
        albumAdapter.addAll(list);
        albumAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadPageFail() {
        ToastHelper.ensureInstance().showToast(this, ResString.str_web_load_failed_tips);
    }

    @Override
    public void loadPageSuccess(List<PageModel> list) {
        // Pages are appended to the adapter created in onItemClick, so each album starts with an
        // empty page list.
        pageAdapter.addAll(list);
        pageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back moves one step toward ALBUM and restores that step's views. Only on the ALBUM step
        // does it fall through to the default, which leaves the screen.
        int currentStep = step;
        if (currentStep != ALBUM) {
            if (currentStep == PAGE) {
                step = ALBUM;
                setRightText(8, "");
                svContainer.setVisibility(View.GONE);
                rvAlbum.setVisibility(View.VISIBLE);
                rvApply.setVisibility(View.GONE);
                tvAlbum.setVisibility(View.GONE);
                tvSelect.setVisibility(View.GONE);
                tvDesc.setVisibility(View.GONE);
                ivProgress.setBackgroundResource(ResDrawable.qc_progress_one);
            } else if (currentStep == APPLY) {
                step = PAGE;
                setRightText(0, ResUtils.getString(ResString.str_share_h5_next));
                svContainer.setVisibility(View.VISIBLE);
                rvAlbum.setVisibility(View.GONE);
                rvApply.setVisibility(View.GONE);
                tvAlbum.setVisibility(View.GONE);
                tvSelect.setVisibility(View.GONE);
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(ResUtils.getString(ResString.quick_copy_two_tips));
                ivProgress.setBackgroundResource(ResDrawable.qc_progress_two);
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!FeatureFlags.config.isEnabled()) {
            // finish() does not return early, so the rest of the lifecycle still runs for this
            // instance.
            finish();
        }
    }

    @Override
    protected QuickCopyPresenter onCreatePresenter() {
        return new QuickCopyPresenter(this);
    }

    @Override
    public void onItemClick(int i) {
        // Choosing an album always moves to PAGE and creates a new PageAdapter, which drops any
        // pages selected for an album chosen earlier.
        setRightText(0, getString(ResString.str_share_h5_next));
        ivProgress.setBackgroundResource(ResDrawable.qc_progress_two);
        rvAlbum.setVisibility(View.GONE);
        rvApply.setVisibility(View.GONE);
        svContainer.setVisibility(View.VISIBLE);
        tvAlbum.setVisibility(View.GONE);
        tvSelect.setVisibility(View.GONE);
        tvDesc.setVisibility(View.VISIBLE);
        tvDesc.setText(ResUtils.getString(ResString.quick_copy_two_tips));
        step = PAGE;
        pageAdapter = new PageAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvPage.setLayoutManager(linearLayoutManager);
        rvPage.setAdapter(pageAdapter);
        QuickCopyPresenter presenter = this.presenter;
        // The clicked position is turned back into its StudentAlbumItem, and that item's pages are
        // then requested from the presenter.
        Object item = albumAdapter.getItem(i);
        presenter.loadPage((StudentAlbumItem) item);
    }

    @Override
    public void onPageStateChanged(String orderId) {
        // Only the first album whose orderId matches is refreshed, with payload 1. If none
        // matches, nothing changes.
        Collection all = albumAdapter.getAll();
        int size = all.size();
        for (int i = 0; i < size; i++) {
            StudentAlbumItem studentAlbumItem = (StudentAlbumItem) albumAdapter.getAll().get(i);
            if (Objects.equals(studentAlbumItem.getOrderId(), orderId)) {
                albumAdapter.notifyItemChanged(i, 1);
                return;
            }
        }
    }

    @Override
    public void onProgressChanged(ProgressInfo progressInfo) {
        Collection all = albumAdapter.getAll();
        int size = all.size();
        for (int i = 0; i < size; i++) {
            StudentAlbumItem studentAlbumItem = (StudentAlbumItem) albumAdapter.getAll().get(i);
            // A row matches only when the order, album and child ids are all equal. The stored
            // progress is set to -1.0f before the row is rebound with the ProgressInfo as payload.
            // The loop stops at the first match.
            if (Objects.equals(studentAlbumItem.getOrderId(), progressInfo.getOrderId()) && Objects.equals(studentAlbumItem.getAlbumId(), progressInfo.getAlbumId()) && Objects.equals(studentAlbumItem.getChildId(), progressInfo.getChildId())) {
                studentAlbumItem.setProgress(-1.0f);
                albumAdapter.notifyItemChanged(i, progressInfo);
                return;
            }
        }
    }

    @Override
    public void onSelect() {
        Drawable drawable;
        // The label flips to "unselect all" when every item is selected. For example, with 5 items
        // and 5 selected it reads "unselect all", and with 5 items and 3 selected it reads "select
        // all". The click handler on tvSelect depends on this text.
        if (applyAdapter.getItemCount() == applyAdapter.getSelectedItems().size()) {
            tvSelect.setText(ResUtils.getString(ResString.edit_un_select_all));
            drawable = ResUtils.getDrawable(ResDrawable.bg_edit_photo_selected);
        } else {
            tvSelect.setText(ResUtils.getString(ResString.edit_select_all));
            drawable =  ResUtils.getDrawable(ResDrawable.bg_edit_photo_un_selected);
        }
        tvSelect.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * The intent has no extras. initData only checks that an intent exists.
     */
    public static final Intent newIntent(Context context) {
        return Companion.createIntent(context);
    }

    public static final class IntentFactory {
        private IntentFactory() {
        }

        public final Intent createIntent(Context context) {
            return new Intent(context, QuickCopyActivity.class);
        }
    }

    /**
     * Views found by id are cached here. The map is created on first lookup.
     */
    private HashMap _$_findViewCache;

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public android.view.View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        // A null result from findViewById is stored too, but get still returns null for it, so the
        // next call looks the id up again.
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
