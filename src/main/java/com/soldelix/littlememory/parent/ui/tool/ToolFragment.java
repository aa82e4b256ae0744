/*
 * Shows the parent's tool grid and routes every tap through one onClick switch on the view id, to
 * native screens or to help-page web routes. Album data comes from ToolPresenter on each resume
 * and on pull-to-refresh, and showToolAlbum uses it to set which album entries are visible. Two
 * stored flags in albumStatus record whether the portfolio and album entries were opened:
 * getSyncState 0 and getRetryCount 0 mean not yet. Those flags drive the red dots on the entries
 * and the host activity's "new" marker. The views looked up in onViewCreated must exist before
 * bindClickListeners uses them.
 */
package com.soldelix.littlememory.parent.ui.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldelix.appcommon.ui.clear.QuickClearActivity;
import com.soldelix.appcommon.widget.ToolItemView;
import com.soldelix.bizalbum.ui.albumprogress.AlbumProgressActivity;
import com.soldelix.bizparent.ui.combine.CombineListActivity;
import com.soldelix.littlememory.R;
import com.soldelix.littlememory.parent.ParentActivity;
import com.soldelix.littlememory.parent.ui.message.MessageActivity;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.ToolsService;
import com.soldelix.tonot.uibase.activity.PresenterFragment;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.soldelix.tonot.uibase.widget.RefreshLayout;

import app.cache.user.UserConfigDao;
import app.base.display.AppProperties;
import app.face.cluster.FaceGroupManager;

