/*
 * Activity that, for one order, shows a student tab and, when maxCount is above 1, a theme tab,
 * then publishes the chosen pages. It reads class, child and order ids from the intent, closes at
 * once when there is no order id, and asks ChooseModePresenter to load the order. The
 * ChooseModeView methods here build the tabs, show dialogs and drive a publish progress bar. Back
 * and the upload-all text only show loading and call the presenter. showBackDialog and
 * showUploadAllDialog take a count and choose between closing, a toast and a confirm dialog.
 */
package com.soldelix.bizalbum.ui.choosemode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.bizalbum.model.AlbumItem;
import com.soldelix.bizalbum.model.FontItem;
import com.soldelix.bizalbum.model.ThemeModeItem;
import com.soldelix.bizalbum.ui.choosemode.student.StudentModeFragment;
import com.soldelix.bizalbum.ui.choosemode.theme.ThemeModeFragment;
import com.soldelix.bizalbum.ui.choosemode.theme.dialog.ThemeModeDialog;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.dialog.CommonDialog;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.soldelix.tonot.uibase.widget.ScaleTransitionPagerTitleView;

import app.res2.DrawableRes;
import app.res2.LayoutIds;
import app.res2.ResId;
import app.res2.StringResourceIds;
import app.album.download.DownloadPackDialog;
import app.base.display.AppUtils;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.ImageOptions;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 选择模式界面
 */
@Route(path = "/album/choose")
public final class ChooseModeActivity extends PresenterActivity<ChooseModePresenter> implements ChooseModeView, View.OnClickListener {

    private MagicIndicator mIndicator;
    private ViewPager mViewPager;
    /**
     * Button that opens the theme dialog. It is visible only while the second page is selected.
     */
    private View mLocateTheme;

    /**
     * Shows the loading animation inside mLlLoading, which covers the page until the order data is
     * handled.
     */
    private ImageView mIvLoading;
    private View mLlLoading;

    private View mPublishProgressLayout;
    private TextView mPublishProgressTv;
    private TextView mPublishCheckTv;

    private final List<Fragment> mFragments = new ArrayList<>();

    /**
     * Ids default to an empty string rather than null, so the fragment factories and
     * loadChildOrder always receive a non-null value.
     */
    private String mClassId = "";
    private String mChildId = "";
    private String mOrderId = "";

    private ThemeModeFragment mThemeView;
    /**
     * Created on the first click of mLocateTheme and reused after that. onDestroy dismisses it.
     */
    private ThemeModeDialog mThemeDialog;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        Intent intent = getIntent();
        // Each extra re-reads getIntent and null-checks it, so a missing intent leaves every value
        // null, which later becomes an empty string.
        String classId = null;
        if (intent != null) {
            classId = intent.getStringExtra("classId");
        }

        intent = getIntent();
        String childId = null;
        if (intent != null) {
            childId = intent.getStringExtra("child_id");
        }

        intent = getIntent();
        String orderId = null;
        if (intent != null) {
            orderId = intent.getStringExtra("order_id");
        }

        intent = getIntent();
        String title = null;
        if (intent != null) {
            title = intent.getStringExtra("title");
        }
        setToolbarTitle(title);

        // Null and empty values are both folded into an empty string, so the later checks only
        // need TextUtils.isEmpty.
        mClassId = classId == null || classId.length() == 0 ? "" : classId;
        mChildId = childId == null || childId.length() == 0 ? "" : childId;
        mOrderId = orderId == null || orderId.length() == 0 ? "" : orderId;

        // Without an order id there is nothing to load, so the screen closes before the school
        // name and the loading state are set.
        if (TextUtils.isEmpty(mOrderId)) {
            finish();
            return;
        }

        intent = getIntent();
        String quotationName = null;
        if (intent != null) {
            quotationName = intent.getStringExtra("quotation_name");
        }
        // A missing quotation name becomes an empty string, so the presenter never receives null.
        presenter.setSchoolName(quotationName != null ? quotationName : "");

        // mLlLoading is assigned in initViews, so this line relies on initViews having run before
        // initData.
        mLlLoading.setVisibility(View.VISIBLE);
        presenter.loadChildOrder(mClassId, mChildId, mOrderId);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The content view is set first, so every findViewById below, and every later callback
        // that uses these views, depends on this running first.
        setContentView(LayoutIds.activity_choose_mode);

        initToolbar();

