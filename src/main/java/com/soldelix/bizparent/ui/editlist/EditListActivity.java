/*
 * Shows a group's media, or every group's media when the group id is -1, in a three-column grid
 * with full-width date headers. Users can filter by time and stage, switch groups, and enter a
 * selection mode to delete, publish, check or apply effects to chosen items. The presenter owns
 * the state: current group id, selected items, and observable time filter, stage and loading
 * state; initData subscribes to these so each change redraws bars, menu and rows. List data
 * arrives through showDateItems, avatars through showAvatarItems, which drives selectGroup and
 * showPublishResult. Child screens answer through onActivityResult by request code.
 */
package com.soldelix.bizparent.ui.editlist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import qiu.niorgai.StatusBarCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.soldelix.bizgroup.effect.EffectManager;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.widget.FooterBehavior;
import com.soldelix.bizparent.model.EditListDateItem;
import com.soldelix.bizparent.model.QuickPublishAvatarItem;
import com.soldelix.bizparent.model.SmartPublishItem;
import com.soldelix.bizparent.model.TimeFilterModel;
import com.soldelix.bizparent.ui.cloud.CloudAlbumActivity;
import com.soldelix.bizparent.ui.create.CreateAlbumOrNameActivity;
import com.soldelix.bizparent.ui.editdetail.EditDetailActivity;
import com.soldelix.bizparent.ui.editlist.adapter.EditListDateAdapter;
import com.soldelix.bizparent.ui.editlist.adapter.EditListMediaAdapter;
import com.soldelix.bizparent.ui.effect.EffectActivity;
import com.soldelix.bizparent.ui.grouperror.GroupErrorActivity;
import com.soldelix.bizparent.ui.publish.ChooseImageActivity;
import com.soldelix.bizparent.ui.quick.QuickPublishActivity;
import com.soldelix.bizparent.ui.unrecognized.UnrecognizedActivity;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.uibase.CopyOnWriteList;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.util.ItemRepository;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.soldelix.tonot.uibase.widget.EmptyRecyclerView;
import com.soldelix.tonot.uibase.widget.GridSpacingDecoration;

import app.res3.DrawableIds;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.MenuIds;
import app.res3.StringIds;
import app.res3.StyleRes;

import app.dialog2.GroupNameDialog;
import app.dialog2.PersonClassDialog;
import app.dialog2.QuickPublishDialog;

import app.base.display.AppUtils;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Reached by the router path below; callers pass the group to show as the int extra group_id, read
 * in initData, where -4 stands in when the intent or extra is absent.
 */
