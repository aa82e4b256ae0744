/*
 * Shows the user's face groups in a three-column grid, plus a header area for scan progress, the
 * end-of-scan report, publish status and a few dismissible tips. The GroupPresenter drives it
 * through the GroupListView callbacks: hideLoading starts presenter.loadInBackground,
 * updateGroupCount and showGroupFaces feed the progress texts, showSelectedFaces replaces progress
 * with the report, showGroups diffs new lists into the adapter off the main thread, and
 * updateGroupState drives the publish banner. The adapter's item list is shared by the span
 * lookup, the report click handlers, refreshGroups and the diff step. The visibility of
 * progressLayout and statusLayout decides whether the combine tip and the group-error banner may
 * appear. Every view field is bound in onViewCreated and must be bound before any presenter
 * callback touches it.
 */
package com.soldelix.bizparent.ui.group;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.soldelix.bizgroup.dialog.ScanStopDialog;
import com.soldelix.bizgroup.storage.GroupConfigDao;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.bizparent.ui.combine.CombineListActivity;
import com.soldelix.bizparent.ui.group.adapter.ConfirmAdapter;
import com.soldelix.bizparent.ui.group.adapter.EmptyGroupAdapter;
import com.soldelix.bizparent.ui.group.adapter.NamedGroupAdapter;
import com.soldelix.bizparent.ui.group.adapter.OtherGroupAdapter;
import com.soldelix.bizparent.ui.group.adapter.TitleAdapter;
import com.soldelix.bizparent.ui.group.adapter.TitleAdapter2;
import com.soldelix.bizparent.ui.group.item.GroupIdItem;
import com.soldelix.bizparent.ui.group.item.GroupInfo;
import com.soldelix.bizparent.ui.group.item.GroupPhotoList;
import com.soldelix.bizparent.ui.group.item.GroupSortItem;
import com.soldelix.bizparent.ui.group.item.PlaceholderItem;
import com.soldelix.bizparent.ui.group.item.TitleItem;
import com.soldelix.bizparent.ui.upload.UploadListActivity;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.GsonUtils;
import com.soldelix.tonot.uibase.CopyOnWriteList;
import com.soldelix.tonot.uibase.activity.PresenterFragment;
import com.soldelix.tonot.uibase.util.NetworkChangeEvent;
import com.soldelix.tonot.uibase.util.NetworkUtils;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.soldelix.tonot.uibase.util.TypefaceIds;
import com.soldelix.tonot.uibase.widget.OffsetRecyclerView;
import com.soldelix.tonot.uibase.widget.RefreshLayout;
import com.soldelix.tonot.uibase.widget.TypefaceSpan;
import com.winom.olog.Logger;
import com.yanzhenjie.permission.AndPermission;
import com.alibaba.android.arouter.launcher.ARouter;

import app.base.common.core.event.AlbumSetupEvent;
import app.lib.common.base.event.MenuTouchEvent;
import app.base.common.core.analytics.Analytics;
import app.cache.user.UserConfigDao;
import app.base.display.AppUtils;
import app.base.display.PrefUtils;
import app.face.cluster.FaceGroupManager;
import app.res3.ColorRes;
import app.res3.DrawableIds;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;
import app.dialog2.GroupNameDialog;
import app.dialog2.RepeatConfirmDialog;
import app.dialog2.ShieldDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view, as the ConfirmAdapter listener for per-group yes/no/repeat/detail
 * actions, and as the click listener for the report buttons and the scroll-to-top button.
 */
public class GroupFragment extends PresenterFragment<GroupPresenter> implements GroupListView, ConfirmAdapter.ConfirmListener, View.OnClickListener {
    private View scanReportLayout;
    private TextView reportTitleText;
    private TextView reportHintText;
    private TextView groupedNumText;
    private TextView unrecognizedNumText;
    private TextView noFaceNumText;
    private TextView newPersonNumText;
    private AppBarLayout appBarLayout;
    /**
     * Multi-type list adapter; onViewCreated registers one item class per binder, and its item
     * list is read by position in the span lookup and the click handlers.
     */
    private CopyOnWriteList adapter;
    private OffsetRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private View scrollToTopButton;
    private View progressLayout;
    private TextView scanTitleText;
    private TextView scanDescText;
    private TextView scanCountText;
    private TextView scanMaxText;
    private TextView waitPublishText;
    private RefreshLayout refreshLayout;
    private UserConfigDao settingsCache;
    /**
     * Last failure state set by updateGroupState; onNoNetworkClick uses it to open the upload list
     * with argument 0 after a failure and 1 otherwise.
     */
    private boolean publishFailed;
    private GroupConfigDao groupConfigDao;
    /**
     * Set true only in lazyLoad when the storage permission is already held; onResume refreshes
     * the group-error banner only when it is true.
     */
    private boolean storagePermissionGranted;
    /**
     * Set when the view is created; closeGroupHint reports milliseconds elapsed since then.
     */
    private long startTime;
    /**
     * Pending background diff from showGroups; a newer call disposes it so only the latest list is
     * applied.
     */
    private Disposable loadSubscription;
    /**
     * Infinite bounce on the wait-publish label, built in onViewCreated, started by
     * showWaitPublish and cancelled whenever the label is hidden or the view is destroyed.
     */
    private ObjectAnimator waitPublishAnimator;