        mIndicator = findViewById(ResId.tab_layout);
        findViewById(ResId.divider);
        mViewPager = findViewById(ResId.view_pager);
        mLocateTheme = findViewById(ResId.locate_theme);
        mPublishProgressLayout = findViewById(ResId.ll_progress);
        mPublishProgressTv = findViewById(ResId.publish_progress);
        mPublishCheckTv = findViewById(ResId.publish_check);
        mLlLoading = findViewById(ResId.ll_loading);
        mIvLoading = findViewById(ResId.iv_loading);

        // Tapping the progress bar opens the upload list route, with this activity as the
        // navigation context.
        mPublishProgressLayout.setOnClickListener(v -> ARouter.getInstance().build("/biz/uploadList").navigation(ChooseModeActivity.this));

        mLocateTheme.setOnClickListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 1 is the theme page, which exists only when setupTabs added it, so with
                // one tab the button never shows.
                mLocateTheme.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);

        // Loads the loading drawable into mIvLoading through the shared ImageLoader service, with
        // memory cache enabled.
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setTag(DrawableRes.ic_album_loading_transparent);
        builder.enableMemoryCache();
        builder.setTarget(mIvLoading);
        imageLoader.displayImage(builder.build());

    }

    @Override
    public void setSubtitle(String title) {
        Toolbar mToolbar = this.toolbar;
        mToolbar.setSubtitle(title);
    }

    @Override
    protected void onRightTextClick(View view) {
        // The right text is the upload-all action added in setupTabs. Clicking it only shows
        // loading and asks the presenter for a page count. It publishes nothing itself.
        super.onRightTextClick(view);
        showDefaultLoading();
        presenter.refreshPageCount();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the screen directly. It shows loading and asks
        // for the selected count. Closing is left to finish calls such as those in showBackDialog.
        showDefaultLoading();
        presenter.refreshSelectedCount();
    }

    @Override
    public void onClick(View v) {
        // The dialog is built once around mThemeView, which setupTabs assigns. Its items are
        // reloaded from the fragment on every click, so the dialog reflects the fragment's current
        // list.
        if (mThemeDialog == null) {
            mThemeDialog = new ThemeModeDialog(this, mThemeView);
        }
        if (mThemeDialog != null) {
            List<ThemeModeItem> data = mThemeView.getAllItems();
            mThemeDialog.setItems(data);
        }
        if (mThemeDialog != null) {
            mThemeDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the theme dialog from outliving the activity window.
        if (mThemeDialog != null) {
            mThemeDialog.dismiss();
        }
    }

    @Override
    protected ChooseModePresenter createPresenter() {
        return new ChooseModePresenter(this);
    }

    @Override
    public void showNetworkError() {
        ToastHelper.getInstance().show(this, StringResourceIds.network_failed);
        // Hides the full-page loading layout so that a failed load does not leave the animation on
        // screen.
        mLlLoading.setVisibility(View.GONE);
    }

    @Override
    public void showUploadAllDialog(int count) {
        dismissLoading();
        // With zero pages there is nothing to upload, so a toast replaces the dialog.
        if (count == 0) {
            ToastHelper.getInstance().show(this, StringResourceIds.choose_mode_upload_all_empty);
            return;
        }
        SpannableStringBuilder spanString = new SpannableStringBuilder(AppUtils.getString2(StringResourceIds.choose_mode_upload_all_message));
        // Colors characters 6 to 17 of the message. The range is fixed, so it must fit the length
        // and wording of that string resource.
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5E54")), 6, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(this);
        dialogBuilder.setTitle(StringResourceIds.choose_mode_upload_all_title);
        dialogBuilder.setMessage(spanString);
        dialogBuilder.setPositiveButton(StringResourceIds.effect_ensure, (dialog, which) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            showDefaultLoading();
            // Passes false here, while the back dialog's upload button passes true.
            presenter.publishSelected(false);
        });
        dialogBuilder.setNegativeButton(StringResourceIds.str_cancel, (dialog, which) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        dialogBuilder.build().show();
    }

    @Override
    public void setupTabs(boolean allowUploadFreeAlbum, int maxCount) {
        //添加右上角立即上传
        if (!allowUploadFreeAlbum) {
            // Without free-album upload, the upload-all text is not added and a network-failed
            // toast shows instead, but the tabs are still built below.
            ToastHelper.getInstance().show(this, StringResourceIds.network_failed);
        } else {
            setRightText(true, AppUtils.getString2(StringResourceIds.choose_mode_upload_all), DrawableRes.bg_1fd3e0_round_100);
        }

        // The student page is always first, which matches the index 0 title chosen in
        // getTitleView.
        mFragments.add(StudentModeFragment.FACTORY.newInstance(mClassId));
        // The theme fragment is always created, even when it is not shown as a tab, so onClick in
        // the theme dialog always has a fragment to read.
        mThemeView = ThemeModeFragment.factory.newInstance(mClassId);

        // For example, maxCount 1 gives only the student tab, and maxCount 2 or more adds the
        // theme tab at index 1.
        if ((maxCount > 1)) {
            mFragments.add(mThemeView);
        }

        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The navigator and the pager adapter both read mFragments, so there are always as
                // many titles as pages.
                return mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ScaleTransitionPagerTitleView pagerTitleView = new ScaleTransitionPagerTitleView(context);

                // Any index other than 0 gets the theme title, which fits because at most two
                // pages are added.
                pagerTitleView.setText(index == 0 ? StringResourceIds.choose_mode_student : StringResourceIds.choose_mode_theme);

                pagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
            }
        });
        mIndicator.setNavigator(navigator);
        mViewPager.setAdapter(new ChooseModePagerAdapter(getSupportFragmentManager()));
        // Binding keeps the indicator in step with swipes, while each title's click listener
        // handles taps.
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    @Override
    public void onUploadFinished(boolean isUploadAll) {
        dismissLoading();
        // Only an upload of everything closes the screen. A partial upload leaves it open.
        if (isUploadAll) {
            finish();
        }
    }

    @Override
    public void showBackDialog(int count) {
        dismissLoading();
        // With nothing selected, Back closes the screen right away with no prompt.
        if (count == 0) {
            finish();
        } else {
            CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(this);
            dialogBuilder.setTitle(StringResourceIds.album_back_title);
            dialogBuilder.setShowCloseButton(true);
            dialogBuilder.setPositiveButton(StringResourceIds.choose_mode_upload_all, (dialog, which) -> {
                dialog.dismiss();
                showDefaultLoading();
                // Passes true here, while the upload-all confirm dialog passes false.
                presenter.publishSelected(true);
            });
            dialogBuilder.setNegativeButton(StringResourceIds.album_back_exit, (dialog, which) -> {
                dialog.dismiss();
                finish();
            });
            dialogBuilder.build().show();
        }
    }

    @Override
    public void showAlbumFontDialog(List<AlbumItem> albumItems, List<FontItem> fontItems) {
        DownloadPackDialog dialog = new DownloadPackDialog(this, albumItems, fontItems);
        // Closing the download dialog before it has finished also closes this screen. Once it has
        // finished, album loading starts.
        dialog.setOnDismissListener(dialog1 -> {
            if (!dialog.getFinished()) {
                finish();
            } else {
                presenter.startLoadAlbums();
            }
        });
        dialog.show();
    }

    @Override
    public void updatePublishProgress(int selected, int total, boolean showError, boolean showCheck) {
        // All done with no error or check flag hides the bar and clears tasks, e.g. selected 5 of
        // total 5.
        if (!showError && !showCheck && total > 0 && selected == total) {
            presenter.clearPublishTasks();
            mPublishProgressLayout.setVisibility(View.GONE);
        } else if (showError || showCheck || (total != 0 && selected < total)) {
            mPublishProgressLayout.setVisibility(View.VISIBLE);

            int color;
            // An error switches both texts to the error color. Every other case here uses the
            // normal color.
            if (showError) {
                color = Color.parseColor("#FF827A");
            } else {
                color = Color.parseColor("#1fd3e0");
            }
            mPublishProgressTv.setTextColor(color);
            mPublishCheckTv.setTextColor(color);

            mPublishProgressTv.setText(AppUtils.getFormattedString(StringResourceIds.group_publish_progress, selected, total));
        } else {
            // Reached with no flags when the first branch did not match and nothing is pending,
            // for example total 0, or selected 6 with total 5. The bar hides and the tasks are
            // cleared.
            presenter.clearPublishTasks();
            mPublishProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the full-page loading layout that initData shows before the order loads.
     */
    public void hideLoading() {
        mLlLoading.setVisibility(View.GONE);
    }

    /**
     * Serves the prebuilt fragments from mFragments by position, so tab order is the order in
     * which setupTabs added them.
     */
    private class ChooseModePagerAdapter extends FragmentPagerAdapter {

        public ChooseModePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
