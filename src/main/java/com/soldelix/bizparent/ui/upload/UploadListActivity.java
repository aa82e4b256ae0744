/*
 * Shows uploads in two tabs backed by a ViewPager: tab 0 holds UploadListFragment.newInstance(1)
 * titled upload_ing, and tab 1 holds newInstance(2) titled upload_success. The intent's "index"
 * extra picks the starting tab, and the tab strip and pager are bound so that taps and swipes stay
 * in step. Once the tabs are set up, it asks PublishBridgeManager to reconnect.
 */
package com.soldelix.bizparent.ui.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.soldelix.bizparent.mgr.publish.PublishBridgeManager;
import com.soldelix.tonot.uibase.activity.ToolbarActivity;
import com.soldelix.tonot.uibase.widget.ScaleTransitionPagerTitleView;

import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Reachable through the "/biz/uploadList" route, or directly through createIntent when a starting
 * tab is wanted.
 */
@Route(path = "/biz/uploadList")
public class UploadListActivity extends ToolbarActivity {
    private ViewPager viewPager;
    private MagicIndicator tabIndicator;
    /**
     * Pages in tab order; FragmentAdapter reads them by position, so the order must match the
     * navigator's titles.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * from should be 0 or 1. It is stored as "index" and passed to setCurrentItem, and ViewPager
     * clamps values outside the page range.
     */
    public static Intent createIntent(Context context, int from) {
        Intent intent = new Intent(context, UploadListActivity.class);
        intent.putExtra("index", from);
        return intent;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutRes.activity_uploadlist);
        initToolbar();
        viewPager = findViewById(IdRes.view_pager);
        tabIndicator = findViewById(IdRes.tab_layout);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        fragments.add(UploadListFragment.newInstance(1));
        fragments.add(UploadListFragment.newInstance(2));
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // The navigator hard-codes two tabs to match the two fragments added above, so adding a
        // page means changing this count and the title mapping.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ScaleTransitionPagerTitleView colorTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(index == 0 ? StringIds.upload_ing : StringIds.upload_success);
                // A tab tap moves the pager, and ViewPagerHelper.bind below carries pager
                // scrolling back to the indicator.
                colorTransitionPagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
            }
        });
        tabIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(tabIndicator, viewPager);
        // Without the extra, the first tab is shown.
        int index = getIntent().getIntExtra("index", 0);
        viewPager.setCurrentItem(index);
        PublishBridgeManager.getInstance().reconnect();
    }

    /**
     * FragmentPagerAdapter reuses fragments already held by the FragmentManager; getItem supplies
     * one from the list only when the manager has none for that position.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {

        private FragmentAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }
}
