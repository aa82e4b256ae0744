/*
 * Shows a swipeable pager of photos with their faces, groups and publish status, and lets the user
 * move a photo or a face between groups, rename or merge a face group, and delete the photo. The
 * photo list travels through ItemRepository from createIntent to initData, and the presenter
 * builds the page data and sends it back through the EditDetailView callbacks. Face taps on a page
 * call presenter.classifyFaces, whose result fills the put-in, more and class lists under the
 * pager. Those lists share one selection model: choosing a face in one list clears the selection
 * in the other. The presenter's current position and editing flag drive the title, the info texts
 * and the full-screen mode.
 */
package com.soldelix.bizparent.ui.editdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.soldelix.bizgroup.dialog.SmartAlbumDialog;
import com.soldelix.bizgroup.model.FaceRelationItem;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.widget.DrawAvatarPhotoView;
import com.soldelix.bizgroup.widget.FacePhotoItem;
import com.soldelix.bizparent.model.EditDetailClassItem;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.util.ItemRepository;
import com.soldelix.tonot.uibase.util.ToastHelper;

import app.res3.ColorRes;
import app.res3.DrawableIds;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;
import app.dialog2.GroupNameDialog;
import app.base.display.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Bound to EditDetailPresenter through PresenterActivity; the presenter holds the current page
 * index and the editing flag, and this class only reads or sets them.
 */
public class EditDetailActivity extends PresenterActivity<EditDetailPresenter> implements EditDetailView {

    private ViewPager2 viewPager;
    private RecyclerView groupRecycler;
    private RecyclerView putInRecycler;
    private RecyclerView moreRecycler;
    private RecyclerView allRecycler;
    private EditDetailImageAdapter imageAdapter;
    private EditCanPutAdapter groupAdapter;
    private EditCanPutAdapter putInAdapter;
    private EditCanPutAdapter moreAdapter;
    private EditDetailClassAdapter classAdapter;
    private View bottomLayout;
    private TextView canPutText;
    private TextView currentGroupText;
    private TextView currentStatusText;
    private TextView saveText;
    private TextView statusText;
    private TextView timeText;
    private TextView sizeText;
    private TextView groupTitle;
    private TextView memoTitle;
    private View memoLayout;
    private LinearLayout background;
    private TextView putInTitle;
    private TextView moreTitle;
    private NestedScrollView scrollView;
    private TextView notFaceText;
    private LinearLayout addNameLayout;
    private TextView yesButton;
    private TextView noButton;
    private ImageView moreArrow;
    /**
     * Pager height in pixels while not in full screen; set in initData, then recomputed on every
     * bottom-sheet slide and reused by selectImage and applyFullScreenState.
     */
    private int imageHeight;
    private BottomSheetBehavior bottomSheet;
    /**
     * Face-drawing view of the page whose face was last tapped; stays null until onFaceSelected
     * runs, so every use checks for null first.
     */
    private DrawAvatarPhotoView avatarView;
    /**
     * Group the screen was opened for, from the "group_id" extra with -1 as the default;
     * bindImageInfo treats 0 or below as "all", switchTab treats 0 or above as a group, and
     * showClassifiedFaces checks only for -1.
     */
    private int groupId;


    /**
     * The list is held in ItemRepository rather than in the Intent, so this must run before the
     * activity starts; initData reads it back and loads nothing if it is empty.
     */
    public static Intent createIntent(Context context, List<PhotoFeatureItem> photoFeatures, int position, int groupId) {
        ItemRepository.setItems(photoFeatures);
        Intent intent = new Intent(context, EditDetailActivity.class);
        intent.putExtra("index", position);
        intent.putExtra("group_id", groupId);
        return intent;
    }