    /**
     * Computed once at construction as twice the screen height; on a 1920 px screen the
     * scroll-to-top button appears after 3840 px of scroll offset.
     */
    private final int scrollThreshold = AppUtils.getScreenHeight() * 2;
    private TextView publishProgressText;
    private TextView publishCheckText;
    private View combineLayout;
    private View publishProgressLayout;
    private View noPermissionLayout;
    private Button permissionButton;
    private FrameLayout statusLayout;

    private TextView statusText;
    private ImageView statusCloseIcon;
    private ImageView statusIcon;
    private FrameLayout groupErrorLayout;
    private TextView groupNameText;
    private ImageView groupErrorCloseIcon;
    /**
     * One dialog instance reused by onYes and onDetail; its group id is set right before each
     * show.
     */
    private GroupNameDialog scanNotifier;
    private View firstTimeLayout;
    private View cancelScanButton;

    /**
     * Keeps the header to one banner: while a scan runs or the progress or status banner is
     * showing, the combine tip is hidden. Otherwise the tip is shown if settings key 17 is true
     * (left as it is when false), and the group-error banner is re-evaluated.
     */
    private void refreshCombineTip() {
        if (presenter.isScanning() || progressLayout.getVisibility() != View.GONE || statusLayout.getVisibility() != View.GONE) {
            combineLayout.setVisibility(View.GONE);
        } else {
            boolean showTip = settingsCache.getBoolean(17, false);
            if (showTip) {
                combineLayout.setVisibility(View.VISIBLE);
            }
            refreshGroupError();
        }
    }

    /**
     * Only after a scan has ended and at least one photo is waiting; the label text is rebuilt
     * from the presenter's count before the bounce starts.
     */
    private void showWaitPublish() {
        if (!presenter.isScanning() && presenter.getWaitCount() > 0) {
            waitPublishText.setVisibility(View.VISIBLE);
            waitPublishText.setText(AppUtils.getFormattedString(StringIds.str_wait_publish, AppUtils.formatNumber(presenter.getWaitCount())));
            if (waitPublishAnimator != null) {
                waitPublishAnimator.start();
            }
        }
    }