@Route(path = "/biz/editList")
public class EditListActivity extends PresenterActivity<EditListPresenter> implements EditListView, View.OnClickListener,
        QuickPublishDialog.DateSelectListener, EditListDateAdapter.DateSelectListener, EditListMediaAdapter.MediaSelectListener,
        PersonClassDialog.PersonClassCallback, EditListAllGroupDialog.OnGroupSelectListener {
    private View filterGroupView;
    private View bottomActionLayout;
    private TextView timeFilterText;
    /**
     * Created on the first time-filter click and then reused, so later clicks reopen the same
     * dialog instead of one built from the presenter's current filter values.
     */
    private QuickPublishDialog timeFilterDialog;
    private TextView mediaFilterText;
    private MediaTypeDialog mediaFilterDialog;
    private EmptyRecyclerView recyclerView;
    /**
     * Multi-type adapter holding date headers (EditListDateItem) and media rows
     * (PhotoFeatureItem); every index passed to notifyItemChanged in this class is a position in
     * its getItems list.
     */
    private CopyOnWriteList itemAdapter;
    private GridLayoutManager gridLayoutManager;
    private View scrollToTopView;
    private FooterBehavior footerBehavior;
    private LinearLayoutManager classLayoutManager;
    private View classFilterGroupView;
    private View headerView;
    private TextView nameText;
    private View avatarView;
    private View mediaFilterView;
    private TextView errorCheckText;
    private View addPhotoView;
    private View allPersonView;
    private View sendAllView;
    private View sendPersonView;
    private View sendAvatarView;
    private View editAllGroupView;
    private View editPersonGroupView;
    private View effectVideoView;
    private View effectImageView;
    /**
     * Replaced by a new instance each time the name is tapped; onActivityResult forwards the
     * results for request codes 100, 101 and 104 to whichever instance is current.
     */
    private PersonClassDialog albumNameDialog;
    private EditListGroupAvatarAdapter groupAvatarAdapter;
    private EditListAllGroupDialog personDialog;
    /**
     * Non-null only in selection mode; the loading-state observer assigns it right after inflating
     * the selection menu and nulls it when leaving.
     */
    private MenuItem selectAllItem;
    /**
     * Scroll offset in pixels past which the scroll-to-top button appears: twice the screen
     * height, e.g. 3840 on a 1920-pixel-tall screen. It is computed once, when the activity object
     * is constructed.
     */
    private final int offsetThreshold = AppUtils.getScreenHeight() * 2;

    /**
     * Shown in place of the requested action whenever presenter.isUnnamedGroup() is true, after
     * being given the current group id.
     */
    private GroupNameDialog groupLimitHelper;
    private View emptyGroupView;
    private TextView emptyMessageText;

    /**
     * Keeps the select-all label in step after per-item or per-date changes by comparing counts:
     * the label switches to un-select only when the number of selected items equals the number of
     * media rows, e.g. 5 of 5. Membership itself is not checked.
     */
    private void updateSelectAllTitle() {
        if (selectAllItem != null) {
            List<PhotoFeatureItem> allData = itemAdapter.filterByType(PhotoFeatureItem.class);
            if (presenter.getSelectedItems().size() != allData.size()) {
                selectAllItem.setTitle(StringIds.edit_select_all);
            } else {
                selectAllItem.setTitle(StringIds.edit_un_select_all);
            }
        }
    }

    /**
     * Builds the title from the group name plus a selected-count suffix, e.g. a group named Family
     * with 3 selected gives Family(3). The name comes from the first avatar entry whose id
     * matches; if none matches, only the suffix remains.
     */
    private void updateTitle() {
        StringBuilder builder = new StringBuilder();
        if (presenter.getGroupId2() == -1) {
            builder.append(AppUtils.getString2(StringIds.edit_list_filter_all));
        } else {
            if (!presenter.isUnnamedGroup()) {
                for (QuickPublishAvatarItem item : groupAvatarAdapter.getData()) {
                    if (item.getGroupId() == presenter.getGroupId2()) {
                        builder.append(item.getName());
                        break;
                    }
                }
            } else {
                builder.append(AppUtils.getString2(StringIds.group_un_know_title));
            }
        }
        int size = presenter.getSelectedItems().size();
        // The count suffix is omitted when nothing is selected, so the title is the bare name.
        if (size != 0) {
            builder.append("(");
            builder.append(size);
            builder.append(")");
        }
        // Group -1 has no person header in the toolbar (showPublishResult removes it), so its
        // title goes to the toolbar itself; every other group shows it in the header's name text.
        if (presenter.getGroupId2() == -1) {
            setToolbarTitle(builder.toString());
        } else {
            nameText.setText(builder.toString());
        }
    }

    /**
     * Returns false as soon as a selected item has a PhotoInfo of type 0; items without PhotoInfo
     * are skipped, so an empty selection, or one with no type-0 items, gives true.
     */
    private boolean isAllVideo() {
        for (PhotoFeatureItem item : presenter.getSelectedItems()) {
            if (item.getPhotoInfo() != null && item.getPhotoInfo().getType() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Single pass that stops at the first item whose type differs from one already seen: types 0,
     * 0, 1 set hasPhoto on the first item and return true on the third. Items without PhotoInfo,
     * and types other than 0 and 1, are ignored.
     */
    private boolean hasMixedTypes() {
        boolean hasPhoto = false;
        boolean hasVideo = false;
        for (PhotoFeatureItem item : presenter.getSelectedItems()) {
            if (item.getPhotoInfo() != null) {
                if (item.getPhotoInfo().getType() == 0) {
                    if (hasVideo) {
                        return true;
                    }
                    hasPhoto = true;
                }
                if (item.getPhotoInfo().getType() == 1) {
                    if (hasPhoto) {
                        return true;
                    }
                    hasVideo = true;
                }
            }
        }
        return false;
    }

    /**
     * Add-photo and error-check appear only outside selection mode (loading state false), once a
     * current group is loaded and the group id is not -1. Group type 1 shows add-photo but hides
     * error check.
     */
    private void updateFilterViews() {
        if (!presenter.getLoadingState().getValue() && presenter.getCurrentGroup() != null && presenter.getGroupId2() != -1) {
            if (1 == presenter.getCurrentGroup().getType()) {
                addPhotoView.setVisibility(View.VISIBLE);
                errorCheckText.setVisibility(View.GONE);
            } else {
                errorCheckText.setVisibility(View.VISIBLE);
                addPhotoView.setVisibility(View.VISIBLE);
            }
        } else {
            errorCheckText.setVisibility(View.GONE);
            addPhotoView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from the time-filter observer: renders the filter range as text via
     * QuickPublishDialog.getDateFromType and then reloads the list, so every filter change shows
     * the loading indicator and refreshes.
     */
    private void updateTimeFilterText() {
        TimeFilterModel filterModel = presenter.getTimeFilter().getValue();
        String text = QuickPublishDialog.getDateFromType(filterModel.getType(), new Date(filterModel.getStartTime()), new Date(filterModel.getEndTime()), false);
        timeFilterText.setText(text);
        showDefaultLoading();
        presenter.refreshList();
    }

    /**
     * Maps stage values 1 through 5 to their labels; any other value leaves the label as it was
     * but still shows loading and reloads the list.
     */
    private void updateMediaFilterText(int stage) {
        switch (stage) {
            case 1:
                mediaFilterText.setText(StringIds.edit_list_filter_all);
                break;
            case 2:
                mediaFilterText.setText(StringIds.edit_list_media_filter_published);
                break;
            case 3:
                mediaFilterText.setText(StringIds.edit_list_media_filter_un_publish);
                break;
            case 4:
                mediaFilterText.setText(StringIds.edit_list_media_filter_publishing);
                break;
            case 5:
                mediaFilterText.setText(StringIds.edit_list_media_filter_ignored);
                break;
            default:
                break;
        }
        showDefaultLoading();
        presenter.refreshList();
    }

    /**
     * Gathers up to limit selected items with PhotoInfo type 0, in the selection's iteration
     * order; e.g. 12 such items with limit 10 yield the first 10, and items of other types are
     * skipped.
     */
    private List<PhotoFeatureItem> collectPhotos(int limit) {
        List<PhotoFeatureItem> items = new ArrayList<>(limit);
        for (PhotoFeatureItem item : presenter.getSelectedItems()) {
            if (item.getPhotoInfo() != null && item.getPhotoInfo().getType() == 0) {
                items.add(item);
                if (items.size() >= limit) {
                    break;
                }
            }
        }
        return items;
    }

    @Override
    public void showEmptyState() {
        // An empty state reported by the presenter closes the screen outright.
        finish();
    }

    @Override
    public void showSelectedCount(int messageId) {
        // Both message paths hide the loading indicator first, because they report the outcome of
        // work started after showDefaultLoading.
        dismissLoading();
        ToastHelper.getInstance().show(this, messageId);
    }

    @Override
    public void showMessage(String message) {
        dismissLoading();
        ToastHelper.getInstance().show(this, message);
    }

    @Override
    protected EditListPresenter createPresenter() {
        return new EditListPresenter(this);
    }

    /**
     * Ignores anything but RESULT_OK with a non-null Intent. The codes match where each child is
     * started: 100 from onSubmit, 101 from onClassSelected, 104 from onPersonSelected, 103 from
     * the add-photo click, 105 from onItemPreview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 101: {
                // The three name-dialog results are applied only if a PersonClassDialog has been
                // created; otherwise they are dropped.
                if (albumNameDialog != null) {
                    albumNameDialog.setClassName(data.getStringExtra("nickname"));
                }
                break;
            }
            case 100: {
                if (albumNameDialog != null) {
                    albumNameDialog.setSelectedIds(data.getStringExtra("cloud_id"));
                }
                break;
            }
            case 104: {
                if (albumNameDialog != null) {
                    PhotoFeatureItem item = data.getParcelableExtra("avatar");
                    albumNameDialog.setFeatureItem(item);
                }
                break;
            }
            case 103: {
                ArrayList<String> files = ChooseImageActivity.getPaths(data);
                // Imports only when the picker returned at least one path; an empty or missing
                // list does nothing.
                if (!CollectionUtils.isEmpty(files)) {
                    showDefaultLoading();
                    presenter.importPhotos(files);
                }
                break;
            }
            case 105: {
                // The detail screen can hand back another group; defaulting to the current id
                // means an absent extra triggers no reload.
                int groupId = data.getIntExtra("group_id", presenter.getGroupId2());
                if (groupId != presenter.getGroupId2()) {
                    showDefaultLoading();
                    presenter.initGroup(groupId);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back leaves selection instead of closing; the loading-state observer
        // then restores the normal bars and menu.
        if (presenter.getLoadingState().getValue()) {
            presenter.setSelectionActive(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for every listener registered in initViews. In selection mode with
        // nothing selected, each action is refused with a toast, including the filter and
        // navigation buttons.
        if (presenter.getLoadingState().getValue() && presenter.getSelectedItems().isEmpty()) {
            ToastHelper.getInstance().show(this, StringIds.edit_select_photo_empty);
            return;
        }
        if (v.getId() == IdRes.time_filter) {
            if (timeFilterDialog == null) {
                TimeFilterModel filterModel = presenter.getTimeFilter().getValue();
                timeFilterDialog = new QuickPublishDialog(this, filterModel.getType(),
                        this, new Date(filterModel.getStartTime()), new Date(filterModel.getEndTime()));
            }
            timeFilterDialog.show();
        } else if (v.getId() == IdRes.media_filter) {
            if (mediaFilterDialog == null) {
                // The media dialog is handed the presenter directly rather than a callback into
                // this activity.
                mediaFilterDialog = new MediaTypeDialog(this);
                mediaFilterDialog.setPresenter(presenter);
            }
            mediaFilterDialog.show();
        } else if (v.getId() == IdRes.edit_all_join_group) {
            // Sends the full media list together with a new list copied from the selection, so
            // later edits to the presenter's selection do not change what was passed.
            startActivity(UnrecognizedActivity.newIntentWithPhotos(this, 1, itemAdapter.filterByType(PhotoFeatureItem.class),
                    new ArrayList<>(presenter.getSelectedItems())));
        } else if (v.getId() == IdRes.edit_all_delete || v.getId() == IdRes.edit_person_delete) {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(StringIds.edit_list_delete_title);
            dialogBuilder.setMessage(StringIds.edit_list_delete_message);
            dialogBuilder.setPositiveButton(StringIds.str_confirm, (dialog, which) -> {
                showDefaultLoading();
                // Deletion starts only after confirmation; the loading indicator is shown just
                // before the presenter call.
                presenter.deleteSelectedPhotos();
                dialog.dismiss();
            });
            dialogBuilder.setNegativeButton(StringIds.str_cancel, (dialog, which) -> dialog.dismiss());
            dialogBuilder.show();
        } else if (v.getId() == IdRes.edit_all_send) {
            TimeFilterModel model = presenter.getTimeFilter().getValue();
            // Passes the selection along with the current time filter's start, end and type.
            startActivity(QuickPublishActivity.createIntent(this, new ArrayList<>(presenter.getSelectedItems()), model.getStartTime(), model.getEndTime(), model.getType()));
        } else if (v.getId() == IdRes.edit_person_error_check) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(StringIds.edit_list_error_check_dialog_title);
            dialogBuilder.setMessage(StringIds.edit_list_error_check_dialog_message);
            dialogBuilder.setPositiveButton(StringIds.str_confirm, (dialog, which) -> {
                showDefaultLoading();
                presenter.checkSelectedPhotos();
                dialog.dismiss();
            });
            dialogBuilder.setNegativeButton(StringIds.str_cancel, (dialog, which) -> dialog.dismiss());
            dialogBuilder.show();
        } else if (v.getId() == IdRes.edit_person_effect_video) {
            // Unnamed groups must be named first: the name dialog is shown and no effect screen is
            // started. The same guard sits in front of the image effect, the person send and the
            // action-bar person send.
            if (presenter.isUnnamedGroup()) {
                groupLimitHelper.setGroupId(presenter.getGroupId2());
                groupLimitHelper.show(getSupportFragmentManager(), "");
                return;
            }
            // A selection with no type-0 items cannot make an effect video, so only a toast is
            // shown.
            if (isAllVideo()) {
                ToastHelper.getInstance().show(this, StringIds.edit_list_all_video);
                return;
            }
            // Mixed types or more than 10 items require confirmation, and the mixed title wins
            // when both hold. Either way at most 10 type-0 items are passed: 15 selected with 13
            // of type 0 sends the first 10 of those.
            boolean isMixed = hasMixedTypes();
            boolean isMuchThan = presenter.getSelectedItems().size() > 10;
            if (isMixed || isMuchThan) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(isMixed ? StringIds.edit_list_mix_title : StringIds.edit_list_more_than_10_title);
                dialogBuilder.setMessage(StringIds.edit_list_effect_video_message);
                dialogBuilder.setPositiveButton(StringIds.str_confirm, (dialog, which) -> {
                    dialog.dismiss();
                    // Mode 3 with the effect manager's current effect; the image branch below
                    // instead uses mode 5, the selected effect and a trailing true.
                    startActivity(EffectActivity.createIntent(this,
                            3,
                            collectPhotos(10), EffectManager.getInstance().getCurrentEffect(),
                            presenter.getGroupId2()));
                });
                dialogBuilder.setNegativeButton(StringIds.str_cancel, (dialog, which) -> dialog.dismiss());
                dialogBuilder.show();
            } else {
                startActivity(EffectActivity.createIntent(this,
                        3,
                        collectPhotos(10), EffectManager.getInstance().getCurrentEffect(),
                        presenter.getGroupId2()));
            }
        } else if (v.getId() == IdRes.edit_person_effect_image) {
            if (presenter.isUnnamedGroup()) {
                groupLimitHelper.setGroupId(presenter.getGroupId2());
                groupLimitHelper.show(getSupportFragmentManager(), "");
                return;
            }
            if (isAllVideo()) {
                ToastHelper.getInstance().show(this, StringIds.edit_list_all_video);
                return;
            }
            // Only mixed types prompt here; unlike the video branch, selections over 10 go ahead
            // without a warning but are still cut to 10 type-0 items.
            boolean isMixed = hasMixedTypes();
            if (isMixed) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(StringIds.edit_list_mix_title);
                dialogBuilder.setMessage(StringIds.edit_list_effect_image_mix_message);
                dialogBuilder.setPositiveButton(StringIds.str_confirm, (dialog, which) -> {
                    dialog.dismiss();
                    startActivity(EffectActivity.createIntent(this, 5,
                            collectPhotos(10), EffectManager.getInstance().getSelectedEffect(),
                            presenter.getGroupId2(), true));
                });
                dialogBuilder.setNegativeButton(StringIds.str_cancel, (dialog, which) -> dialog.dismiss());
                dialogBuilder.show();
            } else {
                startActivity(EffectActivity.createIntent(this, 5,
                        collectPhotos(10), EffectManager.getInstance().getSelectedEffect(), presenter.getGroupId2(), true));
            }
        } else if (v.getId() == IdRes.edit_person_send) {
            if (presenter.isUnnamedGroup()) {
                groupLimitHelper.setGroupId(presenter.getGroupId2());
                groupLimitHelper.show(getSupportFragmentManager(), "");
                return;
            }
            boolean isMixed = hasMixedTypes();
            // The limit here is 30: 31 items of one type show a title formatted with 31.
            // Confirming still publishes the whole selection through prepareSmartPublish with
            // isAll false.
            boolean isMuchThan = presenter.getSelectedItems().size() > 30;
            if (isMixed || isMuchThan) {
                String title = isMixed ? AppUtils.getString2(StringIds.edit_list_mix_title) :
                        AppUtils.getFormattedString(StringIds.edit_list_more_than_30_title, presenter.getSelectedItems().size());
                int message = isMixed ? StringIds.edit_list_send_mix_message : StringIds.edit_list_more_than_30_message;
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(title);
                dialogBuilder.setMessage(message);
                dialogBuilder.setPositiveButton(StringIds.edit_list_send_button, (dialog, which) -> {
                    dialog.dismiss();
                    presenter.prepareSmartPublish(groupAvatarAdapter.getData(), false);
                });
                dialogBuilder.setNegativeButton(StringIds.str_cancel, (dialog, which) -> dialog.dismiss());
                dialogBuilder.show();
            } else {
                presenter.prepareSmartPublish(groupAvatarAdapter.getData(), false);
            }
        } else if (v.getId() == IdRes.all_person) {
            // Created once; later avatar refreshes reach it through showAvatarItems. The first
            // avatar entry is left out when there are at least two, e.g. entries A, B, C give B,
            // C, while a single entry is kept.
            if (personDialog == null) {
                personDialog = new EditListAllGroupDialog(this, this);
                List<QuickPublishAvatarItem> groups = new ArrayList<>(groupAvatarAdapter.getData());
                // subList is a view over the freshly copied list, so the adapter's own data list
                // is not what the dialog holds.
                List<QuickPublishAvatarItem> items = groups.size() > 1 ? groups.subList(1, groups.size()) : groups;
                personDialog.setItems(items);
            }
            personDialog.show();
        } else if (v.getId() == IdRes.add_photo) {
            // The picker's result comes back as request 103, where the returned paths are
            // imported.
            startActivityForResult(ChooseImageActivity.createIntent(this, null, 2), 103);
        } else if (v.getId() == IdRes.action_send_all) {
            // Both action-bar sends pass the whole avatar list; isAll is true here and false for
            // the person send, and showSmartItems maps that flag to publish type 1 or 2.
            showLoading(false);
            presenter.prepareSmartPublish(groupAvatarAdapter.getData(), true);
        } else if (v.getId() == IdRes.action_send_person) {
            if (presenter.isUnnamedGroup()) {
                groupLimitHelper.setGroupId(presenter.getGroupId2());
                groupLimitHelper.show(getSupportFragmentManager(), "");
                return;
            }
            showLoading(false);
            presenter.prepareSmartPublish(groupAvatarAdapter.getData(), false);
        } else if (v.getId() == IdRes.error_check) {
            startActivity(GroupErrorActivity.createIntent(this, presenter.getGroupId2()));
        } else if (v.getId() == IdRes.scroll_to_top) {
            // A synthetic ACTION_DOWN stops any fling still running, since RecyclerView halts
            // scrolling on touch down; without it the ongoing scroll could carry on after the
            // jump. The footer is then forced visible.
            recyclerView.dispatchTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
            gridLayoutManager.scrollToPositionWithOffset(0, 0);
            footerBehavior.setFooterVisible(true, classFilterGroupView);
        } else if (v.getId() == IdRes.edit_create_album) {
            // The selection is copied into the intent first; onBackPressed then leaves selection
            // mode (or closes the screen when not selecting), and only afterwards is the selection
            // cleared.
            if (!CollectionUtils.isEmpty(presenter.getSelectedItems())) {
                startActivity(CreateAlbumOrNameActivity.createIntentWithFeatures(this, 2, new ArrayList<>(presenter.getSelectedItems())));
                onBackPressed();
                presenter.getSelectedItems().clear();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses each lazily created dialog so none stays attached to the destroyed window; the
        // null checks cover dialogs never opened.
        super.onDestroy();
        if (timeFilterDialog != null) {
            timeFilterDialog.dismiss();
        }
        if (mediaFilterDialog != null) {
            mediaFilterDialog.dismiss();
        }
        if (personDialog != null) {
            personDialog.dismiss();
        }
        if (albumNameDialog != null) {
            albumNameDialog.dismiss();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == IdRes.edit) {
            // Entering selection mode only flips the presenter flag; the loading-state observer
            // does the view changes.
            presenter.setSelectionActive(true);
            return true;
        } else if (item.getItemId() == IdRes.select_all) {
            // Toggles by count: when every media row counts as selected the selection is cleared,
            // otherwise all rows are added. Media rows are rebound with payload 2, and each date
            // header takes the new state and is rebound with payload 1.
            List<PhotoFeatureItem> allData = itemAdapter.filterByType(PhotoFeatureItem.class);
            boolean isSelectAll = false;
            if (presenter.getSelectedItems().size() == allData.size()) {
                presenter.getSelectedItems().clear();
                item.setTitle(StringIds.edit_select_all);
            } else {
                presenter.getSelectedItems().addAll(allData);
                item.setTitle(StringIds.edit_un_select_all);
                isSelectAll = true;
            }
            for (int i = 0; i < itemAdapter.getItemCount(); i++) {
                Object object = itemAdapter.getItems().get(i);
                if (object instanceof PhotoFeatureItem) {
                    itemAdapter.notifyItemChanged(i, 2);
                } else if (object instanceof EditListDateItem) {
                    ((EditListDateItem) object).setSelected(isSelectAll);
                    itemAdapter.notifyItemChanged(i, 1);
                }
            }
            updateTitle();
        }
        // Edit returns true directly; select-all and every other item fall through to the base
        // handler, whose result is returned.
        return super.onMenuItemClick(item);
    }

    @Override
    public void onItemPreview(int position) {
        // Opens the detail screen over the full media list; the group it ends on comes back as
        // request 105.
        startActivityForResult(EditDetailActivity.createIntent(this,
                itemAdapter.filterByType(PhotoFeatureItem.class),
                position, presenter.getGroupId2()), 105);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The layout must be set before initToolbar and before any findViewById call below.
        setContentView(LayoutRes.activity_edit_list);
        StatusBarCompat.translucentStatusBar(this, false);
        initToolbar();
        toolbar.setTitleTextAppearance(this, StyleRes.WhiteToolbarTitle);
        toolbar.setNavigationIcon(DrawableIds.vd_home_white);
        // The header area is sized to 66dp plus the status bar height, because the translucent
        // status bar lets the header extend beneath it.
        findViewById(IdRes.header_layout).getLayoutParams().height = AppUtils.dp2px(66.0F) + AppUtils.getStatusBarHeight();
        // Inflated without a parent; showPublishResult adds it to the toolbar for a single group
        // and removes it for group -1.
        headerView = LayoutInflater.from(this).inflate(LayoutRes.layout_edit_list_person, null);
        avatarView = headerView.findViewById(IdRes.avatar);
        errorCheckText = headerView.findViewById(IdRes.error_check);
        nameText = headerView.findViewById(IdRes.name);
        errorCheckText.setOnClickListener(this);
        addPhotoView = headerView.findViewById(IdRes.add_photo);
        addPhotoView.setOnClickListener(this);
        // Tapping the name does nothing for special groups, asks unnamed groups to be named, and
        // otherwise opens a fresh PersonClassDialog bound to the current group.
        nameText.setOnClickListener(v -> {
            if (presenter.isSpecialGroup()) {
                return;
            }
            if (presenter.isUnnamedGroup()) {
                groupLimitHelper.setGroupId(presenter.getGroupId2());
                groupLimitHelper.show(getSupportFragmentManager(), "");
            } else {
                albumNameDialog = new PersonClassDialog(this, presenter.getGroupId2(), this);
                albumNameDialog.show();
            }
        });
        filterGroupView = findViewById(IdRes.filter_group);
        filterGroupView.findViewById(IdRes.time_filter).setOnClickListener(this);
        timeFilterText = findViewById(IdRes.time_filter_text);
        mediaFilterView = filterGroupView.findViewById(IdRes.media_filter);
        mediaFilterView.setOnClickListener(this);
        mediaFilterText = findViewById(IdRes.media_filter_text);
        // Item types are registered and the adapter attached in initData; here it only has to
        // exist for the span lookup and click handlers.
        itemAdapter = new CopyOnWriteList();
        scrollToTopView = findViewById(IdRes.scroll_to_top);
        scrollToTopView.setOnClickListener(this);
        recyclerView = findViewById(IdRes.recycler_view);
        gridLayoutManager = new GridLayoutManager(this, 3);
        // Three columns: media rows take one span and everything else, such as date headers, takes
        // all three, so each date starts a new full-width row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (itemAdapter.getItems().get(position) instanceof PhotoFeatureItem) {
                    return 1;
                } else {
                    return 3;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        // After any size change the decorations are invalidated on a posted runnable, outside the
        // current layout pass, so spacing is recomputed for the new bounds.
        recyclerView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> recyclerView.post(() -> recyclerView.invalidateItemDecorations()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Visibility follows the offset reported by the outer recyclerView field, not the
                // callback argument, compared with offsetThreshold.
                scrollToTopView.setVisibility(EditListActivity.this.recyclerView.getOffset() > offsetThreshold ? View.VISIBLE : View.GONE);
            }
        });
        classFilterGroupView = findViewById(IdRes.class_filter_group);
        // The behavior is read from the class filter bar's CoordinatorLayout params; the cast
        // expects the layout to declare a FooterBehavior there.
        footerBehavior = (FooterBehavior) ((CoordinatorLayout.LayoutParams) classFilterGroupView.getLayoutParams()).getBehavior();
        RecyclerView classRecyclerView = findViewById(IdRes.class_filter_recycler_view);
        classLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        classRecyclerView.setLayoutManager(classLayoutManager);
        groupAvatarAdapter = new EditListGroupAvatarAdapter(LayoutRes.item_edit_list_group_avatar_linear);
        // A tap on the avatar that is already selected is ignored; any other avatar goes through
        // selectGroup.
        groupAvatarAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (groupAvatarAdapter.getSelectedGroupId() !=
                    groupAvatarAdapter.getData().get(position).getGroupId()) {
                selectGroup(groupAvatarAdapter.getData().get(position));
            }
        });
        classRecyclerView.setAdapter(groupAvatarAdapter);
        // The bottom guide holds three bars: normal actions, the all-group edit bar and the
        // single-group edit bar; the loading-state observer shows one at a time.
        View guide = findViewById(IdRes.bottom_guide);
        bottomActionLayout = guide.findViewById(IdRes.bottom_action_layout);
        allPersonView = bottomActionLayout.findViewById(IdRes.all_person);
        allPersonView.setOnClickListener(this);
        sendAllView = bottomActionLayout.findViewById(IdRes.action_send_all);
        sendAllView.setOnClickListener(this);
        sendPersonView = bottomActionLayout.findViewById(IdRes.action_send_person);
        sendPersonView.setOnClickListener(this);
        sendAvatarView = sendPersonView.findViewById(IdRes.action_send_avatar);
        editAllGroupView = guide.findViewById(IdRes.bottom_edit_all_group);
        guide.findViewById(IdRes.edit_all_join_group).setOnClickListener(this);
        guide.findViewById(IdRes.edit_create_album).setOnClickListener(this);
        guide.findViewById(IdRes.edit_all_delete).setOnClickListener(this);
        guide.findViewById(IdRes.edit_all_send).setOnClickListener(this);
        editPersonGroupView = guide.findViewById(IdRes.bottom_edit_person_group);
        guide.findViewById(IdRes.edit_person_error_check).setOnClickListener(this);
        guide.findViewById(IdRes.edit_person_delete).setOnClickListener(this);
        effectVideoView = guide.findViewById(IdRes.edit_person_effect_video);
        effectVideoView.setOnClickListener(this);
        effectImageView = guide.findViewById(IdRes.edit_person_effect_image);
        effectImageView.setOnClickListener(this);
        guide.findViewById(IdRes.edit_person_send).setOnClickListener(this);
        emptyGroupView = findViewById(IdRes.empty_group);
        emptyMessageText = findViewById(IdRes.empty_message);
        groupLimitHelper = new GroupNameDialog();
    }

    @Override
    public void showAvatarItems(List<QuickPublishAvatarItem> items, boolean isAll) {
        dismissLoading();
        // The strip is hidden for unnamed groups, and for such a group the avatar list is neither
        // stored nor applied.
        classFilterGroupView.setVisibility(presenter.isUnnamedGroup() ? View.GONE : View.VISIBLE);
        if (presenter.getCurrentGroup() != null && presenter.isUnnamedGroup()) {
            return;
        }
        groupAvatarAdapter.setNewData(items);
        QuickPublishAvatarItem currentItem = null;
        int index = 0;
        // Finds the presenter's group among the entries; if none matches, index stays 0 and
        // currentItem stays null.
        for (int i = 0; i < items.size(); i++) {
            QuickPublishAvatarItem item = items.get(i);
            if (item.getGroupId() == presenter.getGroupId2()) {
                currentItem = item;
                index = i;
                break;
            }
        }
        classLayoutManager.scrollToPositionWithOffset(index, 0);
        // An already created group dialog receives the same list minus its first entry, as in the
        // all_person click.
        if (personDialog != null) {
            List<QuickPublishAvatarItem> groups = new ArrayList<>(items);
            List<QuickPublishAvatarItem> subItems = groups.size() > 1 ? groups.subList(1, groups.size()) : groups;
            personDialog.setItems(subItems);
        }
        // Falls back to the first entry when the current group is absent; an empty list passes
        // null, which selectGroup treats as group -1.
        selectGroup(currentItem == null && !items.isEmpty() ? items.get(0) : currentItem);
    }

    @Override
    public void onPersonSelected(int groupId) {
        // The selection travels through ItemRepository rather than the route extras; the avatar
        // screen answers as request 104, applied to the name dialog.
        ItemRepository.setItems(new ArrayList<>(presenter.getSelectedItems()));
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/appcommon/avatar").withInt("group_id", groupId).navigation(this, 104);
    }

    @Override
    public void hideLoading() {
        // Rebinds every media row with payload 2 and refreshes the title; it does not hide the
        // loading indicator itself.
        for (int i = 0; i < itemAdapter.getItems().size(); i++) {
            if (itemAdapter.getItems().get(i) instanceof PhotoFeatureItem) {
                itemAdapter.notifyItemChanged(i, 2);
            }
        }
        updateTitle();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Types are registered before the adapter is attached, so the first bind can resolve each
        // row class.
        itemAdapter.register(EditListDateItem.class, new EditListDateAdapter(presenter, this));
        itemAdapter.register(PhotoFeatureItem.class, new EditListMediaAdapter(presenter, this));
        recyclerView.setAdapter(itemAdapter);
        // Both the time filter and stage observers reload the list whenever they fire.
        presenter.getTimeFilter().observe(this, filter -> updateTimeFilterText());
        presenter.getStage().observe(this, this::updateMediaFilterText);
        // The loading state doubles as the selection-mode flag: true hides the filter bar and
        // footer, swaps the bottom bar for the all-group or single-group edit bar, and swaps the
        // menu.
        presenter.getLoadingState().observe(this, isSelecting -> {
            // The name arrow is hidden while selecting and for group type 1.
            boolean hideArrow = isSelecting || (presenter.getCurrentGroup() != null && presenter.getCurrentGroup().getType() == 1);
            nameText.setCompoundDrawables(null, null, hideArrow ?
                    null : AppUtils.getDrawable(DrawableIds.ic_edit_list_name_arrow), null);
            filterGroupView.setVisibility(isSelecting ? View.GONE : View.VISIBLE);

            // Outside selection the footer still stays hidden and disabled for unnamed groups.
            boolean isFooterVisible = !isSelecting && !presenter.isUnnamedGroup();
            footerBehavior.setFooterVisible(isFooterVisible, classFilterGroupView);
            footerBehavior.setFooterEnabled(isFooterVisible);
            if (isSelecting) {
                bottomActionLayout.setVisibility(View.GONE);
                if (presenter.getGroupId2() == -1) {
                    editAllGroupView.setVisibility(View.VISIBLE);
                } else {
                    editPersonGroupView.setVisibility(View.VISIBLE);
                }
            } else {
                editAllGroupView.setVisibility(View.GONE);
                editPersonGroupView.setVisibility(View.GONE);
                bottomActionLayout.setVisibility(View.VISIBLE);
            }
            // Leaving selection clears every date header's selected flag, and all rows are rebound
            // so they redraw for the new mode.
            for (int i = 0; i < itemAdapter.getItemCount(); i++) {
                if (itemAdapter.getItem(i) instanceof PhotoFeatureItem) {
                    itemAdapter.notifyItemChanged(i, 2);
                } else if (itemAdapter.getItem(i) instanceof EditListDateItem) {
                    if (!isSelecting) {
                        ((EditListDateItem) itemAdapter.getItem(i)).setSelected(false);
                    }
                    itemAdapter.notifyItemChanged(i, 1);
                }
            }
            updateTitle();
            updateFilterViews();
            // The menu is inflated first so the select-all lookup finds the item in the selection
            // menu.
            inflateMenu(isSelecting ? MenuIds.menu_edit_list_edit : MenuIds.menu_edit_list_normal);
            selectAllItem = isSelecting ? toolbar.getMenu().findItem(IdRes.select_all) : null;
        });
        // -4 marks a missing intent or extra; it triggers a hint toast but is still passed to
        // initGroup.
        int groupId = getIntent() != null ? getIntent().getIntExtra("group_id", -4) : -4;
        if (groupId == -4) {
            ToastHelper.getInstance().show(this, StringIds.edit_list_quick_publish_hint);
        }
        presenter.initGroup(groupId);
    }

    @Override
    public void onClassSelected(String className) {
        // Result returns as request 101 and sets the class name on the open name dialog.
        startActivityForResult(CreateAlbumOrNameActivity.createIntent(this, 1, className), 101);
    }

    @Override
    public void onSubmit(String cloudId) {
        // Result returns as request 100 and sets the selected ids on the open name dialog.
        startActivityForResult(CloudAlbumActivity.createIntent(this, cloudId, 2), 100);
    }

    @Override
    public void onSaved() {
    }

    @Override
    public void onPhotoUpdated(PhotoInfo info) {
        // Finds the first row whose PhotoInfo equals info, swaps in the new object so later binds
        // read its fields, and rebinds that row with payload 1.
        for (int i = 0; i < itemAdapter.getItems().size(); i++) {
            Object object = itemAdapter.getItems().get(i);
            if (object instanceof PhotoFeatureItem) {
                PhotoFeatureItem item = (PhotoFeatureItem) object;
                if (info.equals(item.getPhotoInfo())) {
                    item.setPhotoInfo(info);
                    itemAdapter.notifyItemChanged(i, 1);
                    break;
                }
            }
        }
    }

    /**
     * Holds the latest diff subscription; it is disposed when a newer list arrives, so an older
     * diff is never applied on top of a newer one.
     */
    private Disposable loadDisposable;

    @Override
    public void showDateItems(List items, long firstTime) {
        dismissLoading();
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        // Diff the current list against the new one off the main thread, then apply it on the main thread
        loadDisposable = Observable.fromCallable(() -> {
            // The old snapshot is taken inside the callable, on the io thread, and holds only date
            // and media rows.
            List old = itemAdapter.filterByTypes(EditListDateItem.class, PhotoFeatureItem.class);
            EditListDiffCallback callback = new EditListDiffCallback(EditListActivity.this, old, items);
            return androidx.recyclerview.widget.DiffUtil.calculateDiff(callback);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(diffResult -> {
                    dismissLoading();
                    // Items are replaced before dispatching so adapter positions match the diff's
                    // target list, and the list view's cached heights are cleared because rows may
                    // have moved.
                    itemAdapter.setItems(items);
                    recyclerView.clearHeights();
                    diffResult.dispatchUpdatesTo(itemAdapter);
                    // A positive firstTime is formatted with the default locale into the empty
                    // message; zero or a negative value uses the plain empty text.
                    if (firstTime > 0) {
                        String emptyTime = new SimpleDateFormat("M月dd日 HH:mm", Locale.getDefault()).format(new Date(firstTime));
                        emptyMessageText.setText(AppUtils.getFormattedString(StringIds.edit_list_empty_message, emptyTime));
                    } else {
                        emptyMessageText.setText(StringIds.edit_list_empty_message_empty);
                    }
                    // The empty view is attached on the first result only, so it does not appear
                    // before any data has loaded.
                    if (recyclerView.getEmptyView() == null) {
                        recyclerView.setEmptyView(emptyGroupView);
                    }
                });
    }

    @Override
    public void showPublishResult(int groupId, String photo, int groupType, String groupName) {
        // Results for any group other than the presenter's current one are ignored; selectGroup
        // calls this before switchGroup, so for a newly chosen group it returns at once.
        if (groupId != presenter.getGroupId2()) {
            return;
        }
        // The stage filter is hidden for group -1.
        mediaFilterView.setVisibility(groupId == -1 ? View.GONE : View.VISIBLE);
        boolean hideArrow = presenter.getLoadingState().getValue() || groupType == 1;
        nameText.setCompoundDrawables(null, null, hideArrow
                ? null : AppUtils.getDrawable(DrawableIds.ic_edit_list_name_arrow), null);
        updateFilterViews();
        // Group -1 uses the plain toolbar title: the person header is detached, the all-person and
        // send-all actions shown, the person send hidden.
        if (groupId == -1) {
            ViewGroup parent = (ViewGroup) headerView.getParent();
            if (parent != null) {
                parent.removeView(headerView);
            }
            setTitle(StringIds.edit_list_filter_all);

            classFilterGroupView.setVisibility(View.VISIBLE);

            allPersonView.setVisibility(View.VISIBLE);
            sendPersonView.setVisibility(View.GONE);
            sendAllView.setVisibility(View.VISIBLE);
            return;
        }

        setToolbarTitle("");

        // The header is added to the toolbar only once and kept while switching between single
        // groups.
        if (headerView.getParent() == null) {
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            toolbar.addView(headerView, layoutParams);
        }
        sendPersonView.setVisibility(View.VISIBLE);
        sendAllView.setVisibility(presenter.isUnnamedGroup() ? View.GONE : View.VISIBLE);
        allPersonView.setVisibility(presenter.isUnnamedGroup() ? View.GONE : View.VISIBLE);
        classFilterGroupView.setVisibility(presenter.isUnnamedGroup() ? View.GONE : View.VISIBLE);

        // An empty group name falls back to the unknown-group title.
        nameText.setText(TextUtils.isEmpty(groupName) ? AppUtils.getString2(StringIds.group_un_know_title) : groupName);

        // Two 28dp circular loads of the same photo: the header avatar gets a half-dp white
        // border, the send button avatar none.
        DisplayOptions2 displayOptions = new DisplayOptions2();
        displayOptions.setCircleCrop(true);
        displayOptions.setBorder(Color.WHITE, AppUtils.dp2px(0.5f));

        int targetSize = AppUtils.dp2px(28.0F);
        ImageOptions.Builder ib = new ImageOptions.Builder();
        ib.setTargetWidth(targetSize);
        ib.setTargetHeight(targetSize);
        ib.setTransformation(displayOptions);
        ib.setTag(photo);
        ib.setTarget(avatarView);
        ImageOptions io = ib.build();
        ServiceManager.getInstance().get(ImageLoader.class).preloadImage(io);

        ImageOptions.Builder sb = new ImageOptions.Builder();
        sb.setTargetWidth(targetSize);
        sb.setTargetHeight(targetSize);
        DisplayOptions2 sdo = new DisplayOptions2();
        sdo.setCircleCrop(true);
        sb.setTransformation(sdo);
        sb.setTag(photo);
        sb.setTarget(sendAvatarView);
        ImageOptions so = sb.build();
        ServiceManager.getInstance().get(ImageLoader.class).preloadImage(so);
    }

    private void selectGroup(QuickPublishAvatarItem item) {
        // Null stands for group -1; a blank placeholder item supplies path, type and name to
        // showPublishResult.
        int groupId = item == null ? -1 : item.getGroupId();
        if (item == null) {
            item = new QuickPublishAvatarItem();
        }
        // The strip already has this group selected, so nothing changes; this also stops repeat
        // work when an avatar refresh keeps the same group.
        if (groupId == groupAvatarAdapter.getSelectedGroupId()) {
            return;
        }
        groupAvatarAdapter.setSelectedGroupId(groupId);
        showPublishResult(groupId, item.getPath(), item.getType(), item.getName());
        // When the presenter already holds this group only the header and strip change; otherwise
        // the list is reloaded for the new group.
        if (groupId == presenter.getGroupId2()) {
            return;
        }
        showDefaultLoading();
        presenter.switchGroup(groupId);
    }

    @Override
    public void onDateSelected(long timeStamp) {
        Time time = new Time();
        time.set(timeStamp);
        for (int i = 0; i < itemAdapter.getItems().size(); i++) {
            if (itemAdapter.getItems().get(i) instanceof PhotoFeatureItem) {
                PhotoFeatureItem featureItem = (PhotoFeatureItem) itemAdapter.getItems().get(i);
                if (DateUtils2.isSameDay(time, featureItem.getPhotoInfo().getTime())) {
                    presenter.getSelectedItems().add(featureItem);
                    itemAdapter.notifyItemChanged(i, 2);
                }
            }
        }
        updateSelectAllTitle();
        updateTitle();
    }

    @Override
    public void onDateDeselected(long timeStamp) {
        Time time = new Time();
        time.set(timeStamp);
        for (int i = 0; i < itemAdapter.getItems().size(); i++) {
            if (itemAdapter.getItems().get(i) instanceof PhotoFeatureItem) {
                PhotoFeatureItem featureItem = (PhotoFeatureItem) itemAdapter.getItems().get(i);
                if (DateUtils2.isSameDay(time, featureItem.getPhotoInfo().getTime())) {
                    presenter.getSelectedItems().remove(featureItem);
                    itemAdapter.notifyItemChanged(i, 2);
                }
            }
        }
        updateSelectAllTitle();
        updateTitle();
    }

    @Override
    public void onItemSelected(PhotoFeatureItem featureItem) {
        Time time = new Time();
        time.set(featureItem.getPhotoInfo().getTime());
        int type = featureItem.getPhotoInfo().getType();
        boolean isAllSelected = true;
        int datePosition = 0;
        EditListDateItem dateItem = null;
        for (int i = 0; i < itemAdapter.getItems().size(); i++) {
            Object data = itemAdapter.getItems().get(i);
            if (data instanceof PhotoFeatureItem) {
                PhotoFeatureItem item = (PhotoFeatureItem) data;
                if (type == item.getPhotoInfo().getType() && DateUtils2.isSameDay(time, item.getPhotoInfo().getTime())) {
                    // The flag latches false at the first unselected row, yet the loop continues
                    // so every matching row is rebound and the day's header is still found.
                    isAllSelected = isAllSelected && presenter.getSelectedItems().contains(data);
                    itemAdapter.notifyItemChanged(i, 2);
                }
            } else if (data instanceof EditListDateItem) {
                EditListDateItem item = (EditListDateItem) data;
                if (DateUtils2.isSameDay(time, item.getTimeStamp())) {
                    dateItem = item;
                    datePosition = i;
                }
            }
        }
        // datePosition is used only when a header for that day was found.
        if (isAllSelected && dateItem != null && !dateItem.isSelected()) {
            dateItem.setSelected(true);
            itemAdapter.notifyItemChanged(datePosition, 1);
        }
        updateSelectAllTitle();
        updateTitle();
    }

    @Override
    public void onItemDeselected(PhotoFeatureItem featureItem) {
        Time time = new Time();
        time.set(featureItem.getPhotoInfo().getTime());
        int type = featureItem.getPhotoInfo().getType();
        boolean noneSelected = true;
        int datePosition = 0;
        EditListDateItem dateItem = null;
        for (int i = 0; i < itemAdapter.getItems().size(); i++) {
            Object data = itemAdapter.getItems().get(i);
            if (data instanceof PhotoFeatureItem) {
                PhotoFeatureItem item = (PhotoFeatureItem) data;
                if (type == item.getPhotoInfo().getType() && DateUtils2.isSameDay(time, item.getPhotoInfo().getTime())) {
                    if (presenter.getSelectedItems().contains(data)) {
                        noneSelected = false;
                    }
                    itemAdapter.notifyItemChanged(i, 2);
                }
            } else if (data instanceof EditListDateItem) {
                EditListDateItem item = (EditListDateItem) data;
                if (DateUtils2.isSameDay(time, item.getTimeStamp())) {
                    dateItem = item;
                    datePosition = i;
                }
            }
        }
        if (noneSelected && dateItem != null && dateItem.isSelected()) {
            dateItem.setSelected(false);
            itemAdapter.notifyItemChanged(datePosition, 1);
        }
        updateSelectAllTitle();
        updateTitle();
    }

    @Override
    public void showSmartItems(List<SmartPublishItem> items, boolean isAll) {
        dismissLoading();
        // An empty result outside selection mode only shows a toast; while selecting, even an
        // empty list opens QuickPublishActivity. isAll maps to publish type 1, otherwise 2.
        if (items.isEmpty() && !presenter.getLoadingState().getValue()) {
            ToastHelper.getInstance().show(this, StringIds.edit_list_smart_list_empty);
            return;
        }
        int publishType = isAll ? 1 : 2;
        TimeFilterModel model = presenter.getTimeFilter().getValue();
        startActivity(QuickPublishActivity.createIntent(this, items, publishType, model.getStartTime(), model.getEndTime(), model.getType()));
    }

    @Override
    public void onDateSelected(int type, Date start, Date end) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());

        long startTime = 0, endTime = 0;
        GregorianCalendar timeCalendar = new GregorianCalendar();
        // Reset to epoch zero so fields the set calls below leave alone, such as milliseconds,
        // carry nothing from the current time.
        timeCalendar.setTimeInMillis(0);
        switch (type) {
            // Type 0 covers everything from epoch zero up to now.
            case 0:
                startTime = 0;
                endTime = System.currentTimeMillis();
                break;
            case 1:
                // Today at 00:00 up to now.
                timeCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                startTime = timeCalendar.getTimeInMillis();
                endTime = System.currentTimeMillis();
                break;
            case 2:
                // Yesterday at 00:00 up to today at 00:00; the three-argument set keeps the zeroed
                // time of day from the call before. Day 0 rolls back, e.g. on March 1 the start
                // falls on the last day of February.
                timeCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) - 1, 0, 0, 0);
                startTime = timeCalendar.getTimeInMillis();
                timeCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                endTime = timeCalendar.getTimeInMillis();
                break;
            case 3:
                // Seven days before today's midnight up to now; on the 3rd the day value -4 rolls
                // into the previous month.
                timeCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) - 7, 0, 0, 0);
                startTime = timeCalendar.getTimeInMillis();
                endTime = System.currentTimeMillis();
                break;
            case 4:
                // Same day one month back at midnight up to now; in January the month value -1
                // rolls to December of the previous year.
                timeCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) - 1, calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                startTime = timeCalendar.getTimeInMillis();
                endTime = System.currentTimeMillis();
                break;
            case 6:
                // The custom range takes the dialog's dates as given, so both must be non-null for
                // this type.
                startTime = start.getTime();
                endTime = end.getTime();
                break;
            // Any other type, including 5, leaves both bounds at 0.
            default:
                break;
        }
        TimeFilterModel timeFilterModel = new TimeFilterModel(type, startTime, endTime);
        presenter.getTimeFilter().setValue(timeFilterModel);
    }

    @Override
    public void onGroupSelected(QuickPublishAvatarItem item) {
        // Closes the all-group dialog, then selects the chosen group just as a tap on the strip
        // would.
        personDialog.cancel();
        selectGroup(item);
    }
}