public class ToolFragment extends PresenterFragment<ToolPresenter> implements ToolView, View.OnClickListener {
    /**
     * The last loaded album result; it stays null until a load succeeds, and onClick treats null
     * as an item that has neither flag.
     */
    private ToolsService.ToolAlbumItem toolAlbumItem;
    private ToolItemView hideButton;
    private ToolItemView combineButton;
    private ToolItemView quickClearButton;
    private ToolItemView cloudButton;
    private View inviteParentView;
    private View messageView;
    private ImageView newBadge;
    private ToolItemView albumButton;
    private ToolItemView portfolioButton;
    private TextView albumTitle;
    private ToolItemView orderSysButton;
    private RefreshLayout refreshLayout;
    /**
     * Persisted settings from the account storage; only getSyncState, getRetryCount and
     * getRetryLimit are read here, as visit markers.
     */
    private UserConfigDao albumStatus;
    private ParentActivity parentActivity;

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        bindClickListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tool_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadToolAlbum();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_hide:
                startActivity(CombineListActivity.createIntent(getActivity(), 2));
                break;
            case R.id.tv_combine:
                if (FaceGroupManager.getInstance().isRunning()) {
                    ToastHelper.getInstance().show(getActivity(), R.string.group_menu_tip);
                    return;
                }
                startActivity(new Intent(getActivity(), CombineListActivity.class));
                break;
            case R.id.tv_quick_clear:
                // Quick clear opens with no precondition check.
                startActivity(QuickClearActivity.newIntent(getActivity()));
                break;
            case R.id.tv_cloud:
                openWebPage("/parent/index.html?pageType=albumList");
                break;
            case R.id.tv_order_sys:
                // 1 marks a trial account
                if (DataCenter.getInstance().getAccount().getOntrial() == 1) {
                    ToastHelper.getInstance().show(getActivity(), R.string.str_trial_prohibit);
                    return;
                }
                openWebPage("/teacher/index.html?pageType=menu");
                break;
            case R.id.view_invite_parent:
                openWebPage("/parent/index.html?pageType=inviteParent&type=sendinvite");
                break;
            case R.id.view_message:
                startActivity(MessageActivity.newIntent(getActivity()));
                // The badge is hidden only on this view; bindClickListeners sets it again from
                // getRetryLimit, which nothing here changes.
                newBadge.setVisibility(View.GONE);
                break;
            case R.id.tv_portfolio:
                startActivity(AlbumProgressActivity.createIntent(getContext(), 3));
                // The first portfolio visit clears its dot and stores 1. If the album entry is
                // also shown, the shared marker clears only once the album was visited too.
                // Example: hasGa true and getRetryCount 1 hides the marker; with getRetryCount 0
                // it stays.
                if (albumStatus.getSyncState() == 0) {
                    portfolioButton.setShowPoint(false);
                    albumStatus.setSyncState(1);
                    // A null item or one without an album entry has nothing else unvisited, so the
                    // marker hides straight away.
                    if (toolAlbumItem != null && toolAlbumItem.isHasGa()) {
                        if (albumStatus.getRetryCount() == 1) {
                            parentActivity.setAlbumNewVisible(false);
                        }
                    } else {
                        parentActivity.setAlbumNewVisible(false);
                    }
                }
                break;
            case R.id.tv_album:
                startActivity(AlbumProgressActivity.createIntent(getContext(), 4));
                // Mirrors the portfolio case with the two flags swapped: it stores 1 in
                // getRetryCount and checks getSyncState only when the item has works.
                if (albumStatus.getRetryCount() == 0) {
                    albumButton.setShowPoint(false);
                    albumStatus.setRetryCount(1);
                    if (toolAlbumItem != null && toolAlbumItem.isHasWorks()) {
                        if (albumStatus.getSyncState() == 1) {
                            parentActivity.setAlbumNewVisible(false);
                        }
                    } else {
                        parentActivity.setAlbumNewVisible(false);
                    }
                }
                break;
        }
    }

    private void bindClickListeners() {
        hideButton.setOnClickListener(this);
        combineButton.setOnClickListener(this);
        quickClearButton.setOnClickListener(this);
        cloudButton.setOnClickListener(this);
        inviteParentView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        portfolioButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        orderSysButton.setOnClickListener(this);

        // The message badge shows only while getRetryLimit is 0.
        newBadge.setVisibility(albumStatus.getRetryLimit() == 0 ? View.VISIBLE : View.GONE);

        albumButton.setShowPoint(albumStatus.getRetryCount() == 0);
        // The dots reflect stored state before any album data arrives; showToolAlbum later decides
        // whether each entry is visible.
        portfolioButton.setShowPoint(albumStatus.getSyncState() == 0);

        // Pull-to-refresh and onResume reach the same presenter load, and both result callbacks
        // stop the spinner.
        refreshLayout.setOnRefreshListener(() -> presenter.loadToolAlbum());
    }

    private void openWebPage(String url) {
        // debug builds load the pages from the test server
        boolean debug = AppProperties.getInstance().isDebugMode();
        // Debug mode switches the base address to the test server; the given path is appended
        // unchanged.
        String prefix = debug ? "http://203.0.113.10" : "https://www.service.example";
        url = prefix + url;
        // Every web entry opens through the /app/help route, with the full URL and an empty title.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/help").withString("url", url).withString("title", "").navigation(getActivity());
    }

    @Override
    protected ToolPresenter loadIfVisible() {
        // Creates the presenter, passing this fragment as the view that receives results.
        return new ToolPresenter(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hideButton = view.findViewById(R.id.tv_hide);
        combineButton = view.findViewById(R.id.tv_combine);
        quickClearButton = view.findViewById(R.id.tv_quick_clear);
        cloudButton = view.findViewById(R.id.tv_cloud);
        inviteParentView = view.findViewById(R.id.view_invite_parent);
        messageView = view.findViewById(R.id.view_message);
        newBadge = view.findViewById(R.id.iv_new);
        portfolioButton = view.findViewById(R.id.tv_portfolio);
        albumButton = view.findViewById(R.id.tv_album);
        albumTitle = view.findViewById(R.id.tv_album_title);
        orderSysButton = view.findViewById(R.id.tv_order_sys);
        refreshLayout = view.findViewById(R.id.srl_swipe_refresh_layout);

        // The cast assumes the host is a ParentActivity; any other host throws here.
        parentActivity = (ParentActivity) getActivity();
        albumStatus = DataCenter.getAccountStorage().getSettings();
    }

    @Override
    public void onLoadFail() {
        // A failed load only stops the refresh spinner, and the previous visibility and markers
        // stay as they were.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showToolAlbum(ToolsService.ToolAlbumItem item) {
        refreshLayout.setRefreshing(false);

        // The item is stored even when null, which resets onClick to its no-flag handling.
        toolAlbumItem = item;
        if (item != null && albumStatus != null) {
            if (item.isHasWorks() && !item.isHasGa()) {
                parentActivity.setAlbumNewVisible(albumStatus.getSyncState() == 0);
            } else if (!item.isHasWorks() && item.isHasGa()) {
                parentActivity.setAlbumNewVisible(albumStatus.getRetryCount() == 0);
            } else if (item.isHasWorks() && item.isHasGa()) {
                // When both entries exist, the marker shows if either one is unvisited. Example:
                // getRetryCount 1 and getSyncState 0 gives true. An item with neither flag skips
                // all three branches and leaves the marker unchanged.
                parentActivity.setAlbumNewVisible(albumStatus.getRetryCount() == 0 || albumStatus.getSyncState() == 0);
            }

            // The section title shows only when at least one album entry does.
            albumTitle.setVisibility(item.isHasWorks() || item.isHasGa() ? View.VISIBLE : View.GONE);
            portfolioButton.setVisibility(item.isHasWorks() ? View.VISIBLE : View.GONE);
            albumButton.setVisibility(item.isHasGa() ? View.VISIBLE : View.GONE);
            // The order entry also needs hasOrder; the trial check in onClick applies only once it
            // is visible.
            orderSysButton.setVisibility(!item.isHasOrder() ? View.GONE : View.VISIBLE);
        }
    }
}
