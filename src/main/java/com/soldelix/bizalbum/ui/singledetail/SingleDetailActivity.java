/*
 * Shows an album's pages in a swipeable pager, kept in step with a seek bar and a set of progress
 * and last-edit labels. A presenter loads the pages and calls back into showItems, showElement,
 * showPage, showLoadError and showCommitResult or showCommitError, which update the adapter's list
 * and the labels. The adapter list is the shared state that every click handler reads through the
 * pager's current position. Edit actions pass their data through ItemRepository before launching
 * the next screen. A counter of edit launches decides when a tips banner appears on resume. The
 * toolbar's right action commits all pages through the presenter.
 */
package com.soldelix.bizalbum.ui.singledetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.soldelix.bizalbum.model.SingleDetailItem;
import com.soldelix.bizalbum.ui.edittext.EditTextActivity;
import com.soldelix.bizalbum.ui.preview.PreViewActivity;
import com.soldelix.bizalbum.ui.singleedit.SingleEditActivity;
import com.soldelix.bizalbum.ui.updaterecord.UpdateRecordActivity;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.util.ItemRepository;
import com.soldelix.tonot.uibase.util.ToastHelper;

import app.core.album.R;
import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;
import app.album.download.ThemeSelectDialog;
import app.album.ui.AlbumItemViews;
import app.album.ui.AlbumTypeMapper;
import app.base.display.AppUtils;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/album/singleDetail")
public final class SingleDetailActivity extends PresenterActivity<SingleDetailPresenter> implements SingleDetailView {

    static {
        // Companion declares no members, and the instance created here is never stored.
        new Companion();
    }

    /**
     * Its data list is the single source of pages; every handler indexes it with the pager's
     * current item.
     */
    private SingleDetailAdapter mAdapter;

    private TextView mTvClose;
    private TextView mTvCurrentProgress;
    private TextView mTvEditText;
    private TextView mTvLastEdit;
    private TextView mTvPage;
    private TextView mTvPhoto;
    private TextView mTvProgress;
    private TextView mTvSelectPhoto;
    private TextView mTvSingleEdit;
    private TextView mTvText;
    private TextView mTvTips;
    private TextView mTvTotalProgress;
    private TextView mTvUpdate;
    /**
     * Counts edit screens opened since the tips banner was last closed; onResume shows the banner
     * once it reaches 3, and the close button resets it to 0.
     */
    private int editCount;
    private AppCompatSeekBar mSeekbar;

    /**
     * Page positions match adapter indexes and seek bar progress values one to one.
     */
    private ViewPager2 mViewPager;