    @Override
    protected EditDetailPresenter createPresenter() {
        return new EditDetailPresenter(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutRes.activity_edit_detail);
        initToolbar();

        bottomLayout = findViewById(IdRes.cl_bottom);
        viewPager = findViewById(IdRes.view_pager);
        groupRecycler = findViewById(IdRes.rv_group);
        putInRecycler = findViewById(IdRes.rv_put_in);
        moreRecycler = findViewById(IdRes.rv_more);
        allRecycler = findViewById(IdRes.rv_all);
        memoLayout = findViewById(IdRes.cl_memoey);
        groupTitle = findViewById(IdRes.tv_group_title);
        memoTitle = findViewById(IdRes.tv_memoey_title);
        saveText = findViewById(IdRes.tv_save);
        statusText = findViewById(IdRes.tv_status);
        timeText = findViewById(IdRes.tv_time);
        sizeText = findViewById(IdRes.tv_size);
        // BottomSheetBehavior.from requires bottomLayout to be a direct child of a
        // CoordinatorLayout and throws otherwise.
        bottomSheet = BottomSheetBehavior.from(bottomLayout);
        putInTitle = findViewById(IdRes.tv_put_in);
        moreTitle = findViewById(IdRes.tv_more);
        canPutText = findViewById(IdRes.tv_can_put);
        scrollView = findViewById(IdRes.scrollView);
        background = findViewById(IdRes.ll_bg);
        notFaceText = findViewById(IdRes.tv_not_face);
        addNameLayout = findViewById(IdRes.ll_add_name);
        yesButton = findViewById(IdRes.tv_yes);
        noButton = findViewById(IdRes.tv_no);
        moreArrow = findViewById(IdRes.iv_more);
        currentGroupText = findViewById(IdRes.tv_current_group);
        currentStatusText = findViewById(IdRes.tv_current_status);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Listeners are wired here, in initData, because every view field has already been looked
        // up in initViews by this point.
        setRightImage(true, DrawableIds.ic_edit_detail_delete);
        yesButton.setOnClickListener(this::onRenameClick);
        noButton.setOnClickListener(this::onRemoveFromGroupClick);
        moreArrow.setOnClickListener(this::toggleMoreList);
        int statusBarHeight = AppUtils.getStatusBarHeight();
        // The pager gets the screen height minus the status bar and 456 dp for the expanded sheet;
        // e.g. a 2000 px screen with an 80 px status bar at density 3 gives 2000 - 80 - 1368 = 552
        // px.
        imageHeight = AppUtils.getScreenHeight() - statusBarHeight - AppUtils.dp2px(456.0f);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
        layoutParams.height = imageHeight;
        viewPager.setLayoutParams(layoutParams);
        // The sheet starts fully expanded, which matches the 456 dp reserved above.
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Resize the pager to the space left above the sliding sheet
                imageHeight = (AppUtils.getScreenHeight() - statusBarHeight - AppUtils.dp2px(176 + (int) (slideOffset * 280.0f)));
                layoutParams.height = imageHeight;
                viewPager.setLayoutParams(layoutParams);
                int currentIndex = presenter.getPosition();
                // Only a page whose photo type is 1 gets the new maximum height and a rebind with
                // payload 1; other pages keep their size.
                if (currentIndex < imageAdapter.getData().size() && imageAdapter.getData().get(currentIndex).getPhotoInfo().getType() == 1) {
                    imageAdapter.setMaxHeight(imageHeight);
                    imageAdapter.notifyItemChanged(currentIndex, 1);
                }
            }
        });
        groupTitle.setOnClickListener((v) -> {
            switchTab(true);
        });
        memoTitle.setOnClickListener((v) -> {
            switchTab(false);
        });
        imageAdapter = new EditDetailImageAdapter(new ArrayList<>());
        imageAdapter.setListener(new EditDetailImageAdapter.OnImageActionListener() {
            @Override
            public void onFaceSelected(List<FaceRelationItem> infoList, DrawAvatarPhotoView avatarPhotoView, int layoutPos, int position) {
                avatarView = avatarPhotoView;
                presenter.setFaceItems(new ArrayList<>(infoList));
                if (layoutPos >= 0
                        && !CollectionUtils.isEmpty(imageAdapter.getData())
                        && imageAdapter.getData().get(layoutPos).getPhotoInfo() != null) {
                    presenter.classifyFaces(imageAdapter.getData().get(layoutPos).getPhotoInfo().getMd5());
                }
            }

            @Override
            public void onTypeChanged(int type) {
                // Only type 1 leaves editing mode; any other type leaves the current mode as it
                // is.
                boolean changed = type == 1;
                if (changed) {
                    presenter.setEditing(false);
                    applyFullScreenState();
                }
            }
        });
        // Tapping a child view on a page flips the editing flag, and applyFullScreenState then
        // redraws the whole screen from it.
        imageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            presenter.setEditing(!presenter.getEditing());
            applyFullScreenState();
        });
        viewPager.setAdapter(imageAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Work is deferred by 200 ms; a fast swipe queues one runnable per page, and each
                // one still runs, so the last page selected wins.
                viewPager.postDelayed(() -> {
                    selectImage(position);
                    imageAdapter.notifyItemChanged(position, 2);
                }, 200);
            }
        });
        // Groups the current photo can be added to, five per row; only the right-hand icon of an
        // item opens the add step.
        groupRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        groupAdapter = new EditCanPutAdapter(new ArrayList<>());
        groupAdapter.setMode(2);
        groupAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == IdRes.iv_right) {
                showAddToGroupDialog(position);
            }
        });
        groupRecycler.setAdapter(groupAdapter);

        LinearLayoutManager putInManager = new LinearLayoutManager(this);
        putInManager.setOrientation(RecyclerView.HORIZONTAL);
        putInAdapter = new EditCanPutAdapter(new ArrayList<>());
        // With a face chosen in the more list, tapping a put-in item offers to add that face to
        // the item's group; with none chosen, it offers to remove the photo from the item's group.
        putInAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (moreAdapter.getSelectedPosition() >= 0) {
                showAddPutInDialog(position);
            } else {
                showRemoveDialog(position);
            }
        });
        putInAdapter.setListener(new EditCanPutAdapter.OnCanPutClickListener() {
            @Override
            public void onGroupClick(int id) {
                // Picking a group returns its id to the caller as RESULT_OK and closes this
                // screen.
                Intent intent = new Intent();
                intent.putExtra("group_id", id);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onPositionClick(int position) {
                notFaceText.setVisibility(View.GONE);
                addNameLayout.setVisibility(View.GONE);
                selectFace(position);
                // Exactly one put-in item gets status 1, the tapped one; every other item gets 0.
                for (int i = 0; i < putInAdapter.getData().size(); i++) {
                    putInAdapter.getData().get(i).setStatus(i == position ? 1 : 0);
                    putInAdapter.notifyItemChanged(i, "status");
                }
                // Clearing the more list's selection keeps the two lists from both showing a
                // selected face.
                moreAdapter.setSelectedPosition(-1);
                for (int i = 0; i < moreAdapter.getData().size(); i++) {
                    moreAdapter.notifyItemChanged(i, "status");
                }
            }
        });
        putInRecycler.setLayoutManager(putInManager);
        putInRecycler.setAdapter(putInAdapter);

        LinearLayoutManager moreManager = new LinearLayoutManager(this);
        moreManager.setOrientation(RecyclerView.HORIZONTAL);
        moreAdapter = new EditCanPutAdapter(new ArrayList<>());
        moreAdapter.setMode(1);
        moreAdapter.setListener(new EditCanPutAdapter.OnCanPutClickListener() {
            @Override
            public void onGroupClick(int id) {
                Intent intent = new Intent();
                intent.putExtra("group_id", id);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onPositionClick(int position) {
                // The selected face is compared by name with the "not a face" text: a match shows
                // only the not-face hint, anything else shows the rename and remove buttons.
                FaceRelationItem item = moreAdapter.getData().get(position);
                if (avatarView != null) {
                    avatarView.selectFace(item);
                }
                if (TextUtils.equals(item.getName(), AppUtils.getString2(StringIds.edit_detail_not_face))) {
                    notFaceText.setVisibility(View.VISIBLE);
                    addNameLayout.setVisibility(View.GONE);
                } else {
                    addNameLayout.setVisibility(View.VISIBLE);
                    notFaceText.setVisibility(View.GONE);
                }
                moreAdapter.setSelectedPosition(position);
                for (int i = 0; i < moreAdapter.getData().size(); i++) {
                    moreAdapter.notifyItemChanged(i, "status");
                }
                // Clears every put-in status to 0, the mirror of the put-in click handler, so only
                // the more list holds a selection.
                putInAdapter.setSelectedPosition(-1);
                for (int i = 0; i < putInAdapter.getData().size(); i++) {
                    putInAdapter.getData().get(i).setStatus(0);
                    putInAdapter.notifyItemChanged(i, "status");
                }
            }
        });
        moreRecycler.setLayoutManager(moreManager);
        moreRecycler.setAdapter(moreAdapter);

        LinearLayoutManager classManager = new LinearLayoutManager(this);
        classManager.setOrientation(RecyclerView.HORIZONTAL);
        classAdapter = new EditDetailClassAdapter(new ArrayList<>());
        classAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectClass(position);
        });
        allRecycler.setLayoutManager(classManager);
        allRecycler.setAdapter(classAdapter);
        // Nested scrolling is turned off on each list so that the enclosing NestedScrollView
        // handles vertical scrolling alone.
        moreRecycler.setNestedScrollingEnabled(false);
        allRecycler.setNestedScrollingEnabled(false);
        groupRecycler.setNestedScrollingEnabled(false);
        putInRecycler.setNestedScrollingEnabled(false);
        List<PhotoFeatureItem> items = ItemRepository.getItems();
        if (!CollectionUtils.isEmpty(items)) {
            showDefaultLoading();
            presenter.loadGroups();
            // The position and group id are set before buildPhotoFeatures, because
            // showPhotoFeatures and bindImageInfo read them once the data arrives.
            presenter.setPosition(getIntent().getIntExtra("index", 0));
            groupId = getIntent().getIntExtra("group_id", -1);
            // Title shows a 1-based index and the total, e.g. index 0 of 5 items gives 1 and 5.
            setToolbarTitle(AppUtils.getFormattedString(StringIds.scan_image_title, presenter.getPosition() + 1, items.size()));
            presenter.buildPhotoFeatures(items);
        }
    }

    /**
     * Without a selected face in the more list, the current photo is recorded into the group
     * directly and no dialog appears. Loading is dismissed here only when the current page holds
     * no item; otherwise the presenter's answer ends it.
     */
    private void showAddToGroupDialog(int position) {
        FaceRelationItem item = groupAdapter.getData().get(position);
        if (item == null) {
            return;
        }
        if (moreAdapter.getSelectedPosition() < 0) {
            showDefaultLoading();
            if (presenter.getPosition() < imageAdapter.getData().size()) {
                FacePhotoItem feature = imageAdapter.getData().get(presenter.getPosition());
                if (feature != null) {
                    presenter.recordPhotoInfo(item.getGroupId(), feature.getPhotoInfo());
                } else {
                    dismissLoading();
                }
            }
            return;
        }
        SmartAlbumDialog dialog = new SmartAlbumDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setListener(new SmartAlbumDialog.ActionListener() {
            @Override
            public void onConfirm(boolean notAskAgain) {
                showDefaultLoading();
                // A class item records the whole photo; any other group receives the face chosen
                // in the more list.
                if (item.isClass()) {
                    applyItemToPhoto(item);
                } else {
                    if (moreAdapter.getSelectedPosition() < moreAdapter.getData().size()) {
                        FaceRelationItem ideaItem = moreAdapter.getData().get(moreAdapter.getSelectedPosition());
                        presenter.savePhotoToGroup(item.getGroupId(), ideaItem.getInfo(), item.isClass());
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
        // The title is set after show(), once the dialog is on screen; the avatar prefers the face
        // bitmap and falls back to its path when the bitmap is null.
        dialog.setTitle(AppUtils.getFormattedString(StringIds.edit_detail_add, item.getName()));
        if (moreAdapter.getSelectedPosition() < moreAdapter.getData().size()) {
            FaceRelationItem current = moreAdapter.getData().get(moreAdapter.getSelectedPosition());
            dialog.loadAvatar(current.getBitmap() == null ? current.getPath() : current.getBitmap());
        }
    }

    /**
     * Records the photo of the current page into the item's group; a position beyond the list, or
     * a null page item, does nothing.
     */
    private void applyItemToPhoto(FaceRelationItem item) {
        if (presenter.getPosition() < imageAdapter.getData().size()) {
            FacePhotoItem feature = imageAdapter.getData().get(presenter.getPosition());
            if (feature != null) {
                presenter.recordPhotoInfo(item.getGroupId(), feature.getPhotoInfo());
            }
        }
    }

    /**
     * Confirming adds either the whole photo (class item) or the selected more-list face to the
     * tapped put-in group. Loading is shown only on a branch that actually calls the presenter.
     */
    private void showAddPutInDialog(int position) {
        FaceRelationItem item = putInAdapter.getData().get(position);
        if (item == null) {
            return;
        }
        SmartAlbumDialog dialog = new SmartAlbumDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setListener(new SmartAlbumDialog.ActionListener() {
            @Override
            public void onConfirm(boolean notAskAgain) {
                if (item.isClass()) {
                    showDefaultLoading();
                    applyItemToPhoto(item);
                } else {
                    if (moreAdapter.getSelectedPosition() < moreAdapter.getData().size()) {
                        showDefaultLoading();
                        FaceRelationItem ideaItem = moreAdapter.getData().get(moreAdapter.getSelectedPosition());
                        presenter.savePhotoToGroup(item.getGroupId(), ideaItem.getInfo(), item.isClass());
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
        dialog.setTitle(AppUtils.getFormattedString(StringIds.edit_detail_add, item.getName()));
        if (moreAdapter.getSelectedPosition() < moreAdapter.getData().size()) {
            FaceRelationItem current = moreAdapter.getData().get(moreAdapter.getSelectedPosition());
            dialog.loadAvatar(current.getBitmap() == null ? current.getPath() : current.getBitmap());
        }
    }

    /**
     * Confirming asks the presenter to take the current photo out of the tapped item's group; the
     * outcome arrives in onRemovedFromGroup.
     */
    private void showRemoveDialog(int position) {
        FaceRelationItem item = putInAdapter.getData().get(position);
        if (item == null) {
            return;
        }
        SmartAlbumDialog dialog = new SmartAlbumDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setListener(new SmartAlbumDialog.ActionListener() {
            @Override
            public void onConfirm(boolean notAskAgain) {
                if (presenter.getPosition() < imageAdapter.getData().size()) {
                    showDefaultLoading();
                    FacePhotoItem feature = imageAdapter.getData().get(presenter.getPosition());
                    if (feature != null) {
                        presenter.removeFromGroup(feature.getPhotoInfo(), item);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
        dialog.setTitle(AppUtils.getFormattedString(StringIds.edit_detail_remove, item.getName()));
        dialog.loadAvatar(item.getBitmap() == null ? item.getPath() : item.getBitmap());
    }


    @Override
    public void showPhotoFeatures(List<FacePhotoItem> photos) {
        // Groups are reloaded each time the photos arrive, so showGroupPhotos follows every
        // rebuild.
        presenter.loadGroups();
        // The adapter is filled only when the stored position falls inside the list; the pager
        // then jumps to that page without animation.
        for (int i = 0; i < photos.size(); i++) {
            if (i == presenter.getPosition()) {
                imageAdapter.setNewData(photos);
                bindImageInfo(photos.get(i));
                viewPager.setCurrentItem(i, false);
                break;
            }
        }
    }


    /**
     * The position is stored even when it is past the end of the list, but the texts, page height
     * and title update only for a valid index.
     */
    private void selectImage(int currentIndex) {
        presenter.setPosition(currentIndex);
        if (currentIndex >= imageAdapter.getData().size()) {
            return;
        }
        bindImageInfo(imageAdapter.getData().get(currentIndex));
        // In editing mode the page may use the full screen height; otherwise it uses the height
        // last set by the sheet.
        imageAdapter.setMaxHeight(presenter.getEditing() ? AppUtils.getScreenHeight() : imageHeight);
        setToolbarTitle(AppUtils.getFormattedString(StringIds.scan_image_title, currentIndex + 1, imageAdapter.getData().size()));
    }

    /**
     * Fills the info tab for one photo: storage state, group and publish status, date taken, and
     * size. A photo without PhotoInfo leaves the previous texts as they were.
     */
    private void bindImageInfo(FacePhotoItem facePhotoItem) {
        if (facePhotoItem.getPhotoInfo() == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(facePhotoItem.getPhotoInfo().getTime());
        String save;
        // Storage states 0, 1 and 2 map to the local, online and local-plus-online labels; any
        // other value clears the text.
        switch (facePhotoItem.getPhotoInfo().getState()) {
            case 0:
                save = getString(StringIds.local);
                break;
            case 1:
                save = getString(StringIds.online);
                break;
            case 2:
                save = getString(StringIds.local_online);
                break;
            default:
                save = "";
        }
        saveText.setText(save);
        // With no group (id 0 or below) the status shows the neutral "all" texts, and the extra
        // status line follows the memo tab's visibility.
        if (groupId <= 0) {
            statusText.setText(getString(StringIds.edit_detail_all_status));
            statusText.setTextColor(AppUtils.getColor(ColorRes.color_ff555555));
            currentGroupText.setText(AppUtils.getString2(StringIds.edit_list_filter_all));
            currentStatusText.setText(AppUtils.getString2(StringIds.edit_detail_all));
            currentStatusText.setVisibility(memoLayout.getVisibility());
        } else {
            currentGroupText.setText(presenter.getGroupName(groupId));
            String status;
            Drawable drawable;
            // Publish type 1 is shown green with the published label and 0 red with the
            // unpublished label; every other value is shown yellow as publishing.
            if (facePhotoItem.getPublishType() == 1) {
                drawable = AppUtils.getDrawable(DrawableIds.ic_edit_green);
                status = AppUtils.getString2(StringIds.published);
                statusText.setTextColor(AppUtils.getColor(ColorRes.color_ff1fd3e0));
            } else if (facePhotoItem.getPublishType() == 0) {
                drawable = AppUtils.getDrawable(DrawableIds.ic_edit_red);
                status = AppUtils.getString2(StringIds.unpublish);
                statusText.setTextColor(AppUtils.getColor(ColorRes.color_ffff5e54));
            } else {
                drawable = AppUtils.getDrawable(DrawableIds.ic_edit_yellow);
                statusText.setTextColor(AppUtils.getColor(ColorRes.color_fffecd44));
                status = AppUtils.getString2(StringIds.publishing);
            }
            if (drawable != null) {
                // Bounds must be set before setCompoundDrawables, because that method uses each
                // drawable's current bounds.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                currentStatusText.setCompoundDrawables(drawable, null, null, null);
            }
            statusText.setText(status);
            currentStatusText.setText(AppUtils.getFormattedString(StringIds.edit_detail_publish_status, presenter.getGroupName(groupId), status));
        }
        // Calendar months start at 0, so one is added; a January photo gives month 1.
        timeText.setText(getString(StringIds.year_month_day, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
        PhotoInfo info = facePhotoItem.getPhotoInfo();
        if (info != null) {
            // Locale.ENGLISH keeps the digits ASCII; e.g. a 4000 x 3000 photo prints as 4000*3000
            // followed by the formatted file size.
            sizeText.setText(String.format(Locale.ENGLISH, "%d*%d %s", info.getWidth(), info.getHeight(), Formatter.formatFileSize(this, info.getSize())));
        }
    }

    /**
     * The editing flag decides every step: true gives a dark full-screen pager with the toolbar
     * and sheet hidden and the face highlight cleared, and false restores the light layout at
     * imageHeight.
     */
    private void applyFullScreenState() {
        imageAdapter.setDarkBackground(presenter.getEditing());
        if (avatarView != null) {
            avatarView.setFull(presenter.getEditing());
            if (presenter.getEditing()) {
                avatarView.selectFace(null);
            }
        }
        toolbar.setVisibility(presenter.getEditing() ? View.GONE : View.VISIBLE);
        bottomLayout.setVisibility(presenter.getEditing() ? View.GONE : View.VISIBLE);
        background.setBackgroundColor(AppUtils.getColor(presenter.getEditing() ? ColorRes.black : ColorRes.white));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
        layoutParams.height = presenter.getEditing() ? AppUtils.getScreenHeight() : imageHeight;
        viewPager.setLayoutParams(layoutParams);
    }

    /**
     * The first tab shows the scroll view of lists and the second shows the memo layout; the
     * active title is black and the other uses the hint color.
     */
    private void switchTab(boolean isFirst) {
        // When a group is set the status line stays visible on both tabs; otherwise it appears
        // only on the memo tab.
        if (groupId >= 0) {
            currentStatusText.setVisibility(View.VISIBLE);
        } else {
            currentStatusText.setVisibility(isFirst ? View.GONE : View.VISIBLE);
        }
        memoLayout.setVisibility(isFirst ? View.GONE : View.VISIBLE);
        scrollView.setVisibility(isFirst ? View.VISIBLE : View.GONE);
        groupTitle.setTextColor(AppUtils.getColor(isFirst ? ColorRes.black : ColorRes.app_text_hint));
        memoTitle.setTextColor(AppUtils.getColor(isFirst ? ColorRes.app_text_hint : ColorRes.black));
    }

    @Override
    public void showGroupPhotos(List<FaceRelationItem> photos) {
        groupRecycler.setVisibility(CollectionUtils.isEmpty(photos) ? View.GONE : View.VISIBLE);
        // Caption counts the groups the photo can still be put in; the grid hides when the list is
        // empty.
        canPutText.setText(AppUtils.getFormattedString(StringIds.edit_detail_can_put_in, photos.size()));
        groupAdapter.setNewData(photos);
    }

    @Override
    public void showClassifiedFaces(List<FaceRelationItem> sameAppear, List<FaceRelationItem> shouldPut, List<EditDetailClassItem> classItems) {
        // Posted to the UI thread so that the presenter may call this from any thread; it also
        // ends the loading state started by earlier steps.
        runOnUiThread(() -> {
            dismissLoading();
            notFaceText.setVisibility(View.GONE);
            addNameLayout.setVisibility(View.GONE);
            putInRecycler.setVisibility(CollectionUtils.isEmpty(sameAppear) ? View.GONE : View.VISIBLE);
            allRecycler.setVisibility(CollectionUtils.isEmpty(classItems) ? View.GONE : View.VISIBLE);
            // Both face selections are reset because the lists are about to be replaced with new
            // data.
            putInAdapter.setSelectedPosition(-1);
            moreAdapter.setSelectedPosition(-1);
            moreTitle.setText(AppUtils.getString2(StringIds.edit_detail_group));
            if (!CollectionUtils.isEmpty(shouldPut)) {
                moreArrow.setVisibility(View.VISIBLE);
                moreArrow.setImageResource(DrawableIds.ic_detail_down);
                // The more list opens expanded only when its first entry carries the unknown-group
                // title; otherwise it starts collapsed with a down arrow.
                if (TextUtils.equals(shouldPut.get(0).getName(), AppUtils.getString2(StringIds.group_un_know_title))) {
                    moreRecycler.setVisibility(View.VISIBLE);
                } else {
                    moreRecycler.setVisibility(View.GONE);
                }
            } else {
                moreRecycler.setVisibility(View.GONE);
                moreArrow.setVisibility(View.GONE);
            }
            if (!CollectionUtils.isEmpty(sameAppear)) {
                // A class first item gives the class title; otherwise the title counts the faces,
                // e.g. three faces produce a count of 3.
                putInTitle.setText(sameAppear.get(0).isClass() ? AppUtils.getString2(StringIds.edit_detail_put_in_class) : AppUtils.getFormattedString(StringIds.edit_detail_put_in, sameAppear.size()));
            } else {
                putInTitle.setText(AppUtils.getFormattedString(StringIds.edit_detail_put_in, 0));
            }
            putInAdapter.setNewData(sameAppear);
            moreAdapter.setNewData(shouldPut);
            if (!CollectionUtils.isEmpty(classItems)) {
                classAdapter.setNewData(classItems);
                // The first class is selected each time so that the presenter always has a current
                // class.
                selectClass(0);
            }
            // The search stops at the first item whose group id matches; if no item in either list
            // matches, the avatar keeps its current highlight.
            if (groupId != -1) {
                // Highlight the face of the group this screen was opened for
                for (FaceRelationItem item : sameAppear) {
                    if (item.getGroupId() == groupId) {
                        showFaceOnAvatar(item);
                        return;
                    }
                }
                for (FaceRelationItem item : shouldPut) {
                    if (item.getGroupId() == groupId) {
                        showFaceOnAvatar(item);
                        return;
                    }
                }
            } else {
                showFaceOnAvatar(null);
            }
        });
    }

    private void showFaceOnAvatar(FaceRelationItem item) {
        if (avatarView != null) {
            avatarView.selectFace(item);
        }
    }


    /**
     * Rebinds the first page whose PhotoInfo equals the updated one, using PhotoInfo.equals; the
     * other pages are left as they are.
     */
    @Override
    public void onPhotoUpdated(PhotoInfo info) {
        for (int i = 0; i < imageAdapter.getData().size(); i++) {
            if (info.equals(imageAdapter.getData().get(i).getPhotoInfo())) {
                selectImage(i);
                imageAdapter.notifyItemChanged(i, 2);
                break;
            }
        }
    }

    /**
     * Passes the class to the presenter, then redraws the whole row so that the highlight moves to
     * the new position.
     */
    private void selectClass(int position) {
        EditDetailClassItem item = classAdapter.getData().get(position);
        presenter.selectClass(item);
        classAdapter.setSelectedPosition(position);
        classAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the put-in face as selected and draws it on the current avatar when one is known.
     */
    private void selectFace(int position) {
        putInAdapter.setSelectedPosition(position);
        if (avatarView != null) {
            avatarView.selectFace(putInAdapter.getData().get(position));
        }
    }

    private void showDeleteDialog(PhotoInfo photo) {
        SmartAlbumDialog dialog = new SmartAlbumDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setListener(new SmartAlbumDialog.ActionListener() {
            @Override
            public void onConfirm(boolean notAskAgain) {
                showDefaultLoading();
                // The photo's storage state is passed along, and the presenter replies through
                // onDeleteFinished.
                presenter.deletePhotoFile(photo, EditDetailActivity.this, photo.getState());
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
        dialog.setTitle(AppUtils.getString2(StringIds.edit_detail_delete_title));
        dialog.setConfirmText(AppUtils.getString2(StringIds.edit_detail_delete));
    }

    /**
     * The arrow points up while the more list is open and down while it is closed.
     */
    private void toggleMoreList(View view) {
        if (moreRecycler.getVisibility() == View.VISIBLE) {
            moreRecycler.setVisibility(View.GONE);
            moreArrow.setImageResource(DrawableIds.ic_detail_down);
        } else {
            moreArrow.setImageResource(DrawableIds.ic_detail_up);
            moreRecycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRightImageClick(View view) {
        super.onRightImageClick(view);
        int currentIndex = presenter.getPosition();
        if (currentIndex < imageAdapter.getData().size() && imageAdapter.getData().get(currentIndex) != null) {
            FacePhotoItem feature = imageAdapter.getData().get(currentIndex);
            // A photo in state 1, which bindImageInfo labels online, only shows the
            // already-deleted toast; any other state opens the delete dialog.
            if (feature.getPhotoInfo().getState() == 1) {
                ToastHelper.getInstance().show(this, StringIds.edit_detail_photo_deleted);
            } else {
                showDeleteDialog(feature.getPhotoInfo());
            }
        }
    }

    /**
     * No-op unless a face in the more list is selected and still in range; the presenter then
     * blocks that face's group and replies in onGroupBlocked.
     */
    private void onRemoveFromGroupClick(View view) {
        int index = moreAdapter.getSelectedPosition();
        if (index < 0) {
            return;
        }
        if (index < moreAdapter.getData().size() && moreAdapter.getData().get(index) != null) {
            showDefaultLoading();
            presenter.blockGroup(moreAdapter.getData().get(index).getGroupId());
        }
    }

    /**
     * Opens the name dialog for the selected face's group; its callback shows a toast and rebinds
     * the current page.
     */
    private void onRenameClick(View view) {
        int index = moreAdapter.getSelectedPosition();
        if (index < 0) {
            return;
        }
        if (index < moreAdapter.getData().size() && moreAdapter.getData().get(index) != null) {
            GroupNameDialog dialog = GroupNameDialog.newInstance(moreAdapter.getData().get(index).getGroupId());
            dialog.setListener(() -> {
                showDefaultLoading();
                ToastHelper.getInstance().show(this, StringIds.edit_detail_name_success);
                refreshItemStatus(true);
            });
            dialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Rebinds only the current page, with payload 2, and only when the step succeeded and the
     * position is still inside the list.
     */
    private void refreshItemStatus(boolean isSuccess) {
        if (isSuccess && presenter.getPosition() < imageAdapter.getData().size()) {
            imageAdapter.notifyItemChanged(presenter.getPosition(), 2);
        }
    }

    @Override
    public void onRecordSaved(boolean isSuccess) {
        // The same string reports any success and another reports any failure; the page is rebuilt
        // only on success.
        ToastHelper.getInstance().show(this, isSuccess ? StringIds.psmart_publish_not_repeat : StringIds.str_add_error);
        refreshItemStatus(isSuccess);
    }

    @Override
    public void onGroupBlocked(boolean isSuccess) {
        // This toast is shown for either result; the page refresh happens only on success.
        ToastHelper.getInstance().show(this, StringIds.edit_detail_combine_success);
        refreshItemStatus(isSuccess);
    }

    @Override
    public void onDeleteFinished(boolean isSuccess, int deleteType) {
        dismissLoading();
        if (isSuccess) {
            // Delete type 2 keeps the photo in the list and only rebinds its page; every other
            // type removes it.
            if (deleteType == 2) {
                ToastHelper.getInstance().show(this, StringIds.edit_detail_photo_deleted);
                imageAdapter.setRebind(true);
                imageAdapter.notifyItemRangeChanged(presenter.getPosition(), 1);
                selectImage(presenter.getPosition());
            } else {
                ToastHelper.getInstance().show(this, StringIds.edit_select_photo_deleted);
                // Removing the last remaining photo closes the screen. Otherwise the same index is
                // kept, or moved back one when the removed photo was last: with 3 photos and
                // position 2, size becomes 2 and the next position is 1.
                imageAdapter.getData().remove(presenter.getPosition());
                int size = imageAdapter.getData().size();
                if (size == 0) {
                    finish();
                    return;
                } else {
                    int nextPosition = presenter.getPosition() < size ? presenter.getPosition() : presenter.getPosition() - 1;
                    imageAdapter.notifyItemRemoved(presenter.getPosition());
                    imageAdapter.setRebind(true);
                    // Every page from the removed index to the end is rebound, e.g. position 0
                    // with 2 photos left rebinds 2 pages.
                    imageAdapter.notifyItemRangeChanged(presenter.getPosition(), size - presenter.getPosition());
                    selectImage(nextPosition);
                }
            }
        } else {
            // On failure, delete type 1 reports the photo as already deleted, and any other type
            // reports a failed delete.
            ToastHelper.getInstance().show(this, deleteType == 1 ? StringIds.edit_detail_photo_deleted : StringIds.edit_delete_photo_fail);
        }
    }

    @Override
    public void onRemovedFromGroup(boolean succeeded) {
        // The toast reflects the result; on success the current page is rebound to show the
        // change.
        ToastHelper.getInstance().show(this, succeeded ? StringIds.edit_menu_error_check_success : StringIds.edit_menu_error_check_error);
        refreshItemStatus(succeeded);
    }
}
