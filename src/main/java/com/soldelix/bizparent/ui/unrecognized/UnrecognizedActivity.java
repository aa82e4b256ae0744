/*
 * Runs a screen that shows a group's photos and videos in a two-column grid beside a
 * letter-indexed list of names, so the user can delete media or transfer it to a name. Media comes
 * from presenter.loadPhotos, or straight from ItemRepository when type is 1, and names come from
 * presenter.loadChildren; the presenter answers through the UnrecognizedView callbacks. The
 * adapter changes selectedPhotos, the same list instance it was given, and reports taps through
 * onSelectChanged, which drives the preview and the button states. Delete and transfer pass the
 * current selections to the presenter, and onOperationError clears them.
 */
package com.soldelix.bizparent.ui.unrecognized;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.widget.DrawAvatarImageView;
import com.soldelix.bizparent.model.BatchNameItem;
import com.soldelix.bizparent.ui.single.SmartImageActivity;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.MediaUtils;
import com.soldelix.tonot.uibase.activity.LoadingView;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.util.ItemRepository;
import com.soldelix.tonot.uibase.utils.PinYinUtil;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.soldelix.tonot.uibase.widget.SideBar;
import com.soldelix.tonot.uibase.widget.VideoPlayerView;

import app.res3.ColorRes;
import app.res3.DrawableIds;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;
import app.base.display.AppUtils;
import app.service.ServiceManager;
import app.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/biz/unrecognized")
public class UnrecognizedActivity extends PresenterActivity<UnrecognizedPresenter>
        implements UnrecognizedView, LoadingView, UnrecognizedMediaAdapter.OnSelectListener, TransNameAdapter.OnSelectListener {
    private UnrecognizedMediaAdapter mediaAdapter;

    /**
     * Passed by reference into UnrecognizedMediaAdapter, whose checkbox clicks add and remove
     * entries here. The delete, transfer and button logic read it directly.
     */
    private List<PhotoFeatureItem> selectedPhotos = new ArrayList<>();

    /**
     * Replaced as a whole by onSelected with the name adapter's list. transferNames uses only
     * element 0.
     */
    private List<BatchNameItem> selectedNames = new ArrayList<>();

    private VideoPlayerView videoPlayer;
    private DrawAvatarImageView avatarPreview;
    private TextView videoTipView;

    private RecyclerView photoList;
    private RecyclerView studentList;

    private TextView tipView;
    private TextView deleteButton;
    private TextView transButton;

    private SideBar sideBar;
    private TextView selectView;
    private TransNameAdapter transNameAdapter;

    private LinearLayoutManager studentLayoutManager;

    /**
     * The item currently shown in the preview area, or null until showPreview first runs.
     */
    private PhotoFeatureItem selectedItem;

    /**
     * Adapter position of the previewed cell, or -1 for none. It lets showPreview refresh the
     * previous cell when the preview moves.
     */
    private int selectedPosition = -1;

    /**
     * Scans names in list order for the first one whose index key matches the touched letter, and
     * scrolls it to the top. The key is "#" for an empty nickname, otherwise the upper-cased first
     * character of its pinyin, so "li" gives "L". With no match the list does not scroll.
     */
    private SideBar.OnTouchingLetterChangedListener letterListener = s -> {
        for (int i = 0; i < transNameAdapter.getData().size(); i++) {
            BatchNameItem item = transNameAdapter.getData().get(i);
            String str = TextUtils.isEmpty(item.getNickName()) ? "#" : PinYinUtil.getPinYin(item.getNickName()).substring(0, 1).toUpperCase();
            if (str.equals(s)) {
                studentLayoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    };

    /**
     * Delete needs at least one photo. Transfer needs a photo and a name. The tip shows only when
     * neither is chosen. For example, 2 photos and 0 names enables delete, disables transfer and
     * hides the tip.
     */
    private void updateButtons() {
        boolean photoChoose = !CollectionUtils.isEmpty(selectedPhotos);
        boolean nameChoose = !CollectionUtils.isEmpty(selectedNames);

        tipView.setVisibility(photoChoose || nameChoose ? View.GONE : View.VISIBLE);

        deleteButton.setBackgroundResource(photoChoose ? DrawableIds.bg_f5a623_round_20 : DrawableIds.bg_eeeeee_round_20);
        deleteButton.setTextColor(AppUtils.getColor(photoChoose ? ColorRes.white : ColorRes.color_ffcccccc));
        deleteButton.setEnabled(photoChoose);

        transButton.setBackgroundResource(photoChoose && nameChoose ? DrawableIds.bg_24bbc6_round_20 : DrawableIds.bg_eeeeee_round_20);
        transButton.setTextColor(AppUtils.getColor(photoChoose && nameChoose ? ColorRes.white : ColorRes.color_ffcccccc));
        transButton.setEnabled(photoChoose && nameChoose);
    }

    /**
     * Puts only group_id in the intent, so initData reads type as -1 and loads photos through the
     * presenter.
     */
    public static Intent newIntent(Context context, int groupId) {
        Intent intent = new Intent(context, UnrecognizedActivity.class);
        intent.putExtra("group_id", groupId);
        return intent;
    }

    /**
     * The positive button changes nothing locally. It shows loading and hands the selected photos
     * to the presenter, and later view callbacks reflect the result.
     */
    private void showDeleteConfirm(View v) {
        new AlertDialog.Builder(this)
                .setTitle(StringIds.edit_error_check_title)
                .setMessage(StringIds.edit_error_check_message)
                .setPositiveButton(StringIds.str_confirm, (dialog, which) -> {
                    showDefaultLoading();
                    presenter.removePhotosFromGroup(selectedPhotos);
                    dialog.dismiss();
                })
                .setNegativeButton(StringIds.str_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Does nothing until an item has been previewed. Otherwise it opens SmartImageActivity on a
     * one-element list at index 0.
     */
    private void openSmartImage(View v) {
        if (selectedItem == null) {
            return;
        }
        List<PhotoFeatureItem> commonList = new ArrayList<>();
        commonList.add(selectedItem);
        startActivity(SmartImageActivity.createIntent(this, 0, commonList, ""));
    }

    /**
     * selectedItem is set by showPreview before that method makes the player visible.
     */
    private void openVideoPreview(View v) {
        ARouter.getInstance().build("/appcommon/previewVideo")
                .withParcelable("item", selectedItem.getPhotoInfo())
                .withInt("width", AppUtils.getScreenWidth())
                .withInt("type", 3)
                .navigation(this);
    }

    /**
     * Every selected photo is migrated to the first selected name only.
     */
    private void transferNames(View v) {
        showDefaultLoading();
        if (CollectionUtils.isEmpty(selectedPhotos) || CollectionUtils.isEmpty(selectedNames)) return;
        presenter.migratePhotos(selectedPhotos, selectedNames.get(0));
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutRes.activity_unrecognized);
        initToolbar();

        videoPlayer = findViewById(IdRes.player_view);
        avatarPreview = findViewById(IdRes.iv_photopreview);

        videoTipView = findViewById(IdRes.tv_video);

        photoList = findViewById(IdRes.rv_photolist);
        studentList = findViewById(IdRes.rv_studentlist);

        tipView = findViewById(IdRes.tv_tip);

        deleteButton = findViewById(IdRes.tv_delete);
        transButton = findViewById(IdRes.tv_transto);

        sideBar = findViewById(IdRes.sidebar);
        selectView = findViewById(IdRes.tv_select);
    }

    @Override
    public void showBatchNames(List<BatchNameItem> items) {
        // Photos and names load at the same time. Loading is dismissed here only if photos have
        // already arrived; otherwise showPhotos dismisses it.
        if (mediaAdapter.getItemCount() != 0) {
            dismissLoading();
        }
        if (CollectionUtils.isEmpty(items)) {
            ToastHelper.getInstance().show(this, StringIds.batch_video_not_person);
        }
        // Keeps each first letter once, in order of first appearance. Letters A, B, A give the
        // side bar [A, B]. An empty list gives an empty bar and an empty name list, and a toast is
        // shown.
        List<String> letters = new ArrayList<>();
        for (BatchNameItem item : items) {
            if (!letters.contains(item.getFirstLetter())) {
                letters.add(item.getFirstLetter());
            }
        }
        sideBar.setPyData(letters.toArray(new String[0]));
        sideBar.postInvalidate();
        updateButtons();
        transNameAdapter.setNewData(items);
    }

    @Override
    public void onOperationError(String message) {
        // A non-empty message removes the selected items from the grid and resets the preview,
        // both selections and the buttons before the message is shown. An empty message skips all
        // of that.
        if (!TextUtils.isEmpty(message)) {
            // 先从列表中移除
            for (int i = mediaAdapter.getData().size() - 1; i >= 0; i--) {
                if (selectedPhotos.contains(mediaAdapter.getItem(i))) {
                    mediaAdapter.remove(i);
                    mediaAdapter.notifyItemRemoved(i);
                }
            }
            selectedPhotos.clear();
            selectedNames.clear();
            videoTipView.setVisibility(View.VISIBLE);
            avatarPreview.setVisibility(View.GONE);
            selectedPosition = -1;
            ServiceManager.getInstance().get(ImageLoader.class).cancelDisplay(avatarPreview);
            updateButtons();
            mediaAdapter.setPlayingPosition(-1);
            transNameAdapter.clearSelection();
            transNameAdapter.notifyDataSetChanged();
            ToastHelper.getInstance().show(this, message);
        }

        // Runs for any message, so a grid emptied by a removal or a load asks the presenter to
        // delete the group.
        if (mediaAdapter.getItemCount() == 0) {
            presenter.deleteGroupIfEmpty();
        }
        dismissLoading();
    }

    @Override
    protected UnrecognizedPresenter createPresenter() {
        return new UnrecognizedPresenter(this);
    }

    public static Intent newIntentWithType(Context context, int groupId, int type) {
        Intent intent = new Intent(context, UnrecognizedActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * The lists travel through ItemRepository instead of intent extras. No group_id is set, so
     * initData uses -1.
     */
    public static Intent newIntentWithPhotos(Context context, int type, List<PhotoFeatureItem> items, List<PhotoFeatureItem> selectedItems) {
        Intent intent = new Intent(context, UnrecognizedActivity.class);
        intent.putExtra("type", type);
        ItemRepository.setItems(items);
        ItemRepository.setSelectedPhotos(selectedItems);
        return intent;
    }

    @Override
    public void showPhotos(List<PhotoFeatureItem> items) {
        dismissLoading();
        mediaAdapter.setNewData(items);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Falls back to -1 when the intent carries no group_id.
        int groupId = getIntent().getIntExtra("group_id", -1);
        setToolbarTitle(getString(StringIds.batch_select_memory));
        deleteButton.setOnClickListener(this::showDeleteConfirm);
        transButton.setOnClickListener(this::transferNames);
        avatarPreview.setOnClickListener(this::openSmartImage);
        videoPlayer.setOnClickListener(this::openVideoPreview);

        // 设置照片列表
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        photoList.setLayoutManager(manager);
        photoList.setNestedScrollingEnabled(false);
        // Sharing selectedPhotos lets the adapter's checkbox toggles show up here without a
        // callback copying them.
        mediaAdapter = new UnrecognizedMediaAdapter(new ArrayList<>(), groupId, this, selectedPhotos);
        photoList.setAdapter(mediaAdapter);

        // 设置小孩列表
        transNameAdapter = new TransNameAdapter(new ArrayList<>());
        transNameAdapter.setListener(this);
        studentLayoutManager = new LinearLayoutManager(this);
        studentList.setLayoutManager(studentLayoutManager);
        studentList.setAdapter(transNameAdapter);

        sideBar.setOnTouchingLetterChangedListener(letterListener);
        sideBar.setTextView(selectView);

        showDefaultLoading();
        // Names always load, whatever the type.
        presenter.loadChildren();

        int type = getIntent().getIntExtra("type", -1);
        // Type 1 preselects the repository's photos, shows them without the presenter and hides
        // delete. The grid scrolls to the first preselected item, or to 0 if none is in the list.
        // For photos [a, b, c] with c selected, the index is 2.
        if (type == 1) {
            selectedPhotos.addAll(ItemRepository.<PhotoFeatureItem>getSelectedPhotos());
            List<PhotoFeatureItem> photos = ItemRepository.getItems();
            int index = 0;
            for (int i = 0; i < photos.size(); i++) {
                if (selectedPhotos.contains(photos.get(i))) {
                    index = i;
                    break;
                }
            }
            manager.scrollToPositionWithOffset(index, 0);
            showPhotos(photos);
            deleteButton.setVisibility(View.GONE);
        } else if (type == 2) {
            addExtraText(true, AppUtils.getString2(StringIds.done));
            presenter.loadPhotos(groupId);
        } else {
            presenter.loadPhotos(groupId);
        }
    }

    @Override
    protected void onRightTextClick(View v) {
        super.onRightTextClick(v);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSelectChanged(int position, boolean checkSelect, boolean doubleTap) {
        showPreview(position);
        if (checkSelect) {
            updateButtons();
        }
        if (doubleTap) {
            openSmartImage(null);
        }
    }

    @Override
    public void onSelected(List<BatchNameItem> selects, int position) {
        selectedNames = selects;
        updateButtons();
    }

    public void onLoadingProgress(int progress) {}

    @Override
    public void hideLoading() {}

    /**
     * Payload 1 makes the adapter run convertPayloads, which redraws only the checkbox and the
     * playing overlay of the old and new cells. Type 1 items play in the video player at the size
     * MediaUtils.readSize writes into the array as [width, height]. Other types show in the image
     * preview.
     */
    private void showPreview(int position) {
        selectedItem = mediaAdapter.getData().get(position);
        mediaAdapter.setPlayingPosition(position);
        if (selectedPosition != -1) {
            mediaAdapter.notifyItemChanged(selectedPosition, 1);
        }
        mediaAdapter.notifyItemChanged(position, 1);
        selectedPosition = position;
        if (selectedItem.getPhotoInfo().getType() == 1) {
            videoPlayer.setVisibility(View.VISIBLE);
            avatarPreview.setVisibility(View.GONE);
            int[] size = new int[2];
            MediaUtils.readSize(selectedItem.getPhotoInfo().getVideoUrl(), size);
            int width = size[0];
            int height = size[1];
            videoPlayer.setVideoPath(selectedItem.getPhotoInfo().getVideoUrl());
            videoPlayer.setWidth(width);
            videoPlayer.setHeight(height);
            videoPlayer.setType(2);
            videoPlayer.restartPlayback();
        } else {
            videoTipView.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.GONE);
            avatarPreview.setVisibility(View.VISIBLE);
            avatarPreview.setPhotoItem(selectedItem, true);
        }
    }
}
