/*
 * Shows a batch of publish candidates as a grouped list, lets the user pick photos per item, per
 * group and across everything, edit each item's text by voice, and then submit. Callers build the
 * launch intent with createIntent, which parks the items in ItemRepository; initData wires the
 * views, reads the extras and hands those items to the presenter, which answers through
 * onItemsReady with the list rows and the avatar strip. Every selection change rewrites an item's
 * selected-photo list and then rolls the counts up into the avatar badges, the per-group flags and
 * the bottom publish count. Publishing goes through presenter.fetchAlbumsForItems, then
 * onAlbumsReady opens the album dialog, whose submit calls presenter.submitPublish, and
 * onTimeUpdated or onPublishFailed ends the flow. Voice text is written into the row at
 * editingPosition, after the text held in contentPrefix.
 */
package com.soldelix.bizparent.ui.quick;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.soldelix.bizgroup.dialog.QuickIgnoreDialog;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizparent.adapter.SmartPublishGroupAdapter;
import com.soldelix.bizparent.model.QuickPublishAvatarItem;
import com.soldelix.bizparent.model.ShareAlbumItem;
import com.soldelix.bizparent.model.SmartPublishItem;
import com.soldelix.bizparent.ui.cloud.CloudAlbumActivity;
import com.soldelix.bizparent.ui.single.SmartImageActivity;
import com.soldelix.libimage.BaseImageView;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.GsonUtils;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.util.ItemRepository;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.soldelix.tonot.uibase.widget.AudioToTextLayout;

import app.res3.ColorRes;
import app.res3.DrawableIds;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;
import app.dialog2.ShareAlbumDialog;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;
import app.base.display.AppUtils;
import app.base.common.core.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 智能发布
 */
public class QuickPublishActivity extends PresenterActivity<QuickPublishPresenter> implements QuickPublishView, AudioToTextLayout.AudioToTextListener {

    /**
     * 列表布局
     */
    private RecyclerView recyclerView;
    /**
     * 头像列表
     */
    private RecyclerView avatarRecycler;
    /**
     * 语音转文字布局
     */
    private AudioToTextLayout audioToTextLayout;
    /**
     * 发布数量
     */
    private TextView publishCountText;
    /**
     * 全选
     */
    private LinearLayout selectAllLayout;

    /**
     * Icon of the page-wide select-all toggle; its image follows allSelected and is set in
     * onSelectAllClicked and updateSelectAllState.
     */
    private ImageView selectAllIcon;

    /**
     * 返回顶部
     */
    private ImageView topButton;
    /**
     * 忽略弹窗
     */
    private QuickIgnoreDialog ignoreDialog;
    /**
     * 分享弹窗
     */
    private ShareAlbumDialog shareAlbumDialog;
    /**
     * group adapter
     */
    private SmartPublishGroupAdapter groupAdapter;
    /**
     * 头像 adapter
     */
    private QuickPublishAvatarAdapter avatarAdapter;
    /**
     * 组 manager
     */
    private LinearLayoutManager layoutManager;
    /**
     * 头像manager
     */
    private LinearLayoutManager avatarLayoutManager;

    /**
     * Collapsed when a row starts text editing, so the edited row and the voice panel have room on
     * screen.
     */
    private AppBarLayout appBarLayout;

    /**
     * 是不是全选
     */
    private boolean allSelected = true;

    /**
     * 当前正在编辑的位置
     */
    private int editingPosition;
    /**
     * 根据来源显示不同的样式
     */
    private int fromType;

    /**
     * Added to the toolbar only when fromType is 2 and stays null otherwise, which is why
     * setToolbarInfo checks it before use.
     */
    private BaseImageView toolbarAvatar;
    /**
     * Centered title built in setupToolbarViews; its text is fixed there for fromType 1 and 3, and
     * set by setToolbarInfo for version 2 data.
     */
    private TextView toolbarTitle;

    /**
     * Text the edited row held when onStart2 or onResult last ran; appendRecognizedText puts it
     * before the new text, so speech extends the row's content instead of replacing it.
     */
    private String contentPrefix;

    /**
     * The items go into the shared ItemRepository instead of the intent, so initData must read
     * them back from there; from picks the page style, start and end become the presenter's batch
     * id and batch time, and version travels under the key type as the publish source.
     */
    public static Intent createIntent(Context context, List<SmartPublishItem> smartPublishItems, int from, long start, long end, int version) {
        ItemRepository.setItems(smartPublishItems);
        Intent intent = new Intent(context, QuickPublishActivity.class);
        intent.putExtra("type", version);
        intent.putExtra("from", from);
        intent.putExtra("start", start);
        intent.putExtra("end", end);
        return intent;
    }

