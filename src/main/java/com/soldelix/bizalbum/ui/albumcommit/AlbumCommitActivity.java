/*
 * Shows a class's albums on two tabs, waiting to be committed and already committed, and lets the
 * user commit the waiting ones. initViews binds the indicator and pager, then initData reads the
 * launch extras, shows a loading state and asks the presenter to load order data. The
 * onWaitCommitLoaded callback builds both fragments into mFragments, which the title navigator and
 * the pager adapter both read. The right-hand text button asks for confirmation and then passes
 * the waiting fragment's items to the presenter. showCommitDialog opens a download dialog, and its
 * dismissal either closes the screen or starts the final commitAlbums call.
 */
package com.soldelix.bizalbum.ui.albumcommit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.soldelix.bizalbum.model.AlbumItem;
import com.soldelix.bizalbum.model.FontItem;
import com.soldelix.bizalbum.ui.albumcommit.fragment.CommittedFragment;
import com.soldelix.bizalbum.ui.albumcommit.fragment.WaitCommitFragment;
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

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public final class AlbumCommitActivity extends PresenterActivity<AlbumCommitPresenter> implements AlbumCommitView {

    /**
     * The only IntentFactory instance, because its constructor is private. Callers use it to build
     * launch intents for this screen.
     */
    public static final IntentFactory Companion = new IntentFactory();

    private ViewPager mViewPager;
    private MagicIndicator mIndicator;

    /**
     * Defaults to an empty string so that later code never handles a null class id, even when the
     * extra is absent.
     */
    @Getter
    private String classId = "";
    /**
     * Holds the page-0 fragment. onRightTextClick reads the list of items waiting to be committed
     * from it.
     */
    private WaitCommitFragment mWaitCommitFragment;

    /**
     * The tab opened first, taken from the "index" extra and defaulting to 0. It also sets the
     * starting state of the right-hand text button.
     */
    private int index;
    /**
     * The one list that backs both the indicator's titles and the pager's pages. Both adapters
     * report its size as their count, so it has to be filled before either adapter is attached.
     */
    private final List<Fragment> mFragments = new ArrayList<>();

    public static final class IntentFactory {
        private IntentFactory() {
        }

        /**
         * The extra keys must match the ones initData reads: classId, child_id, order_id,
         * schoolName and index. The parameter i is the starting tab, where 0 is the waiting page
         * and 1 is the committed page.
         */
        public final Intent createIntent(Context context, String classId, String childId, String orderId, String schoolName, int i) {
            Intent intent = new Intent(context, AlbumCommitActivity.class);
            intent.putExtra("classId", classId);
            intent.putExtra("child_id", childId);
            intent.putExtra("order_id", orderId);
            intent.putExtra("schoolName", schoolName);
            intent.putExtra("index", i);
            return intent;
        }
    }

    @Override
    protected AlbumCommitPresenter createPresenter() {
        return new AlbumCommitPresenter(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, otherwise they find
        // nothing.
        setContentView(LayoutIds.activity_album_commit);
        View findViewById = findViewById(ResId.tab_layout);
        this.mIndicator = (MagicIndicator) findViewById;
        View findViewById2 = findViewById(ResId.view_pager);
        this.mViewPager = (ViewPager) findViewById2;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initToolbar();
        setTitle(StringResourceIds.choose_mode_title);
        String stringExtra = getIntent().getStringExtra("schoolName");
        setToolbarSubtitle(stringExtra != null ? stringExtra : "");
        this.index = getIntent().getIntExtra("index", 0);
        // The first argument is true only when the screen opens on page 0. onPageSelected applies
        // the same rule after each later tab change.
        setRightText(this.index == 0, AppUtils.getString2(StringResourceIds.str_album_commit), DrawableRes.bg_1fd3e0_round_100);
        String stringExtra2 = getIntent().getStringExtra("classId");
        this.classId = stringExtra2 != null ? stringExtra2 : "";
        String stringExtra3 = getIntent().getStringExtra("child_id");
        if (stringExtra3 == null) {
            stringExtra3 = "";
        }
        String stringExtra4 = getIntent().getStringExtra("order_id");
        String str = stringExtra4 != null ? stringExtra4 : "";
        // This loading state stays up until onWaitCommitLoaded dismisses it.
        showDefaultLoading();
        this.presenter.loadOrderData(this.classId, str);
    }

    @Override
    public void onWaitCommitLoaded(boolean success) {
        dismissLoading();
        if (!success) {
            ToastHelper.getInstance().show(this, StringResourceIds.network_failed);
            finish();
        }
        // Fragment order sets the page meaning: position 0 is waiting and position 1 is committed.
        // The title choice and both index == 0 checks depend on this order.
        this.mWaitCommitFragment = WaitCommitFragment.Companion.newInstance(this.classId);
        this.mFragments.add(this.mWaitCommitFragment);
        this.mFragments.add(CommittedFragment.Companion.newInstance(this.classId));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView scaleTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                // Position 0 gets the left title and every other position gets the right title.
                // With two fragments, that gives one title per tab.
                scaleTransitionPagerTitleView.setText(index == 0 ? StringResourceIds.str_album_commit_title_left : StringResourceIds.str_album_commit_title_right);
                scaleTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // index is the final parameter captured per title view, so tapping a title
                        // moves the pager to that title's own page.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return scaleTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
            }
        });
        this.mIndicator.setNavigator(commonNavigator);
        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                AlbumCommitActivity albumCommitActivity = AlbumCommitActivity.this;
                // Only page 0, the waiting list, gets true. Switching to the committed page passes
                // false with the same text and background.
                boolean z = i == 0;
                String string2 = AppUtils.getString2(StringResourceIds.str_album_commit);
                albumCommitActivity.setRightText(z, string2, DrawableRes.bg_1fd3e0_round_100);
            }
        });
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        this.mViewPager.setAdapter(new AlbumPagerAdapter(supportFragmentManager));
        // Links the indicator to the pager's scroll and selection events, so the underline follows
        // swipes.
        ViewPagerHelper.bind(this.mIndicator, this.mViewPager);
        // Runs after the adapter is set so that the requested page exists. An index of 1 opens the
        // committed tab.
        this.mViewPager.setCurrentItem(this.index);
    }

    @Override
    protected void onRightTextClick(View view) {
        super.onRightTextClick(view);
        // The list captured here is the one handed to the presenter if the user confirms. An empty
        // list only shows the min_album toast and opens no dialog.
        final List dataItems = this.mWaitCommitFragment.getDataItems();
        if (dataItems.isEmpty()) {
            ToastHelper.getInstance().show(this, StringResourceIds.min_album);
            return;
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(StringResourceIds.str_album_commit_dialog_title);
        builder.setMessage(StringResourceIds.str_album_commit_dialog_teacher_tip);
        builder.setPositiveButton(StringResourceIds.str_album_commit_dialog_yes, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                // Shows loading before the commit request. showCommitResult or showCommitDialog
                // later dismisses it.
                AlbumCommitActivity.this.showDefaultLoading();
                AlbumCommitActivity.this.presenter.commitWaitItems(dataItems, AlbumCommitActivity.this.getClassId());
                dialogInterface.dismiss();
            }
        });
        // The shared listener only dismisses the dialog, so cancelling leaves the screen
        // unchanged.
        builder.setNegativeButton(StringResourceIds.str_cancel, DismissListener.instance);
        builder.build().show();
    }

    @Override
    public void showCommitResult(boolean success) {
        ToastHelper.getInstance().show(this, success ? StringResourceIds.str_album_commit_success : StringResourceIds.str_album_commit_fail);
        // The toast message is chosen from success. In both cases the loading state shown at
        // confirmation is then cleared.
        dismissLoading();
    }

    @Override
    public void showCommitDialog(List<AlbumItem> albumItems, List<FontItem> fontItems) {
        dismissLoading();
        // Built with the album and font lists from the presenter. The dismiss listener needs the
        // final dialog reference to read its finished state.
        final DownloadPackDialog dialog = new DownloadPackDialog(this, albumItems, fontItems);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                // If the dialog reports it has not finished, the activity closes. Only a finished
                // dialog leads to the commitAlbums call, with loading shown again.
                if (!dialog.getFinished()) {
                    AlbumCommitActivity.this.finish();
                    return;
                }
                AlbumCommitActivity.this.showDefaultLoading();
                AlbumCommitActivity.this.presenter.commitAlbums();
            }
        });
        dialog.show();
    }

    /**
     * An inner, non-static class so it can read the activity's mFragments. Page count and content
     * therefore always match the navigator's titles.
     */
    private class AlbumPagerAdapter extends FragmentPagerAdapter {

        public AlbumPagerAdapter(FragmentManager fm) {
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