    /**
     * The early return means the analytics event and preference write happen once per visible
     * hint, not on every scan end.
     */
    private void closeGroupHint() {
        if (firstTimeLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("event", "closeTip");
        map.put("value0", String.valueOf(System.currentTimeMillis() - startTime));
        Analytics.track(map);

        // Persisting false stops hideLoading from showing the first-time hint again.
        PrefUtils.putBoolean2("group_hint", false);
        firstTimeLayout.setVisibility(View.GONE);
    }


    /**
     * Uses the same gate as refreshCombineTip, so the error banner never shows over scan progress
     * or a status banner.
     */
    private void refreshGroupError() {
        if (presenter.isScanning() || progressLayout.getVisibility() != View.GONE || statusLayout.getVisibility() != View.GONE) {
            return;
        }
        // Key 19 holds a JSON array of group names; null or empty hides the banner, and the close
        // icon writes an empty string to clear it.
        String groups = settingsCache.getString(19, null);
        if (!TextUtils.isEmpty(groups)) {
            groupErrorLayout.setVisibility(View.VISIBLE);
            List<String> groupNameList = GsonUtils.getGson().fromJson(groups, new TypeToken<List<String>>() {
            }.getType());
            StringBuilder groupName = new StringBuilder();
            // Joins names with the ideographic comma, e.g. ["A","B","C"] becomes "A、B、C".
            for (int i = 0; i < groupNameList.size(); i++) {
                if (i > 0) {
                    groupName.append("、");
                }
                groupName.append(groupNameList.get(i));
            }
            groupNameText.setText(groupName.toString());
        } else {
            groupErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When connected this hides the whole status layout, which also removes any publish success or
     * failure banner shown there.
     */
    private void showNetworkStatus(boolean isNet) {
        if (isNet) {
            statusLayout.setVisibility(View.GONE);
        } else {
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout.setBackgroundColor(AppUtils.getColor(ColorRes.color_fffffbe8));
            statusText.setText(StringIds.group_not_network);
            // The offline banner has no close icon, and its text is the one onNoNetworkClick
            // compares against to ignore taps.
            statusCloseIcon.setVisibility(View.GONE);
            statusIcon.setImageResource(DrawableIds.ic_not_network);
        }
    }

    @Override
    protected GroupPresenter loadIfVisible() {
        // Binds a new presenter to this fragment as its view.
        return new GroupPresenter(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_face_group, container, false);
    }

    /**
     * Loading starts here only if the permission is already held; otherwise the prompt stays up
     * until a grant arrives via the button, the settings-screen result (request 109) or an
     * AlbumSetupEvent.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        if (AndPermission.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            hideLoading();
            storagePermissionGranted = true;
        } else {
            noPermissionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRepeat(int groupId) {
        // While background recognition or merging runs, the merge list is not opened; key 17 is
        // set so refreshCombineTip later shows the combine tip instead.
        if (FaceGroupManager.getInstance().isRunning()) {
            //后台正在做识别合并
            ToastHelper.getInstance().show(getActivity(), StringIds.group_unnamed_repeat_working);
            settingsCache.put(17, true);
            return;
        }

        // Key 18 records that the confirm dialog was accepted once; after that, repeat requests go
        // straight to the merge list.
        boolean isFirst = settingsCache.getBoolean(18, false);
        if (!isFirst) {
            RepeatConfirmDialog dialog = new RepeatConfirmDialog(getActivity());
            dialog.setConfirmCallback(() -> {
                settingsCache.put(18, true);
                onCombineLookClick(combineLayout);
            });
            dialog.show();
        } else {
            onCombineLookClick(combineLayout);
        }
    }

    /**
     * Pairs with the registration in onViewCreated; unregistering here rather than in
     * onDestroyView keeps events flowing while only the view is recreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // The animator targets waitPublishText and repeats forever, so it is stopped before that
        // view goes away.
        if (waitPublishAnimator != null) {
            waitPublishAnimator.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Replaces the whole list without diffing and recomputes the wait count first so the label
     * matches the new items.
     */
    @Override
    public void showNamedGroups(List list) {
        updateWaitCount(list);
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (storagePermissionGranted) {
            refreshGroupError();
        }
    }

    @Override
    public boolean isSelectionMode() {
        // True only while the fragment is visible and its lazy load has run.
        return  isFragmentVisible() && isLazyLoaded();
    }

    @Override
    public void hideScanProgress() {
        refreshLayout.setRefreshing(false);
        progressLayout.setVisibility(View.GONE);
        // The first-time hint is closed only when the scan has actually finished, not when
        // progress is hidden for a stop.
        if (!presenter.isScanning()) {
            closeGroupHint();
        }
        // Runs after progressLayout is hidden so the combine tip and error banner can now pass
        // their visibility gate.
        refreshCombineTip();
    }


    /**
     * Each report target first collapses the app bar without animation so the scrolled-to row
     * lands just below it.
     */
    @Override
    public void onClick(View v) {
        // 发布
        if (v.getId() == IdRes.report_publish) {
            scanReportLayout.setVisibility(View.GONE);
            waitPublishText.setVisibility(View.GONE);
            ARouter.getInstance().build("/biz/editList").navigation(getActivity());
            Analytics.track("PublishNow_Click");
        }
        // 关闭扫描结果dialog
        else if (v.getId() == IdRes.report_close) {
            scanReportLayout.setVisibility(View.GONE);
            Analytics.track("ScanDialogClose_Click");
        }
        // 搜索到的分组
        else if (v.getId() == IdRes.grouped_space) {
            appBarLayout.setExpanded(false, false);
            Analytics.track("GroupCollection_Click");
        }
        // 未归类分组
        else if (v.getId() == IdRes.unrecognized_space) {
            appBarLayout.setExpanded(false, false);
            int i = 0;
            // Scrolls to the first GroupPhotoList row; if there is none, only the app bar
            // collapses.
            while (i < adapter.getItems().size()) {
                if (adapter.getItems().get(i) instanceof GroupPhotoList) {
                    layoutManager.scrollToPositionWithOffset(i, 0);
                    break;
                }
                i++;
            }
            Analytics.track("Uncollectionface_Click");
        }
        // 新人
        else if (v.getId() == IdRes.new_person_space) {
            appBarLayout.setExpanded(false, false);
            int i = 0;
            while (i < adapter.getItems().size()) {
                if (adapter.getItems().get(i) instanceof TitleItem) {
                    // A negative offset of 5 dp pulls the first TitleItem row slightly above the
                    // top edge.
                    layoutManager.scrollToPositionWithOffset(i, -AppUtils.dp2px(5));
                    break;
                }
                i++;
            }
            Analytics.track("Uncollectionface_Click");
        }
        // 未发现人脸
        else if (v.getId() == IdRes.no_face_space) {
            appBarLayout.setExpanded(false, false);
            // The no-face section is treated as the last adapter row.
            layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
            Analytics.track("Noface_Click");
        }
        // 头部
        else if (v.getId() == IdRes.scroll_to_top) {
            appBarLayout.setExpanded(false, false);
            layoutManager.scrollToPositionWithOffset(0, 0);
            // 滚动到顶部的时候appbar收起
            recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                       SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
    }

    /**
     * EventBus delivers this on the main thread, so views can be touched directly; a null event is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkChangeEvent event) {
        if (event != null) {
            showNetworkStatus(event.isConnected());
        }
    }

    /**
     * A double tap on the home menu scrolls to the first row and re-expands the app bar with
     * animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeDoubleClick(MenuTouchEvent event) {
        recyclerView.scrollToPosition(0);
        appBarLayout.setExpanded(true);
    }

    /**
     * Album setup elsewhere counts as permission granted: the prompt is removed and loading
     * starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestStartGroup(AlbumSetupEvent event) {
        noPermissionLayout.setVisibility(View.GONE);
        hideLoading();
    }

    @Override
    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void hideLoading() {
        // Resets the progress texts to the preparing state only when no scan or stop is running,
        // so a scan already in progress keeps its numbers.
        if(!presenter.isScanning() && !presenter.isStopping()) {
            scanTitleText.setText(StringIds.group_preparing);
            scanDescText.setText(StringIds.group_preparing);
            scanMaxText.setText("");
            scanCountText.setText("");
        }
        progressLayout.setVisibility(View.VISIBLE);
        // The first-time hint shows until closeGroupHint stores false under "group_hint"; the
        // default is true.
        if (PrefUtils.getBoolean2("group_hint", true)) {
            firstTimeLayout.setVisibility(View.VISIBLE);
            firstTimeLayout.findViewById(IdRes.group_first_time_close).setOnClickListener(v -> {
                closeGroupHint();
            });
        }
        // Starts the presenter's background load, whose results come back through the view
        // callbacks.
        presenter.loadInBackground();
    }

    /**
     * Prepares the list for a fresh scan: photo-list rows are removed, named groups stay with
     * their member counts zeroed, and the report and wait-publish label are cleared.
     */
    @Override
    public void refreshGroups() {
        refreshLayout.setRefreshing(false);
        // The cancel-scan button appears when group config key 4 is true, which is the default
        // when unset.
        if (groupConfigDao.getBoolean(4, true)) {
            if (cancelScanButton != null) {
                cancelScanButton.setVisibility(View.VISIBLE);
            }
        }
        // Iterates from the end so removals do not shift indices still to visit; for [Sort, Photo,
        // Photo], i=2 and i=1 are removed, then i=0 is zeroed.
        for (int i = adapter.getItems().size() - 1; i >= 0; i--) {
            if (adapter.getItems().get(i) instanceof GroupPhotoList) {
                adapter.getItems().remove(i);
                adapter.notifyItemRemoved(i);
            } else if (adapter.getItems().get(i) instanceof GroupSortItem) {
                GroupSortItem item = (GroupSortItem) adapter.getItems().get(i);
                item.setMemberCount(0);
                // Payload 4 is passed so the bound adapter can update the row partially instead of
                // rebinding it.
                adapter.notifyItemChanged(i,4);
            }
        }
        // An emptied list gets a placeholder row so the grid is never blank.
        if (adapter.getItemCount() == 0) {
            adapter.appendItem(new PlaceholderItem());
            adapter.notifyItemInserted(0);
        }
        // Passing (0, 0) puts the progress texts into the preparing state.
        updateScanProgress(0, 0);
        scanReportLayout.setVisibility(View.GONE);
        waitPublishText.setVisibility(View.GONE);
        if (waitPublishAnimator != null) {
            waitPublishAnimator.cancel();
        }
    }

    /**
     * If the user chose never to be asked again, the app settings screen opens with request code
     * 109, handled in onActivityResult; otherwise the runtime dialog is shown and a grant starts
     * loading.
     */
    private void onPermissionButtonClick(View view) {
        Logger.info("GroupFragment", "start" + System.currentTimeMillis());
        // 申请相册权限
        if (AndPermission.hasAlwaysDeniedPermission(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            AndPermission.with(this).runtime().setting().start(109);
        } else {
            AndPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onGranted(data -> {
                        hideLoading();
                        noPermissionLayout.setVisibility(View.GONE);
                    })
                    .start();
            Logger.info("GroupFragment", "end" + System.currentTimeMillis());
        }
    }

    /**
     * Binds every view, wires listeners, builds the adapter and animator, and registers for
     * EventBus; the DAOs are assigned near the end, so listeners that use them only run later.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All six report targets route to onClick, which tells them apart by view id.
        scanReportLayout = view.findViewById(IdRes.scan_report);
        reportTitleText = scanReportLayout.findViewById(IdRes.report_title);
        reportHintText = scanReportLayout.findViewById(IdRes.report_hint);
        groupedNumText = scanReportLayout.findViewById(IdRes.grouped_num);
        unrecognizedNumText = scanReportLayout.findViewById(IdRes.unrecognized_num);
        noFaceNumText = scanReportLayout.findViewById(IdRes.no_face_num);
        newPersonNumText = scanReportLayout.findViewById(IdRes.new_person_num);
        scanReportLayout.findViewById(IdRes.unrecognized_space).setOnClickListener(this);
        scanReportLayout.findViewById(IdRes.no_face_space).setOnClickListener(this);
        scanReportLayout.findViewById(IdRes.report_publish).setOnClickListener(this);
        scanReportLayout.findViewById(IdRes.report_close).setOnClickListener(this);
        scanReportLayout.findViewById(IdRes.grouped_space).setOnClickListener(this);
        scanReportLayout.findViewById(IdRes.new_person_space).setOnClickListener(this);

        // Hint display time is measured from view creation.
        startTime = System.currentTimeMillis();
        progressLayout = view.findViewById(IdRes.progress_layout);
        scanTitleText = progressLayout.findViewById(IdRes.scan_title);
        scanDescText = progressLayout.findViewById(IdRes.scan_desc);
        scanCountText = progressLayout.findViewById(IdRes.scan_count);
        scanMaxText = progressLayout.findViewById(IdRes.scan_max);

        combineLayout = view.findViewById(IdRes.fl_combine);
        combineLayout.findViewById(IdRes.tv_combine_look).setOnClickListener(this::onCombineLookClick);
        combineLayout.findViewById(IdRes.iv_combine_close).setOnClickListener(v -> combineLayout.setVisibility(View.GONE));

        recyclerView = view.findViewById(IdRes.recycler_view);
        scrollToTopButton = view.findViewById(IdRes.scroll_to_top);
        // Three columns: GroupSortItem rows take one column, so named groups sit three to a row;
        // every other item type spans all three.
        layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItems().get(position) instanceof GroupSortItem) return 1;
                else return 3;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reads the accumulated offset from the fragment's OffsetRecyclerView field, not
                // the callback parameter, and compares it with scrollThreshold.
                if (GroupFragment.this.recyclerView.getOffset() >= scrollThreshold) {
                    scrollToTopButton.setVisibility(View.VISIBLE);
                } else {
                    scrollToTopButton.setVisibility(View.GONE);
                }
            }
        });
        scrollToTopButton.setOnClickListener(this);

        // Each item class maps to its own binder; the GroupInfo binder gets this fragment as its
        // ConfirmListener, so onYes, onNo, onRepeat and onDetail are called back here.
        adapter = new CopyOnWriteList();
        adapter.register(GroupIdItem.class, new TitleAdapter());
        adapter.register(GroupSortItem.class, new NamedGroupAdapter());
        adapter.register(TitleItem.class, new TitleAdapter2());
        adapter.register(GroupInfo.class, new ConfirmAdapter(this));
        adapter.register(GroupPhotoList.class, new OtherGroupAdapter());
        adapter.register(PlaceholderItem.class, new EmptyGroupAdapter());
        recyclerView.setAdapter(adapter);

        refreshLayout = view.findViewById(IdRes.srl_swipe_refresh_layout);
        // Pull-to-refresh asks the presenter to reload groups; the results return through
        // showGroups or showNamedGroups.
        refreshLayout.setOnRefreshListener(() -> {
           presenter.loadGroups();
        });

        appBarLayout = refreshLayout.findViewById(IdRes.app_bar_layout);
        // Refresh is enabled only while the app bar is fully expanded (offset 0), so a pull does
        // not compete with collapsing the bar.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, i) -> refreshLayout.setEnabled(i >= 0));

        waitPublishText = view.findViewById(IdRes.tv_wait_publish);
        waitPublishText.setOnClickListener(this::onWaitPublishClick);

        publishProgressLayout = view.findViewById(IdRes.publish_progress_layout);
        publishProgressText = publishProgressLayout.findViewById(IdRes.publish_progress);
        publishCheckText = publishProgressLayout.findViewById(IdRes.publish_check);
        publishProgressLayout.setOnClickListener(this::onPublishProgressClick);

        noPermissionLayout = view.findViewById(IdRes.no_permission_hint);
        permissionButton = view.findViewById(IdRes.btn_permission);

        firstTimeLayout = view.findViewById(IdRes.group_first_time_layout);

        statusLayout = view.findViewById(IdRes.fl_status);
        statusText = view.findViewById(IdRes.tv_desc);
        statusCloseIcon = view.findViewById(IdRes.iv_close);
        statusIcon = view.findViewById(IdRes.iv_status);
        permissionButton.setOnClickListener(this::onPermissionButtonClick);
        statusCloseIcon.setOnClickListener(this::hideStatusLayout);
        statusLayout.setOnClickListener(this::onNoNetworkClick);

        groupErrorLayout = view.findViewById(IdRes.group_error_name);
        groupNameText = view.findViewById(IdRes.tv_group_name);
        groupErrorCloseIcon = view.findViewById(IdRes.group_error_close);
        groupErrorLayout.setOnClickListener(v -> {
            // Opens the group-error screen with from=1.
            ARouter.getInstance().build("/biz/groupError").withInt("from", 1).navigation(getActivity());
        });
        groupErrorCloseIcon.setOnClickListener(v -> {
            // Clearing key 19 and committing keeps refreshGroupError from showing the banner
            // again.
            groupErrorLayout.setVisibility(View.GONE);
            settingsCache.setString(19, "");
            settingsCache.commit();
        });
        cancelScanButton = progressLayout.findViewById(IdRes.cancel_scan_history);
        cancelScanButton.setOnClickListener(this::onCancelScanClick);

        groupConfigDao = StorageManager.getInstance().getGroupConfigDao();
        settingsCache = DataCenter.getInstance().getAccountStorage().getSettings();
        // Sets the initial banner state, since NetworkChangeEvent only reports later changes.
        boolean isNetWork = NetworkUtils.isNetworkAvailable(statusLayout.getContext());
        showNetworkStatus(isNetWork);
        // Guarded because the view can be recreated while the fragment, and its registration,
        // survive.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Moves the label from -10 to 10 and back to -10 px on the Y axis over one second,
        // repeating until cancelled.
        waitPublishAnimator = ObjectAnimator.ofFloat(waitPublishText, "translationY", -10, 10, -10);
        waitPublishAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        waitPublishAnimator.setDuration(1000);
        // The name dialog is created once here and reused for every group.
        scanNotifier = new GroupNameDialog();

    }

    /**
     * Computes the diff on an io thread against a snapshot of the current items, then applies it
     * on the main thread.
     */
    @Override
    @SuppressLint("CheckResult")
    public void showGroups(List list) {
        if (loadSubscription != null) {
            // Disposing the previous diff ensures a slower, older result cannot be applied after a
            // newer list.
            loadSubscription.dispose();
        }
        updateWaitCount(list);
        List<Object> oldItems = new ArrayList<>(adapter.getItems());
        loadSubscription = Observable.fromCallable(() -> {
            return DiffUtil.calculateDiff(new GroupDiffCallback(GroupFragment.this, oldItems, list));
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(diffResult -> {
            // If the adapter changed size while the diff ran, for example because refreshGroups
            // removed rows, the diff no longer matches and the presenter reloads instead.
            if (oldItems.size() != adapter.getItems().size()) {
                presenter.refreshItems();
            } else {
                // The items are swapped before dispatch so rebinding during the update reads the
                // new list.
                adapter.setItems(list);
                diffResult.dispatchUpdatesTo(adapter);
            }
        });
    }

    @Override
    public void onNo(int groupId) {
        // Reads settings fresh from DataCenter; once the flag is set, rejecting a group shields it
        // without asking.
        UserConfigDao settings = DataCenter.getInstance().getAccountStorage().getSettings();
        if (settings.isFlag()) {
            presenter.shieldGroup(groupId);
        } else {
            // Mode 0 dialog; only its cancel path acts, shielding the group and setting the flag
            // so later rejections skip the dialog.
            ShieldDialog shieldDialog = new ShieldDialog(getActivity(), groupId,0);
            shieldDialog.setShieldCallback(new ShieldDialog.ShieldCallback() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onCancel() {
                    presenter.shieldGroup(groupId);
                    DataCenter.getInstance().getAccountStorage().getSettings().setFlag(true);
                }
            });
            shieldDialog.show();
        }
    }

    @Override
    public void showLoadingDone() {
        // Shown after a shield completes.
        ToastHelper.getInstance().show(getActivity(), StringIds.str_shiled_success);
    }

    private void onWaitPublishClick(View view) {
        // Publishing is blocked while a scan runs; a toast explains it and the label stays
        // visible.
        if (presenter.isScanning()) {
            ToastHelper.getInstance().show(getActivity(), StringIds.group_menu_tip);
            return;
        }
        waitPublishText.setVisibility(View.GONE);
        if (waitPublishAnimator != null) {
            waitPublishAnimator.cancel();
        }
        ARouter.getInstance().build("/biz/editList").navigation(getActivity());
    }

    private void onCombineLookClick(View view) {
        // Clearing key 17 keeps the combine tip hidden until onRepeat sets it again.
        combineLayout.setVisibility(View.GONE);
        startActivity(CombineListActivity.createIntent(view.getContext(), 0));
        settingsCache.put(17, false);
    }

    private void updateScanProgress(int curr, int max) {
        // (0, 0) means nothing has been counted yet, so preparing texts replace the counter.
        if (curr == 0 && max == 0) {
            scanTitleText.setText(StringIds.group_preparing);
            scanDescText.setText(StringIds.group_preparing);
            scanMaxText.setText("");
            scanCountText.setText("");
        } else {
            scanTitleText.setText(AppUtils.getString2(StringIds.scan_in));
            scanMaxText.setText(String.format(Locale.ENGLISH, "/%d", max));
            scanCountText.setText(String.valueOf(curr));
            // A first estimate is made only on the first item, at half a second per remaining item
            // with a minimum of 1: max 101 gives 50 s, max 2 gives 0.5, truncated to 0, raised to
            // 1; later estimates come from showGroupFaces.
            if (curr == 1) {
                int expectCurr = (int) ((max - curr) / 2.0f);
                updateScanTime(expectCurr == 0 ? 1 : expectCurr);
            }
        }
    }

    @Override
    public void onYes(int groupId) {
        // Skipped when the fragment is detached, since the dialog needs a fragment manager.
        if (getActivity() == null) return;
        scanNotifier.setGroupId(groupId);
        scanNotifier.show(getFragmentManager(), "");
    }

    /**
     * Splits seconds into hours, minutes and seconds between the begin and end strings: 3725
     * becomes 1 hour (125 left), then 2 minutes (5 left), then 5 seconds.
     */
    private void updateScanTime(long totalSeconds) {
        StringBuilder scanTimeDesc = new StringBuilder();
        scanTimeDesc.append(AppUtils.getString2(StringIds.scan_time_begin));
        if (totalSeconds > 3600) {
            scanTimeDesc.append(totalSeconds / 3600).append(AppUtils.getString2(StringIds.hour));
            totalSeconds %= 3600;
        }
        if (totalSeconds > 60) {
            scanTimeDesc.append(totalSeconds / 60).append(AppUtils.getString2(StringIds.minutes));
            totalSeconds %= 60;
        }
        scanTimeDesc.append(totalSeconds).append(AppUtils.getString2(StringIds.seconds)).append(AppUtils.getString2(StringIds.scan_time_end));
        scanDescText.setText(scanTimeDesc.toString());
    }

    /**
     * Sums photo counts over named groups, skipping group id -1; title and other item types add
     * nothing. For groups of 3 and 5 plus id -1 with 7, the count is 8.
     */
    private void updateWaitCount(List list) {
        int count = 0;
        for (Object aList : list) {
            if (aList instanceof GroupIdItem) {
                count += 0;
            } else if (aList instanceof GroupSortItem) {
                GroupSortItem item = (GroupSortItem) aList;
                if (item.getGroupId() == -1) {
                    count += 0;
                } else {
                    count += item.getPhotoCount();
                }
            }
        }
        // The count is stored in the presenter and the label text updated, but visibility is left
        // to showWaitPublish.
        presenter.setWaitCount(count);
        waitPublishText.setText(AppUtils.getFormattedString(StringIds.str_wait_publish, AppUtils.formatNumber(presenter.getWaitCount())));
    }

    @Override
    public void onDetail(int groupId) {
        // Mode 1 dialog: confirm opens the name dialog, repeat opens the merge list, cancel
        // shields the group.
        ShieldDialog shieldDialog = new ShieldDialog(getActivity(), groupId, 1);
        shieldDialog.setShieldCallback(new ShieldDialog.ShieldCallback() {
            @Override
            public void onConfirm() {
                scanNotifier.setGroupId(groupId);
                scanNotifier.show(getFragmentManager(), "");
            }

            @Override
            public void onRepeat() {
                startActivity(CombineListActivity.createIntent(getContext(), 0));
            }

            @Override
            public void onCancel() {
                presenter.shieldGroup(groupId);
            }
        });
        shieldDialog.show();
    }

    private void onNoNetworkClick(View view) {
        // Taps on the offline banner do nothing; a success banner opens the upload list with
        // argument 1, a failure banner with argument 0.
        if (!TextUtils.equals(AppUtils.getString2(StringIds.group_not_network), statusText.getText().toString())) {
            //立即发布
            if (!publishFailed) {
                startActivity(UploadListActivity.createIntent(view.getContext(), 1));
            } else {
                //发布失败
                startActivity(UploadListActivity.createIntent(view.getContext(), 0));
            }
        }

    }

    /**
     * Once the status banner is dismissed, the combine tip or error banner may take its place.
     */
    private void hideStatusLayout(View view) {
        if (statusLayout != null) {
            statusLayout.setVisibility(View.GONE);
            refreshCombineTip();
        }
    }

    @Override
    public void updateGroupCount(int scanned, int total) {
        // While stopping, progress numbers are replaced by stopping texts and a stop event is
        // tracked on every call; progress stays visible either way.
        if (presenter.isStopping()) {
            scanTitleText.setText(StringIds.group_stopping);
            scanDescText.setText(StringIds.group_stopping_desc);
            scanMaxText.setText("");
            scanCountText.setText("");

            Map<String, String> map = new HashMap<>();
            map.put("event", "stop");
            map.put("value0", String.valueOf(scanned));
            map.put("value1", String.valueOf(total));
            Analytics.track(map);
        } else {
            updateScanProgress(scanned, total);
        }
        progressLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Ignored once progress is hidden, and when curr is 0, which also avoids dividing by zero.
     */
    @Override
    public void showGroupFaces(long startTime, int curr, int max) {
        if (progressLayout.getVisibility() == View.GONE) {
            return;
        }
        if (curr == 0) return;
        // Elapsed time is truncated to whole seconds before division: started 30 s ago with curr
        // 10 and max 110 gives 3 s per item, 300 s left, shown as 5 minutes 0 seconds.
        float doEachSecond = ((float) ((System.currentTimeMillis() - startTime) / 1000)) / curr;
        int expectNeedTime = (int) Math.ceil((max - curr) * doEachSecond);
        updateScanTime(expectNeedTime);
    }

    /**
     * Ends the scan display: progress is replaced by the report, counts are filled in, analytics
     * are sent, and the wait-publish label and combine tip are re-evaluated.
     */
    @Override
    public void showSelectedFaces(long startTime, int selected, int unrecognizedCount, int noFaceCount, SparseBooleanArray map, int unnamedCount) {
        refreshLayout.setRefreshing(false);
        progressLayout.setVisibility(View.GONE);
        closeGroupHint();

        //set title
        SpannableString reportTitleStr = new SpannableString(AppUtils.getFormattedString(StringIds.group_report_title, selected));
        // Applies the medium typeface to the characters starting at index 5, one per digit of
        // selected; 123 styles indices 5 to 7.
        reportTitleStr.setSpan(new TypefaceSpan(TypefaceIds.getTypeface(TypefaceIds.ROBOT_COM_MED)), 5, (5 + String.valueOf(selected).length()),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        reportTitleText.setText(reportTitleStr);
        scanReportLayout.setVisibility(View.VISIBLE);
        //set cost time
        long costTimes = (System.currentTimeMillis() - startTime) / 1000;
        StringBuilder reportHintStr = new StringBuilder();
        reportHintStr.append(AppUtils.getString2(StringIds.group_report_hint));
        if (costTimes > 3600) {
            reportHintStr.append(costTimes / 3600).append(AppUtils.getString2(StringIds.hour));
            costTimes %= 3600;
        }
        if (costTimes > 60) {
            reportHintStr.append(costTimes / 60).append(AppUtils.getString2(StringIds.minutes));
            costTimes %= 60;
        }
        reportHintStr.append(costTimes).append(AppUtils.getString2(StringIds.seconds));
        reportHintText.setText(reportHintStr.toString());
        //set selected num
        int realSelect = 0;
        // The grouped count shown is the number of true entries in the map, which may differ from
        // selected; both are tracked below.
        for (int pos = 0; pos < map.size(); pos++) {
            if (map.valueAt(pos)) {
                realSelect++;
            }
        }
        groupedNumText.setText(String.valueOf(realSelect));
        //set unrecognized num
        unrecognizedNumText.setText(String.valueOf(unrecognizedCount));
        //set no face num
        noFaceNumText.setText(String.valueOf(noFaceCount));

        newPersonNumText.setText(String.valueOf(unnamedCount));

        // A list holding only the placeholder left by refreshGroups is reloaded now that results
        // exist.
        if (adapter.getItemCount() == 1 && adapter.getItems().get(0) instanceof PlaceholderItem) {
            presenter.refreshItems();
        }
        Map<String, String> map1 = new HashMap<>();
        map1.put("event", "finish");
        map1.put("value0", reportHintStr.toString());
        map1.put("value1", String.valueOf(selected));
        map1.put("value2", String.valueOf(realSelect));
        map1.put("value3", String.valueOf(unrecognizedCount));
        map1.put("value4", String.valueOf(noFaceCount));
        Analytics.track(map1);
        // Runs after progressLayout is hidden so both methods see the scan as over.
        showWaitPublish();
        refreshCombineTip();
    }

    @Override
    public void updateGroupState(int pictureCount, int total, boolean publishFailed, boolean autoPublish) {
        // All photos uploaded with no failure and no auto-publish shows the success banner with a
        // close icon and returns, skipping the progress row logic.
        if (!publishFailed && !autoPublish && total > 0 && pictureCount == total) {
            presenter.refreshPublishState();
            publishProgressLayout.setVisibility(View.GONE);
            this.publishFailed = false;
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout.setBackgroundColor(AppUtils.getColor(ColorRes.color_ffeaffd9));
            statusText.setText(StringIds.group_publish_successs);
            statusCloseIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(DrawableIds.ic_pubish_success);
            return;
        }
        // Failure shows a closable failure banner and sets publishFailed; otherwise the banner
        // falls back to network status, which hides it when online.
        if (statusLayout != null) {
            if (publishFailed) {
                this.publishFailed = true;
                statusLayout.setVisibility(View.VISIBLE);
                statusLayout.setBackgroundColor(AppUtils.getColor(ColorRes.color_ffffe8e8));
                statusText.setText(StringIds.group_publish_failed);
                statusCloseIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(DrawableIds.ic_publish_failed);
            } else {
                boolean isNetWork = NetworkUtils.isNetworkAvailable(statusLayout.getContext());
                showNetworkStatus(isNetWork);
            }
        }

        // The progress row stays while auto-publish is on or uploads are partial, e.g. 3 of 10;
        // text colors switch to the failure color when publishFailed.
        if (autoPublish || (total != 0 && pictureCount < total)) {
            publishProgressLayout.setVisibility(View.VISIBLE);
            int color = publishFailed ? Color.parseColor("#FF827A") : Color.parseColor("#109D99");
            publishProgressText.setTextColor(color);
            publishCheckText.setTextColor(color);
            publishProgressText.setText(AppUtils.getFormattedString(StringIds.group_publish_progress, pictureCount, total));
        } else {
            // With nothing in progress, the presenter's publish state is refreshed and the row
            // hidden.
            presenter.refreshPublishState();
            publishProgressLayout.setVisibility(View.GONE);
        }
    }

    public void onPublishProgressClick(View view) {
        // Opens the upload list with argument 0.
        startActivity(UploadListActivity.createIntent(getContext(), 0));
    }

    public void onCancelScanClick(View view) {
        ScanStopDialog dialog = new ScanStopDialog(getContext());
        // On confirm, stopping texts show at once, the presenter is told to stop, a toast gives
        // the stop time, and the cancel button hides until refreshGroups shows it again.
        dialog.setListener(() -> {
            scanTitleText.setText(StringIds.group_stopping);
            scanMaxText.setText("");
            scanCountText.setText("");
            scanDescText.setText(StringIds.group_stopping_desc);
            presenter.markInterrupted();
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
            String formatDate = format.format(date);
            ToastHelper.getInstance().show(getActivity(), AppUtils.getFormattedString(StringIds.group_stopped, formatDate));
            cancelScanButton.setVisibility(View.GONE);
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 109 comes from the settings screen opened in onPermissionButtonClick; loading
        // starts only if the permission is now granted.
        if (requestCode == 109) {
            if (AndPermission.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                hideLoading();
                noPermissionLayout.setVisibility(View.GONE);
            }
        }
    }
}