    /**
     * Photo variant: from is fixed to 3, which makes initData read the repository as
     * PhotoFeatureItem and call sortAndDispatchPhotos instead of sortAndDispatchSmartItems.
     */
    public static Intent createIntent(Context context, List<PhotoFeatureItem> photoFeatureItems, long start, long end, int version) {
        ItemRepository.setItems(photoFeatureItems);
        Intent intent = new Intent(context, QuickPublishActivity.class);
        intent.putExtra("type", version);
        intent.putExtra("from", 3);
        intent.putExtra("start", start);
        intent.putExtra("end", end);
        return intent;
    }

    /**
     * Inflated against the list's parent without attaching, so the adapter can own it as its empty
     * view; it reads recyclerView, so the views must already be bound.
     */
    private View createEmptyView() {
        return getLayoutInflater().inflate(LayoutRes.quick_publish_empty, (ViewGroup) recyclerView.getParent(), false);
    }

    /**
     * Adapters and listeners are all set up before the presenter is handed the items, so
     * onItemsReady finds groupAdapter and avatarAdapter ready.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Puts the help text at the right of the bar; tapping it lands in onRightTextClick.
        addExtraText(true, getString(StringIds.quick_publish_help));
        // Voice callbacks onStart2, onResult, onError and onNext come back to this activity.
        audioToTextLayout.setListener(this);
        publishCountText.setOnClickListener(this::onPublishButtonClick);
        topButton.setOnClickListener(v -> onBackTopClick(v));
        selectAllLayout.setOnClickListener(v -> onSelectAllClicked(v));
        // The avatar strip starts empty and is filled in onItemsReady only for version 1.
        avatarAdapter = new QuickPublishAvatarAdapter(new ArrayList<>());
        avatarLayoutManager = new LinearLayoutManager(this);
        avatarLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        avatarRecycler.setLayoutManager(avatarLayoutManager);
        avatarRecycler.setAdapter(avatarAdapter);
        // Tapping an avatar selects its group and scrolls the list so the first row with that
        // group id sits at the top; tapping the avatar that is already selected only logs the
        // click.
        avatarAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (avatarAdapter.getSelectedGroupId() != avatarAdapter.getData().get(position).getGroupId()) {
                int groupId = avatarAdapter.getData().get(position).getGroupId();
                avatarAdapter.setSelectedGroupId(groupId);
                for (int i = 0; i < groupAdapter.getData().size(); i++) {
                    if (groupId == groupAdapter.getData().get(i).getGroupId()) {
                        // Offset 0 puts the row's top at the list top, so the scroll listener then
                        // reads that row as first visible and keeps the same avatar selected.
                        layoutManager.scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
            Analytics.track("UserHeadPortrait_click");
        });
        groupAdapter = new SmartPublishGroupAdapter(new ArrayList<>());
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Shown by the adapter when the presenter delivers no items.
        groupAdapter.setEmptyView(createEmptyView());
        recyclerView.setAdapter(groupAdapter);
        // Any touch on the list closes the voice panel and clears the highlighted row; returning
        // false lets the list still scroll and deliver clicks.
        recyclerView.setOnTouchListener((v, event) -> {
            hideAudioPanel();
            groupAdapter.setSelectedPosition(-1);
            return false;
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll distance is estimated as row height times first visible index minus that
                // row's top, treating every row as the height of the first visible one. For rows
                // 600 px tall with index 9 first and its top at -100, the result is 5500, above
                // 5000, so the back-to-top button shows.
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                View view = layoutManager.findViewByPosition(firstPosition);
                // An empty list reports index -1 and has no view there, so nothing can be
                // measured.
                if (view == null) {
                    return;
                }
                // 滚动距离超过阈值时显示返回顶部
                if ((view.getHeight() * firstPosition) - view.getTop() > 5000) {
                    if (topButton != null) {
                        topButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (topButton != null) {
                        topButton.setVisibility(View.GONE);
                    }
                }
                // Keeps the avatar strip in step with the list: while the list can still scroll
                // down, the group of the first visible row is selected and its avatar scrolled
                // into view; the return stops after the first matching avatar.
                int lastId = avatarAdapter.getSelectedGroupId();
                if (QuickPublishActivity.this.recyclerView.canScrollVertically(1)) {
                    if (firstPosition >= 0 && firstPosition < groupAdapter.getData().size()) {
                        SmartPublishItem item = groupAdapter.getData().get(firstPosition);
                        if (lastId != item.getGroupId()) {
                            int currentId = item.getGroupId();
                            avatarAdapter.setSelectedGroupId(item.getGroupId());
                            for (int i = 0; i < avatarAdapter.getData().size(); i++) {
                                if (currentId == avatarAdapter.getData().get(i).getGroupId()) {
                                    avatarLayoutManager.scrollToPositionWithOffset(i, 0);
                                    return;
                                }
                            }
                        }
                    }
                } else {
                    // At the bottom of the list the first visible row may still belong to an
                    // earlier group while the last group is on screen, so the last avatar is
                    // selected instead.
                    if (!CollectionUtils.isEmpty(avatarAdapter.getData())) {
                        if (lastId != avatarAdapter.getData().get(avatarAdapter.getData().size() - 1).getGroupId()) {
                            int currentId = avatarAdapter.getData().get(avatarAdapter.getData().size() - 1).getGroupId();
                            avatarAdapter.setSelectedGroupId(currentId);
                            avatarLayoutManager.scrollToPositionWithOffset(avatarAdapter.getData().size() - 1, 0);
                        }
                    }
                }

            }
        });

        // Row child clicks: select toggles one item's photos, group_select toggles every item
        // sharing the tapped row's group id.
        groupAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == IdRes.select) {
                SmartPublishItem item = groupAdapter.getData().get(position);
                // Works on the item's selected list in place; clearing it first means the toggle
                // always ends with all or none of the item's photos.
                List<PhotoFeatureItem> features = item.getmSelectPhotoInfos();
                features.clear();
                if (!item.isSelectAll()) {
                    features.addAll(item.getPhotoInfos());
                    item.setSelectAll(true);
                    Analytics.track("FeedCheckAll_click");
                } else {
                    Analytics.track("FeedCheckAll_Invertclick");
                    item.setSelectAll(false);
                }
                groupAdapter.notifyItemChanged(position, "count");
                // Recomputes the group flag and count over every item with the same group id: the
                // group is fully selected only when each of its items has select-all set. For two
                // items with 3 and 0 photos selected, total is 3 and the flag is false.
                boolean isGroupAll = true;
                int total = 0;
                for (int i = 0; i < groupAdapter.getData().size(); i++) {
                    SmartPublishItem temp = groupAdapter.getData().get(i);
                    if (temp.getGroupId() == item.getGroupId()) {
                        if (isGroupAll) {
                            isGroupAll = temp.isSelectAll();
                        }
                        total += temp.getmSelectPhotoInfos().size();
                    }
                }
                // Only the first row found with this group id gets the new group flag and a
                // redraw.
                for (int i = 0; i < groupAdapter.getData().size(); i++) {
                    SmartPublishItem temp = groupAdapter.getData().get(i);
                    if (temp.getGroupId() == item.getGroupId()) {
                        temp.setSelectGroupAll(isGroupAll);
                        groupAdapter.notifyItemChanged(i, "count");
                        break;
                    }
                }
                // Pushes the group total to its avatar badge, then refreshes the page-wide flag
                // and the publish count.
                updateAvatarCount(item.getGroupId(), total);
                updateSelectAllState();
            } else if (view.getId() == IdRes.group_select) {
                SmartPublishItem item = groupAdapter.getData().get(position);
                // The tapped row's group flag decides the direction for every member: not fully
                // selected selects all of each item's photos, fully selected clears them all.
                boolean isGroupAll = item.isSelectGroupAll();
                if (!isGroupAll) {
                    Analytics.track("UserCheckAll_click");
                } else {
                    Analytics.track("UserCheckAll_InvertClick");
                }
                int total = 0;
                for (int i = 0; i < groupAdapter.getData().size(); i++) {
                    SmartPublishItem temp = groupAdapter.getData().get(i);
                    if (temp.getGroupId() == item.getGroupId()) {
                        List<PhotoFeatureItem> tempList = temp.getmSelectPhotoInfos();
                        tempList.clear();
                        if (!isGroupAll) {
                            tempList.addAll(temp.getPhotoInfos());
                            temp.setSelectGroupAll(true);
                            temp.setSelectAll(true);
                        } else {
                            temp.setSelectAll(false);
                            temp.setSelectGroupAll(false);
                        }
                        total += temp.getmSelectPhotoInfos().size();
                        groupAdapter.notifyItemChanged(i, "count");
                    }
                }
                updateAvatarCount(item.getGroupId(), total);
                updateSelectAllState();
            }
            recyclerView.requestFocus();
        });
        // Callbacks from the rows about text editing, avatar taps and photo count changes.
        groupAdapter.setListener(new SmartPublishGroupAdapter.OnSmartPublishListener() {
            @Override
            public void onEditStarted(int position) {
                // Collapses the bar and shows a fresh voice panel, stopping any recognition still
                // running for an earlier row.
                appBarLayout.setExpanded(false);
                audioToTextLayout.stopRecognizing();
                audioToTextLayout.resetUi();
                audioToTextLayout.setVisibility(View.VISIBLE);
                // editingPosition changes only after 500 ms, so text reported within that window
                // still goes to the row edited before.
                audioToTextLayout.postDelayed(() -> {
                    editingPosition = position;
                }, 500);
            }

            @Override
            public void onEditCancelled() {
                // Resets the panel only when it is showing and leaves it visible, unlike
                // hideAudioPanel, which also hides it.
                if (audioToTextLayout != null && audioToTextLayout.getVisibility() == View.VISIBLE) {
                    audioToTextLayout.resetUi();
                    audioToTextLayout.stopRecognizing();
                }
            }

            @Override
            public void onEditCleared() {
                if (audioToTextLayout != null && audioToTextLayout.getVisibility() == View.VISIBLE) {
                    audioToTextLayout.resetUi();
                    audioToTextLayout.stopRecognizing();
                }
            }

            @Override
            public void onAvatarClicked(int commonPersonId, int position) {
                hideAudioPanel();
                SmartPublishItem item = groupAdapter.getData().get(position);
                ArrayList<PhotoFeatureItem> info = new ArrayList<>(item.getPhotoInfos());
                startActivity(SmartImageActivity.createIntent(QuickPublishActivity.this, commonPersonId, info,
                        item.getClassOrPerson()));
            }

            @Override
            public void onCountChanged() {
                updateGroupCounts();
            }

            @Override
            public void onAddClicked(int position) {

            }
        });

        // The loading indicator stays up until onItemsReady dismisses it.
        showDefaultLoading();
        fromType = getIntent().getIntExtra("from", 0);
        // Missing extras fall back to the current time for both the batch time and the batch id.
        presenter.setBatchTime(getIntent().getLongExtra("end", System.currentTimeMillis()));
        presenter.setBatchId(getIntent().getLongExtra("start", System.currentTimeMillis()));
        presenter.setPublishSource(getIntent().getIntExtra("type", 0));
        // fromType 1 shows the avatar strip; onItemsReady can still hide it when no avatars
        // arrive.
        avatarRecycler.setVisibility(fromType == 1 ? View.VISIBLE : View.GONE);
        setupToolbarViews(fromType);
        // The repository holds whatever createIntent stored, so the element type read here must
        // match the from value: PhotoFeatureItem for 3, SmartPublishItem otherwise.
        if (fromType == 3) {
            ArrayList<PhotoFeatureItem> photoInfos = ItemRepository.getItems();
            presenter.sortAndDispatchPhotos(photoInfos, fromType);
        } else {
            ArrayList<SmartPublishItem> szves = ItemRepository.getItems();
            presenter.sortAndDispatchSmartItems(szves, fromType);
        }
    }

    @Override
    public void onStart2() {
        if (groupAdapter != null && !CollectionUtils.isEmpty(groupAdapter.getData())) {
            if (editingPosition < groupAdapter.getItemCount()) {
                SmartPublishItem item = groupAdapter.getData().get(editingPosition);
                if (item != null) {
                    contentPrefix = item.getContent();
                }
            }
        }
    }

    /**
     * Fills the title and toolbar avatar from the first item; an empty name leaves the title as it
     * was and an empty path hides the avatar.
     */
    private void setToolbarInfo(String classOrPerson, String path) {
        if (toolbarTitle != null) {
            if (!TextUtils.isEmpty(classOrPerson)) {
                toolbarTitle.setText(classOrPerson);
            }
        }
        if (toolbarAvatar != null) {
            if (!TextUtils.isEmpty(path)) {
                // Loads the image at path into the toolbar avatar through the image loader
                // service, circle-cropped and sized to 28 dp square.
                ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder.setTag(path);
                DisplayOptions2 options2 = new DisplayOptions2();
                options2.setCircleCrop(true);
                builder.setTransformation(options2);
                builder.setTargetHeight(AppUtils.dp2px(28));
                builder.setTargetWidth(AppUtils.dp2px(28));
                builder.setTarget(toolbarAvatar);
                imageLoader.preloadImage(builder.build());
                toolbarAvatar.setVisibility(View.VISIBLE);
            } else {
                toolbarAvatar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onError(String result) {
        appendRecognizedText(result);
    }

    @Override
    public void onNext() {
        audioToTextLayout.resetUi();
        audioToTextLayout.stopRecognizing();
        if ((editingPosition + 1) < groupAdapter.getData().size()) {
            editingPosition++;
            String content = TextUtils.isEmpty(groupAdapter.getData().get(editingPosition).getContent()) ?
                    "" : groupAdapter.getData().get(editingPosition).getContent();
            groupAdapter.getData().get(editingPosition).setContent(content);
            groupAdapter.notifyItemChanged(editingPosition, "payloads");
            groupAdapter.setSelectedPosition(editingPosition);
            layoutManager.scrollToPosition(editingPosition);
        }
    }

    @Override
    public void onResult(String result) {
        if (groupAdapter != null && !CollectionUtils.isEmpty(groupAdapter.getData())) {
            if (editingPosition < groupAdapter.getItemCount()) {
                SmartPublishItem item = groupAdapter.getData().get(editingPosition);
                if (item != null) {
                    contentPrefix = item.getContent();
                }
            }
        }
    }

    @Override
    protected void onRightTextClick(View v) {
        super.onRightTextClick(v);
        Map<String, String> map = new HashMap<>();
        map.put("event", "batchIssuingPageHelp_click");
        map.put("value0", AppUtils.getOsVersion());
        map.put("value1", AppUtils.getVersionName(this));
        Analytics.track(map);
        ARouter.getInstance().build("/app/help").withString("text", "home?resource=" + "smart_publish").navigation(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after the base class has handled the back press.
        Analytics.track("FastPublished_close");
    }

    @Override
    protected QuickPublishPresenter createPresenter() {
        return new QuickPublishPresenter(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutRes.activity_quick_publish);
        initToolbar();
        recyclerView = findViewById(IdRes.recycler_view);
        avatarRecycler = findViewById(IdRes.rv_avatar);
        audioToTextLayout = findViewById(IdRes.fl_bg);
        publishCountText = findViewById(IdRes.tv_publish);
        selectAllLayout = findViewById(IdRes.ll_select_all);
        selectAllIcon = findViewById(IdRes.iv_select_All);
        topButton = findViewById(IdRes.iv_top);
        appBarLayout = findViewById(IdRes.app_bar_layout);
    }


    @Override
    protected void onDestroy() {
        // Stops the voice layout and dismisses any dialog still showing, so none outlives the
        // activity.
        super.onDestroy();
        audioToTextLayout.onPause();
        if (ignoreDialog != null && ignoreDialog.isShowing()) {
            ignoreDialog.dismiss();
        }
        if (shareAlbumDialog != null && shareAlbumDialog.isShowing()) {
            shareAlbumDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 100:
                if (data != null) {
                    if (shareAlbumDialog != null) {
                        shareAlbumDialog.applyCloudSelection(data.getStringExtra("cloud_id"), data.getBooleanExtra("szve", false));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Flips the page-wide toggle and applies it to every item, giving each a new selected list,
     * then rebuilds per-group counts for the avatars. When selecting, an item of type 0 under
     * fromType 0 leaves its last photo out, so 5 photos give 4 selected.
     */
    private void onSelectAllClicked(View v) {
        allSelected = !allSelected;

        selectAllIcon.setImageResource(allSelected ? DrawableIds.bg_edit_photo_selected : DrawableIds.ic_quick_un_select);
        // Sums selected photos per group id; items sharing a group add up, so two items with 4 and
        // 2 selected give that group 6.
        HashMap<Integer, Integer> groupCounts = new HashMap<>();
        int total = 0;
        for (int i = 0; i < groupAdapter.getData().size(); i++) {
            SmartPublishItem item = groupAdapter.getData().get(i);
            if (allSelected) {
                List<PhotoFeatureItem> infos = new ArrayList<>(item.getPhotoInfos());
                if (item.getType() == 0 && fromType == 0) {
                    infos.remove(infos.size() - 1);
                }
                item.setSelectAll(true);
                item.setSelectGroupAll(true);
                item.setmSelectPhotoInfos(infos);
                total += infos.size();
            } else {
                item.setSelectAll(false);
                item.setSelectGroupAll(false);
                item.setmSelectPhotoInfos(new ArrayList<>());
            }
            if (groupCounts.containsKey(item.getGroupId())) {
                int count = groupCounts.get(item.getGroupId());
                count += item.getmSelectPhotoInfos().size();
                groupCounts.put(item.getGroupId(), count);
            } else {
                groupCounts.put(item.getGroupId(), item.getmSelectPhotoInfos().size());
            }
            groupAdapter.notifyItemChanged(i, "count");
        }
        // The bottom count is the sum over every item, set here directly instead of through
        // updateSelectAllState.
        publishCountText.setText(AppUtils.getFormattedString(StringIds.quick_publish_count, total));
        updateAvatarCounts(groupCounts);
        Analytics.track(allSelected ? "CheckAll_Click" : "CheckAll_InvertClick");
    }

    private void onPublishButtonClick(View view) {
        onPublishClicked();
    }

    private void onBackTopClick(View v) {
        if (layoutManager != null) {
            // A synthetic down event is sent to the list first, so its touch listener closes the
            // voice panel and clears the highlighted row before the jump to the top.
            recyclerView.dispatchTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
            layoutManager.scrollToPositionWithOffset(0, 0);
            Analytics.track("BackTop_Click");
        }
    }

    /**
     * toolbar
     */
    private void setupToolbarViews(int fromType) {
        // Without a toolbar no avatar or title is built, leaving toolbarAvatar and toolbarTitle
        // null.
        if (toolbar == null) {
            return;
        }
        // Only fromType 2 gets an avatar, placed before the title so it sits to its left.
        if (fromType == 2) {
            toolbarAvatar = new BaseImageView(this);
            toolbarAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = AppUtils.dp2px(28);
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(size, size);
            params.gravity = Gravity.CENTER;
            params.setMarginEnd(AppUtils.dp2px(8));
            toolbar.addView(toolbarAvatar, params);
        }
        // Every type gets a title; types other than 1 and 3 leave it blank here until
        // setToolbarInfo fills it.
        toolbarTitle = new TextView(this);
        toolbarTitle.setTextSize(18);
        if (fromType == 1) {
            toolbarTitle.setText(AppUtils.getString2(StringIds.quick_publish));
        } else if (fromType == 3) {
            toolbarTitle.setText(AppUtils.getString2(StringIds.all));
        }
        toolbarTitle.setTextColor(AppUtils.getColor(ColorRes.black));
        toolbarTitle.setGravity(Gravity.CENTER);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.setMarginEnd(AppUtils.dp2px(17));
        toolbarTitle.setLayoutParams(lp);
        toolbar.addView(toolbarTitle);
    }

    private void appendRecognizedText(String text) {
        // Writes voice text into the row at editingPosition, after contentPrefix: a prefix of "Hi
        // " and text "there" give "Hi there". Empty text changes nothing. The redraw goes through
        // runOnUiThread, so it happens on the UI thread whichever thread calls this.
        if (this.groupAdapter != null && !CollectionUtils.isEmpty(this.groupAdapter.getData())) {
            if (this.editingPosition < this.groupAdapter.getItemCount()) {
                SmartPublishItem item = this.groupAdapter.getData().get(this.editingPosition);
                if (item != null) {
                    if (!TextUtils.isEmpty(text)) {
                        if (!TextUtils.isEmpty(this.contentPrefix)) {
                            text = this.contentPrefix + text;
                        }
                        item.setContent(text);
                        this.runOnUiThread(() -> {
                            this.groupAdapter.notifyItemChanged(this.editingPosition, "payloads");
                        });
                    }

                }
            }
        }
    }

    private void hideAudioPanel() {
        // Hides and resets the voice panel and the keyboard only when the panel is showing; focus
        // returns to the list either way.
        if (audioToTextLayout != null && audioToTextLayout.getVisibility() == View.VISIBLE) {
            audioToTextLayout.setVisibility(View.GONE);
            audioToTextLayout.resetUi();
            audioToTextLayout.stopRecognizing();
            AppUtils.hideSoftKeyboard(this, audioToTextLayout);
        }
        recyclerView.requestFocus();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onItemsReady(List<SmartPublishItem> smartPublishItems, List<QuickPublishAvatarItem> quickPublishAvatarItems, int version) {
        // Replaces the list data and resets the publish count to 0 before updateSelectAllState
        // recomputes it. For version 2 the toolbar shows the first item's name and avatar; for
        // version 1 the avatar strip is filled, its first group selected and the counts rolled up.
        dismissLoading();
        groupAdapter.setMode(version);
        groupAdapter.setNewData(smartPublishItems);
        publishCountText.setText(AppUtils.getFormattedString(StringIds.quick_publish_count, 0));
        if (!CollectionUtils.isEmpty(smartPublishItems)) {
            SmartPublishItem item = smartPublishItems.get(0);
            if (item != null && version == 2) {
                setToolbarInfo(item.getClassOrPerson(), item.getPath());
            }
            updateSelectAllState();
        } else {
            selectAllIcon.setVisibility(View.GONE);
            selectAllIcon.setVisibility(View.GONE);
        }
        if (version == 1) {
            avatarAdapter.setNewData(quickPublishAvatarItems);
            if (!CollectionUtils.isEmpty(quickPublishAvatarItems)) {
                avatarAdapter.setSelectedGroupId(quickPublishAvatarItems.get(0).getGroupId());
                avatarRecycler.setVisibility(View.VISIBLE);
                updateGroupCounts();
            } else {
                avatarRecycler.setVisibility(View.GONE);
            }
        }
        // Passes the number of rows to the voice panel.
        audioToTextLayout.setSize(smartPublishItems.size());
    }

    private void updateSelectAllState() {
        // The page-wide flag is true only when every item has select-all set, and the publish
        // count is the sum of every item's selected list; an empty list gives true and 0.
        allSelected = true;
        int total = 0;
        for (int i = 0; i < groupAdapter.getData().size(); i++) {
            total += groupAdapter.getData().get(i).getmSelectPhotoInfos().size();
            if (!groupAdapter.getData().get(i).isSelectAll()) {
                allSelected = false;
            }
        }
        publishCountText.setText(AppUtils.getFormattedString(StringIds.quick_publish_count, total));
        selectAllIcon.setImageResource(allSelected ? DrawableIds.bg_edit_photo_selected : DrawableIds.bg_edit_photo_un_selected);
    }

    private void updateAvatarCount(int groupId, int total) {
        // Sets the badge of the first avatar with this group id; with no match nothing changes.
        for (int i = 0; i < avatarAdapter.getData().size(); i++) {
            QuickPublishAvatarItem avatarItem = avatarAdapter.getData().get(i);
            if (avatarItem.getGroupId() == groupId) {
                avatarItem.setCount(total);
                avatarAdapter.notifyItemChanged(i, "count");
                return;
            }
        }
    }

    private void updateAvatarCounts(HashMap<Integer, Integer> groupCounts) {
        // Rewrites every avatar badge from the map; groups missing from it get 0.
        for (int i = 0; i < avatarAdapter.getData().size(); i++) {
            QuickPublishAvatarItem item = avatarAdapter.getData().get(i);
            if (groupCounts.containsKey(item.getGroupId())) {
                item.setCount(groupCounts.get(item.getGroupId()));
            } else {
                item.setCount(0);
            }
            avatarAdapter.notifyItemChanged(i, "count");
        }
    }

    private void syncGroupSelection(HashMap<Integer, Integer> groupCounts) {
        // Clears the group flag on items whose group has no selected photos; it never sets the
        // flag.
        for (int i = 0; i < groupAdapter.getData().size(); i++) {
            SmartPublishItem item = groupAdapter.getData().get(i);
            if (groupCounts.containsKey(item.getGroupId())) {
                if (groupCounts.get(item.getGroupId()) == 0) {
                    item.setSelectGroupAll(false);
                }
            }
            avatarAdapter.notifyItemChanged(i, "count");
        }
    }

    private void updateGroupCounts() {
        // Full recount after a row changed its own selection: sums per group, clears select-all on
        // items with nothing selected, then refreshes avatars, group flags and the page-wide state
        // in that order.
        HashMap<Integer, Integer> groupCounts = new HashMap<>();
        for (int i = 0; i < groupAdapter.getData().size(); i++) {
            SmartPublishItem item = groupAdapter.getData().get(i);
            if (groupCounts.containsKey(item.getGroupId())) {
                int count = groupCounts.get(item.getGroupId());
                count += item.getmSelectPhotoInfos().size();
                groupCounts.put(item.getGroupId(), count);
            } else {
                groupCounts.put(item.getGroupId(), item.getmSelectPhotoInfos().size());
            }
            if (CollectionUtils.isEmpty(item.getmSelectPhotoInfos())) {
                item.setSelectAll(false);
            }
            groupAdapter.notifyItemChanged(i, "count");
        }
        updateAvatarCounts(groupCounts);
        syncGroupSelection(groupCounts);
        updateSelectAllState();
    }

    private void onPublishClicked() {
        // While a submit is running, fast mode is on and the button only shows a loading toast.
        if (presenter.isFastMode()) {
            ToastHelper.getInstance().show(this, StringIds.smart_loading);
            return;
        }
        // Scans for whether any photo is selected and whether every item is fully selected,
        // stopping once both answers are known. With two items holding 3 and 0 selected and flags
        // true and false, hasSelect turns true on the first and the loop stops at the second with
        // isSelectAll false.
        boolean hasSelect = false;
        boolean isSelectAll = true;
        for (SmartPublishItem item : groupAdapter.getData()) {
            if (!CollectionUtils.isEmpty(item.getmSelectPhotoInfos())) {
                hasSelect = true;
                if (!isSelectAll) {
                    break;
                }
            }
            if (!item.isSelectAll()) {
                isSelectAll = false;
                if (hasSelect) {
                    break;
                }
            }
        }
        // Nothing selected shows a toast; every item fully selected goes straight to the album
        // lookup with true; a partial selection asks first in the ignore dialog, whose confirm
        // passes true and cancel passes false.
        if (!hasSelect) {
            ToastHelper.getInstance().show(this, StringIds.smart_publish_no);
        } else {
            if (isSelectAll) {
                presenter.fetchAlbumsForItems(groupAdapter.getData(), true, fromType);
            } else {
                // The dialog is built once and reused; its listener reads groupAdapter data at
                // click time, so it always sees the current selection.
                if (ignoreDialog == null) {
                    ignoreDialog = new QuickIgnoreDialog(this);
                    ignoreDialog.setListener(new QuickIgnoreDialog.QuickIgnoreListener() {
                        @Override
                        public void onConfirm() {
                            showDefaultLoading();
                            presenter.fetchAlbumsForItems(groupAdapter.getData(), true, fromType);
                        }

                        @Override
                        public void onCancel() {
                            showDefaultLoading();
                            presenter.fetchAlbumsForItems(groupAdapter.getData(), false, fromType);
                        }
                    });
                }
                ignoreDialog.show();
            }
        }
    }

    @Override
    public void onTimeUpdated(long time) {
        // Success path: marks the publish setting active when its status is 0, stores the publish
        // time only for fromType 1, saves the settings, then calls AppUtils.finishEditList.
        dismissLoading();
        if (DataCenter.getAccountStorage().getPublishSettings().getStatus() == 0) {
            DataCenter.getAccountStorage().getPublishSettings().setStatus(1);
        }
        if (fromType == 1) {
            DataCenter.getAccountStorage().getPublishSettings().setPublishTime(time);
        }
        DataCenter.getAccountStorage().getPublishSettings().save();

        ToastHelper.getInstance().show(this, StringIds.publish_finish);
        AppUtils.finishEditList();
    }

    @Override
    public void onPublishFailed() {
        // Turns fast mode off so the publish button starts a new submit again.
        presenter.setFastMode(false);
        dismissLoading();
        ToastHelper.getInstance().show(this, StringIds.smart_publish_fail);
    }

    @Override
    public void onAlbumsReady(List<ShareAlbumItem> albumItems, boolean needMark) {
        // The dialog is built anew on each call, with this call's album list, and its listener
        // uses this call's needMark.
        if (shareAlbumDialog != null && shareAlbumDialog.isShowing()) {
            shareAlbumDialog.dismiss();
        }
        shareAlbumDialog = new ShareAlbumDialog(this, albumItems, fromType);
        shareAlbumDialog.setAlbumSelectListener(new ShareAlbumDialog.AlbumSelectListener() {
            @Override
            public void onSelect(List<String> currentId) {
                // Opens the cloud album picker with the current ids as JSON; its result comes back
                // in onActivityResult under request code 100.
                startActivityForResult(CloudAlbumActivity.createIntent(QuickPublishActivity.this, GsonUtils.getGson().toJson(currentId), fromType), 100);
            }

            @Override
            public void onSubmit(List<ShareAlbumItem> items) {
                showDefaultLoading();
                // Fast mode stays on until onPublishFailed clears it, so onPublishClicked refuses
                // a second submit in the meantime.
                presenter.setFastMode(true);
                presenter.submitPublish(groupAdapter.getData(), items, needMark);
            }
        });
        shareAlbumDialog.show();
    }
}