    // Counts the finished elements off the main thread and shows the overall ratio.
    private void updateTotalProgress() {
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                // One-element arrays let the UI runnable below read counts totalled in this outer
                // runnable.
                final float[] total = new float[1];
                total[0] = 0.0f;
                final float[] done = new float[1];
                done[0] = 0.0f;
                // Reads the adapter list from the worker thread, counting every element of every
                // page; an element counts as done only when its edited flag is 1.
                for (SingleDetailItem singleDetailItem : mAdapter.getData()) {
                    for (ElementRelationInfo elementRelationInfo : singleDetailItem.getElementRelationInfos()) {
                        total[0] += 1.0f;
                        if (elementRelationInfo.getEdited() == 1) {
                            done[0] += 1.0f;
                        }
                    }
                }
                SingleDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        float sum = done[0] + total[0];
                        float doneCount = done[0];
                        float ratio = 0.0f;
                        // With no elements at all both counts are 0, so ratio stays 0 and the
                        // labels use the incomplete styling.
                        if (sum > 0) {
                            // Example: 3 edited out of 4 elements gives 0.75, which falls into the
                            // else branch below; 4 of 4 gives 1.0 and takes the first branch.
                            ratio = doneCount / total[0];
                        }
                        Drawable back;
                        // The first branch uses the ic_arrow_right_00cac4 arrow and color_ff1fd3e0
                        // text; any ratio below 1 uses ic_arrow_right_red and color_ff5e54.
                        if (ratio >= ((float) 1)) {
                            back = AppUtils.getDrawable(R.drawable.ic_arrow_right_00cac4);
                            mTvTotalProgress.setTextColor(AppUtils.getColor(R.color.color_ff1fd3e0));
                            mTvPage.setTextColor(AppUtils.getColor(R.color.color_ff1fd3e0));
                        } else {
                            back = AppUtils.getDrawable(R.drawable.ic_arrow_right_red);
                            mTvPage.setTextColor(AppUtils.getColor(R.color.color_ffff5e54));
                            mTvTotalProgress.setTextColor(AppUtils.getColor(R.color.color_ffff5e54));
                        }
                        mTvPage.setCompoundDrawables(null, null, back, null);
                        // The percentage text comes from AlbumTypeMapper.formatPercent applied to
                        // the 0 to 1 ratio.
                        mTvTotalProgress.setText(AppUtils.getFormattedString(R.string.theme_mode_dialog_progress, AlbumTypeMapper.formatPercent(ratio)));
                    }
                });
            }
        });
    }

    /**
     * Opens the text editor for all pages; i is passed through as the mode, 1 from the
     * select-photo button and the page dialog, 0 from the edit-text button.
     */
    private void startEditTextFor(int i) {
        String theme;
        // The theme comes from the page at the current position; an out-of-range position or a
        // null item falls back to an empty theme string.
        if (this.mViewPager.getCurrentItem() < this.mAdapter.getData().size()) {
            SingleDetailItem item = this.mAdapter.getData().get(this.mViewPager.getCurrentItem());
            if (item != null) {
                theme = String.valueOf(item.getPageInfo().getTheme());
            } else {
                theme = "";
            }
        } else {
            theme = "";
        }
        startActivity(EditTextActivity.intentBuilder.createIntent(this, this.mAdapter.getData(), i, theme, String.valueOf(this.presenter.getAlbumId())));
    }

    /**
     * Refreshes the per-page labels for pager position i and ignores positions past the end of the
     * list.
     */
    private void showPageInfo(int i) {
        if (i < this.mAdapter.getData().size()) {
            SingleDetailItem singleDetailItem = this.mAdapter.getData().get(i);
            // Moving the seek bar here keeps it aligned when the page changes by swiping.
            this.mSeekbar.setProgress(i);
            PageInfo pageInfo = singleDetailItem.getPageInfo();
            if (pageInfo != null) {
                // A last-modified time of 0 shows the empty-editor string instead of a user name
                // and date.
                if (pageInfo.getLastModifiedTime() == 0L) {
                    this.mTvLastEdit.setText(AppUtils.getString2(R.string.str_last_edit_person_empty));
                } else {
                    this.mTvLastEdit.setText(AppUtils.getFormattedString(R.string.str_last_edit_person, pageInfo.getLastModifiedUser(), DateUtils2.formatDateTime(pageInfo.getLastModifiedTime())));
                }
                AlbumItemViews albumItemViews = AlbumItemViews.INSTANCE;
                List<ElementRelationInfo> elementRelationInfos = singleDetailItem.getElementRelationInfos();
                albumItemViews.bindProgress(this.mTvProgress, this.mTvPhoto, this.mTvText, elementRelationInfos);
            }
            // Shows the 1-based position against the presenter's item count, e.g. position 0 of 12
            // pages reads as 1 and 12.
            this.mTvCurrentProgress.setText(AppUtils.getFormattedString(R.string.str_current_progress, Integer.valueOf(i + 1), Integer.valueOf(this.presenter.getItemCount())));
        }
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // -1 is RESULT_OK; request 100 comes from the preview opened on item click and from the
        // edit screen launched below, so each successful return opens the editor again for the
        // current page.
        if (i2 == -1 && i == 100) {
            if (this.mViewPager.getCurrentItem() < this.mAdapter.getItemCount()) {
                SingleDetailItem item = this.mAdapter.getData().get(this.mViewPager.getCurrentItem());
                // Non-zero page types hand over only the PageInfo and use edit mode 2; type 0
                // hands over the whole SingleDetailItem with mode 0.
                if (item.getPageInfo().getType() != 0) {
                    ItemRepository.setItems(CollectionsKt.listOf(new PageInfo[]{item.getPageInfo()}));
                    startActivityForResult(SingleEditActivity.LAUNCHER.buildIntent(this, 2, false, String.valueOf(this.presenter.getAlbumId())), 100);
                } else {
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(this.mAdapter.getData().get(this.mViewPager.getCurrentItem()));
                    ItemRepository.setItems(arrayList);
                    startActivityForResult(SingleEditActivity.LAUNCHER.buildIntent(this, 0, false, String.valueOf(this.presenter.getAlbumId())), 100);
                }
                this.editCount++;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Three or more edit launches make the tips banner and its close button visible each time
        // the screen resumes.
        if (this.editCount >= 3) {
            this.mTvTips.setVisibility(View.VISIBLE);
            this.mTvClose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected SingleDetailPresenter createPresenter() {
        return new SingleDetailPresenter(this);
    }

    @Override
    protected void onRightTextClick(View view) {
        super.onRightTextClick(view);
        // A commit already in progress only shows a toast, so repeated taps do not start a second
        // commit.
        if (this.presenter.isCommitting()) {
            ToastHelper.getInstance().show(this, R.string.smart_loading);
            return;
        }
        showDefaultLoading();
        SingleDetailPresenter presenter = this.presenter;
        List<SingleDetailItem> data = this.mAdapter.getData();
        // Sends every page, not only the visible one; the presenter answers through
        // showCommitResult or showCommitError.
        presenter.commitItems(data);
    }

    @Override
    public void showCommitError() {
        // Hides the loading view that onRightTextClick showed.
        ToastHelper.getInstance().show(this, R.string.smart_publish_fail);
        dismissLoading();
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        initToolbar();
        // Starts empty; showItems later replaces the list with the loaded pages.
        this.mAdapter = new SingleDetailAdapter(new ArrayList());
        this.mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                int size = mAdapter.getData().size();
                // Finds the pager's current position in the list, so a tap opens the preview for
                // the visible page no matter which view reported the click.
                for (int i2 = 0; i2 < size; i2++) {
                    if (i2 == mViewPager.getCurrentItem()) {
                        SingleDetailItem singleDetailItem = mAdapter.getData().get(i2);
                        FragmentActivity activity = SingleDetailActivity.this;
                        PreViewActivity.Companion companion = PreViewActivity.Companion;
                        // Request 100 routes a successful return into onActivityResult, which
                        // chains into the single-page editor.
                        activity.startActivityForResult(companion.createIntent(activity, singleDetailItem.getOrderId(), singleDetailItem.getSheetId(), singleDetailItem.getAlbumId(), singleDetailItem.getChildId(), singleDetailItem.getPageInfo().getPageId(), singleDetailItem.getPageInfo().getDiff(), true), 100);
                        return;
                    }
                }
            }
        });
        // Keeps up to two pages on each side of the visible one laid out.
        this.mViewPager.setOffscreenPageLimit(2);
        this.mViewPager.setAdapter(this.mAdapter);
        this.mViewPager.setNestedScrollingEnabled(true);
        this.mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int i) {
                super.onPageSelected(i);
                // Each selected page, whether reached by swipe, seek bar or setCurrentItem,
                // refreshes the labels through showPageInfo.
                showPageInfo(i);
            }
        });
        this.mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                // Also fires for progress set in code, so showPageInfo's setProgress call
                // re-targets the pager; jumping without animation avoids scrolling through every
                // page between.
                mViewPager.setCurrentItem(i, false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.mTvSelectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                startEditTextFor(1);
            }
        });
        this.mTvEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                startEditTextFor(0);
            }
        });
        this.mTvSingleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Guards against a position past the loaded data, e.g. before showItems has run.
                if (mViewPager.getCurrentItem() < mAdapter.getItemCount()) {
                    SingleDetailItem singleDetailItem = mAdapter.getData().get(mViewPager.getCurrentItem());
                    if (singleDetailItem.getPageInfo().getType() != 0) {
                        ItemRepository.setItems(CollectionsKt.listOf(new PageInfo[]{singleDetailItem.getPageInfo()}));
                        // This path goes through ARouter with plain navigation, so its return does
                        // not reach onActivityResult.
                        ARouter.getInstance().build("/album/singleEdit").withInt("type", 2).withString("classId", presenter.getAlbumId()).navigation();
                    } else {
                        ArrayList arrayList = new ArrayList();
                        arrayList.add(mAdapter.getData().get(mViewPager.getCurrentItem()));
                        ItemRepository.setItems(arrayList);
                        SingleDetailActivity singleDetailActivity = SingleDetailActivity.this;
                        // Started without a request code, so unlike the launch in onActivityResult
                        // this does not chain into another edit.
                        singleDetailActivity.startActivity(SingleEditActivity.LAUNCHER.buildIntent(singleDetailActivity, 0, false, String.valueOf(singleDetailActivity.presenter.getAlbumId())));
                    }
                    // Both branches count toward the tips threshold checked in onResume.
                    editCount++;
                }
            }
        });
        this.mTvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (mViewPager.getCurrentItem() < mAdapter.getItemCount()) {
                    Object obj = mAdapter.getData().get(mViewPager.getCurrentItem());
                    PageInfo pageInfo = ((SingleDetailItem) obj).getPageInfo();
                    Activity activity = SingleDetailActivity.this;
                    UpdateRecordActivity.IntentFactory factory = UpdateRecordActivity.companion;
                    String orderId = pageInfo.getOrderId();
                    String albumId = pageInfo.getAlbumId();
                    String childId = presenter.getChildId();
                    // A missing child id throws here before the update-record screen is started.
                    if (childId == null) {
                        throw new NullPointerException();
                    }
                    // Marks the page as tagged when its tag value is greater than 0 and passes the
                    // presenter's editable flag along.
                    activity.startActivity(factory.createIntent(activity, orderId, albumId, childId, pageInfo.getSheetId(), pageInfo.getPageId(), Boolean.valueOf(pageInfo.getTag() > 0), Boolean.valueOf(presenter.isEditable())));
                }
            }
        });
        // Giving the banner a listener makes it clickable, so taps on it are consumed without any
        // action.
        this.mTvTips.setOnClickListener(NoOpClickListener.INSTANCE);
        this.mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Resetting the counter keeps onResume from showing the banner again until three
                // more edit launches.
                editCount = 0;
                mTvClose.setVisibility(View.GONE);
                mTvTips.setVisibility(View.GONE);
            }
        });
        showDefaultLoading();
        // Extras are copied into the presenter under the keys shown; is_edit defaults to true when
        // absent.
        this.presenter.setUserId(getIntent().getStringExtra("album_id"));
        this.presenter.setChildId(getIntent().getStringExtra("child_id"));
        this.presenter.setAlbumId(getIntent().getStringExtra("classId"));
        this.presenter.setSheetId(getIntent().getStringExtra("order_id"));
        this.presenter.setEditable(getIntent().getBooleanExtra("is_edit", true));
        // The from extra matters only for read-only screens, where 1 triggers a toast that the
        // album is already committed.
        int intExtra = getIntent().getIntExtra("from", 0);
        if (this.presenter.isEditable()) {
            this.mTvEditText.setVisibility(View.VISIBLE);
            this.mTvSelectPhoto.setVisibility(View.VISIBLE);
            this.mTvSingleEdit.setVisibility(View.VISIBLE);
            this.mTvUpdate.setVisibility(View.VISIBLE);
            this.mTvPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The theme dialog reads all pages from ItemRepository, so they are stored
                    // before it is created.
                    ItemRepository.setItems(mAdapter.getData());
                    ThemeSelectDialog themeSelectDialog = new ThemeSelectDialog(SingleDetailActivity.this, 1);
                    themeSelectDialog.setSelectListener(new ThemeSelectDialog.ThemeSelectListener() {
                        @Override
                        public final void onThemeSelected(String str) {
                            int size = mAdapter.getData().size();
                            // Jumps to the first page whose page id equals the chosen id and opens
                            // the text editor there in mode 1; an id with no match does nothing.
                            for (int i = 0; i < size; i++) {
                                SingleDetailItem singleDetailItem = mAdapter.getData().get(i);
                                if (singleDetailItem.getPageInfo() != null && TextUtils.equals(str, singleDetailItem.getPageInfo().getPageId())) {
                                    mViewPager.setCurrentItem(i, false);
                                    SingleDetailActivity activity = SingleDetailActivity.this;
                                    activity.startActivity(EditTextActivity.intentBuilder.createIntent(activity, mAdapter.getData(), 1, String.valueOf(singleDetailItem.getPageInfo().getTheme()), String.valueOf(presenter.getAlbumId())));
                                    return;
                                }
                            }
                        }
                    });
                    themeSelectDialog.show();
                }
            });
        } else if (intExtra == 1) {
            ToastHelper.getInstance().show(this, R.string.str_album_is_commit_not_edit);
        }
        this.presenter.loadItems();
    }

    @Override
    protected void initViews(Bundle bundle) {
        super.initViews(bundle);
        // The layout must be set before the lookups below, and initData relies on all these fields
        // being bound.
        setContentView(R.layout.activity_single_detail);
        View findViewById = findViewById(R.id.tv_progress);
        this.mTvProgress = (TextView) findViewById;
        View findViewById2 = findViewById(R.id.tv_total);
        this.mTvTotalProgress = (TextView) findViewById2;
        View findViewById3 = findViewById(R.id.tv_photo);
        this.mTvPhoto = (TextView) findViewById3;
        View findViewById4 = findViewById(R.id.tv_text);
        this.mTvText = (TextView) findViewById4;
        View findViewById5 = findViewById(R.id.tv_single_edit);
        this.mTvSingleEdit = (TextView) findViewById5;
        View findViewById6 = findViewById(R.id.tv_update);
        this.mTvUpdate = (TextView) findViewById6;
        View findViewById7 = findViewById(R.id.tv_last_edit);
        this.mTvLastEdit = (TextView) findViewById7;
        View findViewById8 = findViewById(R.id.tv_current_progress);
        this.mTvCurrentProgress = (TextView) findViewById8;
        View findViewById9 = findViewById(R.id.tv_select_photo);
        this.mTvSelectPhoto = (TextView) findViewById9;
        View findViewById10 = findViewById(R.id.tv_edit_text);
        this.mTvEditText = (TextView) findViewById10;
        View findViewById11 = findViewById(R.id.seekbar);
        this.mSeekbar = (AppCompatSeekBar) findViewById11;
        View findViewById12 = findViewById(R.id.view_pager);
        this.mViewPager = (ViewPager2) findViewById12;
        View findViewById13 = findViewById(R.id.tv_page);
        this.mTvPage = (TextView) findViewById13;
        View findViewById14 = findViewById(R.id.tv_tips);
        this.mTvTips = (TextView) findViewById14;
        View findViewById15 = findViewById(R.id.tv_close);
        this.mTvClose = (TextView) findViewById15;
    }

    @Override
    public void showLoadError() {
        dismissLoading();
        ToastHelper.getInstance().show(this, R.string.str_web_load_failed_tips);
    }

    @Override
    public void showItems(List<SingleDetailItem> list) {
        dismissLoading();
        // Replaces the adapter list with the loaded pages; later showElement and showPage calls
        // modify items inside this list.
        this.mAdapter.setNewData(list);
        setToolbarTitle(this.presenter.getSheetName());
        if (!list.isEmpty()) {
            if (this.presenter.isEditable()) {
                // Only editable albums get the save-and-upload action that leads to
                // onRightTextClick.
                setRightTextWithSize(true, AppUtils.getString2(R.string.str_save_to_upload), R.drawable.bg_1fd3e0_round_100, 12);
            }
            // Max is count minus one so progress values 0 to n-1 match pager positions, e.g. 12
            // pages give max 11; a count of 0 gives 0.
            this.mSeekbar.setMax(this.presenter.getItemCount() > 0 ? this.presenter.getItemCount() - 1 : 0);
            // Selecting position 0 triggers onPageSelected, which fills the page labels.
            this.mViewPager.setCurrentItem(0, false);
        }
        // Runs even for an empty list, so the total label still shows 0.
        updateTotalProgress();
    }

    @Override
    public void showElement(final ElementRelationInfo elementRelationInfo) {
        int size = this.mAdapter.getData().size();
        for (int i2 = 0; i2 < size; i2++) {
            final SingleDetailItem singleDetailItem = this.mAdapter.getData().get(i2);
            // A page matches when album, child, order and page ids all agree, with the page's
            // child id compared against the element's user id.
            if (TextUtils.equals(singleDetailItem.getAlbumId(), elementRelationInfo.getAlbumId())
                    && TextUtils.equals(singleDetailItem.getChildId(), elementRelationInfo.getUserId())
                    && TextUtils.equals(singleDetailItem.getOrderId(), elementRelationInfo.getOrderId())
                    && TextUtils.equals(singleDetailItem.getPageInfo().getPageId(), elementRelationInfo.getPageId())) {
                int size2 = singleDetailItem.getElementRelationInfos().size();
                for (int i3 = 0; i3 < size2; i3++) {
                    // Elements are matched by child element id; only the first matching page and
                    // element are used, and an unmatched element leaves everything unchanged.
                    if (TextUtils.equals(singleDetailItem.getElementRelationInfos().get(i3).getChildElementId(), elementRelationInfo.getChildElementId())) {
                        final int elementIndex = i3;
                        final int itemIndex = i2;
                        runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                // The swap and every view update are posted to the UI thread, and
                                // the total is recounted from the updated list.
                                singleDetailItem.getElementRelationInfos().set(elementIndex, elementRelationInfo);
                                updateTotalProgress();
                                // Per-page labels are refreshed only when the changed page is the
                                // one on screen; other pages update when they are next selected.
                                if (mViewPager.getCurrentItem() == itemIndex) {
                                    if (singleDetailItem.getPageInfo().getLastModifiedTime() == 0L) {
                                        mTvLastEdit.setText(AppUtils.getString2(R.string.str_last_edit_person_empty));
                                    } else {
                                        TextView tvLastEdit = mTvLastEdit;
                                        int resId = R.string.str_last_edit_person;
                                        Object[] args = new Object[2];
                                        args[0] = singleDetailItem.getPageInfo().getLastModifiedUser();
                                        args[1] = DateUtils2.formatDateTime(singleDetailItem.getPageInfo().getLastModifiedTime());
                                        tvLastEdit.setText(AppUtils.getFormattedString(resId, args));
                                    }
                                    AlbumItemViews albumItemViews = AlbumItemViews.INSTANCE;
                                    List<ElementRelationInfo> elementRelationInfos = singleDetailItem.getElementRelationInfos();
                                    albumItemViews.bindProgress(mTvProgress, mTvPhoto, mTvText, elementRelationInfos);
                                }
                            }
                        });
                        return;
                    }
                }
                // A matching page without the element stops the search without looking at later
                // pages.
                return;
            }
        }
    }

    @Override
    public void showCommitResult(ArrayList<PublishInfo> arrayList) {
        dismissLoading();
        // An empty result means nothing was published; clearing the committing flag lets the user
        // try saving again.
        if (arrayList.isEmpty()) {
            this.presenter.setCommitting(false);
            ToastHelper.getInstance().show(this, R.string.str_album_not_publish);
            return;
        }
        ToastHelper.getInstance().show(this, R.string.publish_finish);
        // A non-empty result closes the screen after the success toast.
        finish();
    }

    @Override
    public void showPage(PageInfo pageInfo) {
        // A null page is ignored.
        if (pageInfo != null) {
            int size = this.mAdapter.getData().size();
            for (int i = 0; i < size; i++) {
                SingleDetailItem singleDetailItem = this.mAdapter.getData().get(i);
                // Matching uses album, sheet, child, order and page ids, with the item's child id
                // compared against the page's user id.
                if (TextUtils.equals(singleDetailItem.getAlbumId(), pageInfo.getAlbumId())
                        && TextUtils.equals(singleDetailItem.getSheetId(), pageInfo.getSheetId())
                        && TextUtils.equals(singleDetailItem.getChildId(), pageInfo.getUserId())
                        && TextUtils.equals(singleDetailItem.getOrderId(), pageInfo.getOrderId())
                        && TextUtils.equals(singleDetailItem.getPageInfo().getPageId(), pageInfo.getPageId())) {
                    singleDetailItem.setPageInfo(pageInfo);
                    // The payload 0 asks the adapter for a partial rebind of that one page rather
                    // than a full redraw.
                    this.mAdapter.notifyItemChanged(i, Integer.valueOf(0));
                    return;
                }
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
