/*
 * Shows two download lists as pages in a ViewPager, with a MagicIndicator tab strip above them.
 * initViews sets the layout and finds the pager and the indicator. initData uses those two views,
 * so initViews must have run first. initData builds one DownloadListFragment per list type (1 and
 * 2) and gives them to a FragmentPagerAdapter. It then binds a navigator with matching tabs to the
 * same pager. The starting page comes from the intent's "index" extra and defaults to 0.
 */
package com.soldelix.appcommon.ui.download;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.soldelix.tonot.uibase.activity.ToolbarActivity;
import com.soldelix.tonot.uibase.widget.ScaleTransitionPagerTitleView;

import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringRes;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 正在下载/已下载活动界面
 */
public class DownloadListActivity extends ToolbarActivity {

    /**
     * Pages come straight from the fragments list, so the page order and page count follow that
     * list.
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        private PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the type 1 fragment and position 1 is the type 2 fragment, in the
            // order initData adds them.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * 页卡容器
     */
    private ViewPager viewPager;

    /**
     * 标题栏
     */
    private MagicIndicator indicator;

    /**
     * 页卡Fragments
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The type decides which rows that fragment's presenter loads. The order of these two adds
        // fixes their pages at 0 and 1.
        fragments.add(DownloadListFragment.newInstance(1));
        fragments.add(DownloadListFragment.newInstance(2));

        PagerAdapter mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Fixed at 2 to match the two fragments added above. If a page is added, the tab
                // count and titles must change with it.
                return 2;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                // Index 0 gets the downloading title and any other index gets the finished title,
                // matching the fragment order.
                simplePagerTitleView.setText(index == 0 ? StringRes.download_ing : StringRes.download_success);
                // index is final, so each tab's listener moves the pager to that tab's own page.
                simplePagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return new LinePagerIndicator(context);
            }
        });
        indicator.setNavigator(commonNavigator);
        // Binding makes the tab strip follow the pager's scrolling and page selection.
        ViewPagerHelper.bind(indicator, viewPager);
        // Chooses the opening page, for example "index" 1 opens the finished list. A value outside
        // 0..1 is passed on unchanged, and ViewPager clamps it to a valid page.
        int index = getIntent().getIntExtra("index", 0);
        viewPager.setCurrentItem(index);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // The layout must be set before the findViewById calls below, since they look up views
        // inside it.
        setContentView(LayoutResources.activity_uploadlist);
        initToolbar();

        viewPager = findViewById(IdResources.view_pager);
        indicator = findViewById(IdResources.tab_layout);
    }
}
