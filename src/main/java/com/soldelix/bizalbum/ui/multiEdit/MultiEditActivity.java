/*
 * Edits the pages of the presenter's page list one at a time. The selected page is shown in an
 * effect view, and its optional elements are listed as rows so the user can fill in text, dates,
 * ages and photos. Each edit becomes ElementValue entries, which are rendered into the loaded
 * scene on the TaskRunner thread; the resulting diff and element values are queued with the
 * presenter's addPage and addElement. Paging, back, stop and preview first store the scene's page
 * diff through savePageDiff, and the save button commits all queued pages. The helper tasks in
 * this package share the presenter's data, selectIndex, scene and committing and paused flags
 * through getEditPresenter.
 */
package com.soldelix.bizalbum.ui.multiEdit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.album.R;
import com.app.album.data.FeatureFlags;
import com.app.album.data.PageModel;
import com.app.album.data.ProgressInfo;
import com.app.album.dialog.ClassSwitchDialog;
import com.app.album.dialog.DateSelectDialog;
import com.app.album.dialog.TextEditDialog;
import com.app.album.dialog.TextInputDialog;
import com.app.album.scene.render.ElementValue;
import com.app.album.scene.render.SceneRenderer;
import com.app.album.util.DateText;
import com.app.album.util.ProgressBinder;
import com.app.album.util.ProgressFormatter;
import com.app.common.base.util.AppProperties;
import com.app.common.base.util.AppUtils;
import com.soldelix.bizalbum.model.ShareAlbumPageItem;
import com.soldelix.bizalbum.model.SingleDetailItem;
import com.soldelix.bizalbum.ui.edittext.EditTextActivity;
import com.soldelix.bizalbum.ui.selectphoto.SingleSelectPhotoLayout;
import com.soldelix.bizalbum.ui.updaterecord.UpdateRecordActivity;
import com.soldelix.bizalbum.widget.AlbumEditView;
import com.soldelix.bizalbum.widget.AlbumLineView;
import com.soldelix.bizalbum.widget.AlbumTextView;
import com.soldelix.tonot.common.model.ShareItem;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.utils.DateUtils;
import com.soldelix.tonot.common.utils.GsonUtils;
import com.soldelix.tonot.common.utils.TaskRunner;
import com.soldelix.tonot.libmediaeffect.LQEffectView;
import com.soldelix.tonot.libmediaeffect.album.scene.LQAlbumScene;
import com.soldelix.tonot.libmediaeffect.album.scene.LQAlbumSceneListener;
import com.soldelix.tonot.libmediaeffect.widgets.diff.LQWidgetDiff;
import com.soldelix.tonot.uibase.activities.MvpActivity;
import com.soldelix.tonot.uibase.helper.DraftStore;
import com.soldelix.tonot.uibase.helper.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Route path under which ARouter opens this screen; the intent extras read in onInitData are the
 * ones IntentFactory writes.
 */
@Route(path = "/album/singleEdit")
public final class MultiEditActivity extends MvpActivity<MultiEditPresenter> implements MultiEditView, LQAlbumSceneListener {
    /**
     * Request code for the class-switch screen started by ClassSwitchListener; onActivityResult
     * matches it to pass the returned class id on to the dialog.
     */
    public static final int SWITCH_CLASS = 101;
    public static final String TAG = "MultiEditActivity";
    public static final IntentFactory Companion = new IntentFactory();

    private TextView progressView;
    private TextView photoView;
    private TextView textView;
    private TextView nextView;
    private TextView lastView;
    private TextView currentProgressView;
    private TextView previewView;
    private TextView updateView;
    /**
     * This field, avatarView, descLayout and classSwitchDialog are package-private so the helper
     * listeners and tasks of this screen can reach them directly.
     */
    SingleSelectPhotoLayout selectPhotoView;
    LQEffectView avatarView;
    private TextView inviteEditView;
    private TextView themeView;
    private TextView emptyTextView;
    LinearLayout descLayout;
    ClassSwitchDialog classSwitchDialog;
    /**
     * Counts forward page switches since the screen started or since the close button reset it;
     * when it reaches 3, the tips and close views appear.
     */
    private int clickNextCount;
    private TextView tipsView;
    private TextView closeView;
    /**
     * Lets the first onStart skip its refresh, because onInitData already starts the load that
     * draws the page.
     */
    private boolean firstStart = true;
    /**
     * Busy flag for page switching. switchPage sets it and PageSwitchUiTask clears it, so next or
     * previous taps made during a switch are dropped.
     */
    AtomicBoolean nextToLast = new AtomicBoolean(false);
    /**
     * The same callback instance is passed to loadScene and to both unLoadScene calls, so loading
     * and unloading pair up.
     */
    final SceneLoadCallback renderListener = new SceneLoadCallback(this);

    /**
     * Gives the helper classes of this screen access to the presenter.
     */
    MultiEditPresenter getEditPresenter() {
        return mPresenter;
    }

    /**
     * Opens the text dialog for one element. On confirm, the text becomes the value of every
     * element on the page that is selected at that moment and has the same child element id. The
     * resulting map goes to renderAndSaveItem; nothing happens if the index is past the list.
     */
    void onEdit(final ProgressInfo element) {
        TextEditDialog dialog = new TextEditDialog(this, new TextEditDialog.Listener() {
            @Override
            public void onTextConfirmed(String content) {
                if (mPresenter.getSelectIndex() < mPresenter.getData().size()) {
                    SingleDetailItem item = mPresenter.getData().get(mPresenter.getSelectIndex());
                    HashMap<String, ElementValue> values = new HashMap<>();
                    for (ProgressInfo info : item.getElementRelationInfos()) {
                        if (TextUtils.equals(element.getChildElementId(), info.getChildElementId())) {
                            // All matches share one child id, so the map ends with a single entry,
                            // built with the required flag of the last match.
                            ElementValue value = new ElementValue(info.getChildElementId(), info.isRequired(), content, null, 0, 24, null);
                            values.put(info.getChildElementId(), value);
                        }
                    }
                    renderAndSaveItem(item, values);
                }
            }
        });
        dialog.show();
        dialog.setElement(element);
    }

    /**
     * Called only for forward switches, from PageSwitchUiTask. For example, the third next-page
     * switch shows the tips; the count keeps rising until the close button sets it back to 0.
     */
    final void countClickAndShowTips() {
        clickNextCount++;
        if (clickNextCount >= 3) {
            tipsView.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts the filled elements of all pages and shows the ratio in the toolbar.
     */
    private void refreshProgress() {
        // Counting runs on the TaskRunner thread over every element of every page; only the text
        // and colour change on the UI thread.
        TaskRunner.getInstance().post(new Runnable() {
            @Override
            public void run() {
                float total = 0.0F;
                float done = 0.0F;
                for (SingleDetailItem item : mPresenter.getData()) {
                    for (ProgressInfo info : item.getElementRelationInfos()) {
                        total += 1.0F;
                        // An element counts as done only when its state is 1, the state that the
                        // render paths set after writing a value.
                        if (info.getState() == 1) {
                            done += 1.0F;
                        }
                    }
                }
                final float doneCount = done;
                final float totalCount = total;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        float progress;
                        // Example: 3 done of 4 gives 0.75 for ProgressFormatter. A page list with
                        // no elements gives 0 instead of dividing by zero.
                        if (doneCount + totalCount > 0) {
                            progress = doneCount / totalCount;
                        } else {
                            progress = 0.0F;
                        }
                        if (mToolbar != null) {
                            // Only full completion switches the subtitle to the first colour;
                            // anything below uses the second. Without a toolbar, only the text is
                            // set.
                            if (progress >= 1) {
                                mToolbar.setSubtitleTextColor(AppUtils.getColor(R.color.color_ff1fd3e0));
                            } else {
                                mToolbar.setSubtitleTextColor(AppUtils.getColor(R.color.color_ffff5e54));
                            }
                        }
                        setProgressText(AppUtils.getFormattedString(R.string.theme_mode_dialog_progress,
                                ProgressFormatter.format(progress)));
                    }
                });
            }
        });
    }

    /**
     * Rebuilds the view of the selected page. It renders the page into avatarView, then sets the
     * title, the invite button, the preview height and the counters, and recreates the rows of
     * optional elements. An out-of-range index leaves the screen unchanged.
     */
    final void refreshPageView() {
        if (mPresenter.getSelectIndex() < mPresenter.getData().size()) {
            // Old rows are removed first, so each call builds the list from scratch and rows never
            // pile up across refreshes.
            descLayout.removeAllViews();
            SingleDetailItem item = mPresenter.getData().get(mPresenter.getSelectIndex());
            mPresenter.renderItem(item, avatarView, this);
            String pageName = item.getPageName();
            themeView.setText(pageName == null ? "" : pageName);
            int type = item.getPageInfo().getType();
            // Invite editing is offered only for pages whose page type is not 0.
            inviteEditView.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
            // The preview height is the page height divided by the page width, multiplied by the
            // screen width.
            avatarView.getLayoutParams().height = (int) (item.getPageInfo().getHeight() / item.getPageInfo().getWidth()
                    * AppUtils.getScreenWidth());
            // ProgressBinder fills the photo and text counters from this page's elements only,
            // while refreshProgress covers all pages.
            ProgressBinder.INSTANCE.bind(progressView, photoView, textView, item.getElementRelationInfos());
            // The counter is one-based: index 0 in a list of 5 pages shows 1 and 5.
            currentProgressView.setText(AppUtils.getFormattedString(R.string.str_current_progress,
                    Integer.valueOf(mPresenter.getSelectIndex() + 1), Integer.valueOf(mPresenter.getData().size())));
            // Group the elements by their element group, keeping the page order.
            LinkedHashMap<String, List<ProgressInfo>> groups = new LinkedHashMap<>();
            for (ProgressInfo info : item.getElementRelationInfos()) {
                // The first element of a group starts a new list holding a new ProgressInfo made
                // from it, and later elements with the same group id join that list. The
                // LinkedHashMap lists groups in order of first appearance.
                if (groups.containsKey(info.getElementGroupId())) {
                    Collection<ProgressInfo> collection = groups.get(info.getElementGroupId());
                    if (collection != null && !collection.isEmpty()) {
                        List<ProgressInfo> list = groups.get(info.getElementGroupId());
                        if (list != null) {
                            list.add(info);
                        }
                    }
                    continue;
                }
                ArrayList<ProgressInfo> list = new ArrayList<>();
                list.add(new ProgressInfo(info));
                groups.put(info.getElementGroupId(), list);
            }
            Iterator<List<ProgressInfo>> iterator = groups.values().iterator();
            while (iterator.hasNext()) {
                List<ProgressInfo> group = iterator.next();
                ArrayList<ProgressInfo> list = new ArrayList<>();
                for (ProgressInfo info : group) {
                    list.add(new ProgressInfo(info));
                }
                for (ProgressInfo info : list) {
                    // Required elements get no row. The switch maps each type code to the same
                    // handler that onItemClicked uses for it, and codes without a case get no row.
                    // Each added row is followed by a divider line.
                    if (!info.isRequired()) {
                        switch (info.getType()) {
                            case 100:
                            case 101:
                            case 103:
                            case 104:
                            case 112:
                            case 113: {
                                AlbumEditView editView = new AlbumEditView(this, info);
                                editView.setOnClickListener(new EditClickListener(info, this));
                                descLayout.addView(editView);
                                descLayout.addView(new AlbumLineView(this));
                                break;
                            }
                            case 102:
                            case 105:
                            case 107:
                            case 110:
                            case 111: {
                                AlbumTextView dateView = new AlbumTextView(this, info);
                                dateView.setOnClickListener(new DateClickListener(info, this));
                                descLayout.addView(dateView);
                                descLayout.addView(new AlbumLineView(this));
                                break;
                            }
                            case 106:
                            case 108:
                            case 109: {
                                AlbumTextView zodiacView = new AlbumTextView(this, info);
                                zodiacView.setOnClickListener(new ZodiacClickListener(info, this));
                                descLayout.addView(zodiacView);
                                descLayout.addView(new AlbumLineView(this));
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
            }
            // The empty text shows only when no optional element produced a row.
            emptyTextView.setVisibility(descLayout.getChildCount() <= 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Wires every listener, copies the intent extras into the presenter, appends the draft items
     * and starts the load; loadSuccess then draws the first page.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onInitData(Bundle bundle) {
        super.onInitData(bundle);
        // Without an intent nothing is set up: no title bar, no listeners and no load.
        if (getIntent() == null) {
            return;
        }
        initTitleBar();
        selectPhotoView.setListener(new PhotoSelectListener(this));
        // Keeps the parent from intercepting touches on the effect view while a finger is down or
        // moving.
        avatarView.setOnTouchListener(TouchInterceptListener.INSTANCE);
        previewView.setOnClickListener(new PreviewClickListener(this));
        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the update record screen for the current page. The boolean tells it
                // whether the page has been updated at least once, and the edit mode is passed
                // along.
                if (mPresenter.getSelectIndex() < mPresenter.getData().size()) {
                    SingleDetailItem item = mPresenter.getData().get(mPresenter.getSelectIndex());
                    Activity activity = MultiEditActivity.this;
                    activity.startActivity(UpdateRecordActivity.Companion.newIntent(activity, item.getOrderId(),
                            item.getAlbumId(), item.getChildId(), item.getSheetId(), item.getPageInfo().getPageId(),
                            Boolean.valueOf(item.getPageInfo().getUpdateCount() > 0), mPresenter.getEditOrSave()));
                }
            }
        });
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pageNo stays empty when the index is past the list or the item is null. The text
                // screen gets the whole page list, mode 1 and the class id, and this screen then
                // finishes.
                String pageNo;
                if (mPresenter.getSelectIndex() < mPresenter.getData().size()) {
                    SingleDetailItem item = mPresenter.getData().get(mPresenter.getSelectIndex());
                    if (item != null) {
                        pageNo = String.valueOf(item.getPageInfo().getPageNo());
                    } else {
                        pageNo = "";
                    }
                } else {
                    pageNo = "";
                }
                MultiEditActivity activity = MultiEditActivity.this;
                activity.startActivity(EditTextActivity.Companion.newIntent(activity, mPresenter.getData(), 1, pageNo,
                        mPresenter.getClassId()));
                finish();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickNextCount = 0;
                closeView.setVisibility(View.GONE);
                tipsView.setVisibility(View.GONE);
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next is allowed only below the last index. With 5 pages, index 3 moves to 4,
                // while index 4 shows the last-page tip; the loading dialog stays open until
                // PageSwitchUiTask closes it.
                if (mPresenter.getSelectIndex() < mPresenter.getData().size() - 1) {
                    showLoadingDialog(false);
                    switchPage(true);
                } else {
                    ToastHelper.getInstance().show(MultiEditActivity.this, R.string.str_edit_next_page_tips);
                }
            }
        });
        lastView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Previous is refused at index 0 or below.
                if (mPresenter.getSelectIndex() <= 0) {
                    ToastHelper.getInstance().show(MultiEditActivity.this, R.string.str_edit_last_page_tips);
                } else {
                    showLoadingDialog(false);
                    switchPage(false);
                }
            }
        });
        // The extras go into the presenter before loadData; missing strings become empty strings
        // and missing ints become 0.
        mPresenter.setEditOrSave(getIntent().getIntExtra("edit_or_save", 0));
        String classId = getIntent().getStringExtra("classId");
        mPresenter.setClassId(classId == null ? "" : classId);
        String nickname = getIntent().getStringExtra("nickname");
        mPresenter.setNickname(nickname == null ? "" : nickname);
        showLoadingDialog();
        mPresenter.setSelectIndex(getIntent().getIntExtra("index", 0));
        // Draft items from DraftStore are appended to the presenter's page list before loading,
        // and the start index from the intent is later checked against this list wherever a page
        // is read.
        ArrayList list = DraftStore.getItems();
        mPresenter.getData().addAll(list);
        // Only edit mode 0 shows the save-to-upload button on the right.
        if (mPresenter.getEditOrSave() == 0) {
            showRightButton(true, AppUtils.getString(R.string.str_save_to_upload), R.drawable.bg_1fd3e0_round_100, 12);
        }
        inviteEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPresenter.getSelectIndex() < mPresenter.getData().size()) {
                    SingleDetailItem item = mPresenter.getData().get(mPresenter.getSelectIndex());
                    // Invite editing needs the page info; without it no loading dialog opens.
                    if (item.getPageInfo() != null) {
                        showLoadingDialog();
                        mPresenter.inviteEdit(item);
                    }
                }
            }
        });
        showLoadingDialog();
        setToolbarTitle(mPresenter.getNickname());
        // loadSuccess closes the dialog and draws the page and the progress; loadError closes it
        // and shows the load-failure toast.
        mPresenter.loadData();
    }

    @Override
    protected void onInitView(Bundle bundle) {
        super.onInitView(bundle);
        // Every view field is looked up from activity_multi_edit here, and the rest of the class
        // uses them without null checks.
        setContentView(R.layout.activity_multi_edit);
        photoView = (TextView) findViewById(R.id.tv_photo);
        textView = (TextView) findViewById(R.id.tv_text);
        progressView = (TextView) findViewById(R.id.tv_progress);
        previewView = (TextView) findViewById(R.id.tv_preview);
        updateView = (TextView) findViewById(R.id.tv_update);
        currentProgressView = (TextView) findViewById(R.id.tv_current_progress);
        selectPhotoView = (SingleSelectPhotoLayout) findViewById(R.id.select_photo);
        avatarView = (LQEffectView) findViewById(R.id.iv_avatar);
        inviteEditView = (TextView) findViewById(R.id.tv_invite_edit);
        lastView = (TextView) findViewById(R.id.tv_last);
        nextView = (TextView) findViewById(R.id.tv_next);
        descLayout = (LinearLayout) findViewById(R.id.ll_desc);
        themeView = (TextView) findViewById(R.id.tv_theme);
        emptyTextView = (TextView) findViewById(R.id.tv_empty_text);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        closeView = (TextView) findViewById(R.id.tv_close);
    }

    @Override
    public void commitError() {
        // Shows the publish-failure toast and closes the loading dialog that onRightClick opened.
        ToastHelper.getInstance().show(this, R.string.smart_publish_fail);
        dismissLoadingDialog();
    }

    @Override
    public void commitSuccess(ArrayList<PublishInfo> publishInfos) {
        dismissLoadingDialog();
        // An empty publish list clears the committing flag so the save button works again, and the
        // screen stays open. A non-empty list shows the finish toast and closes the screen.
        if (publishInfos.isEmpty()) {
            mPresenter.setCommitting(false);
            ToastHelper.getInstance().show(this, R.string.str_album_not_publish);
            return;
        }
        ToastHelper.getInstance().show(this, R.string.publish_finish);
        finish();
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        // A running commit blocks a second one. Without a scene nothing happens and no dialog
        // opens; otherwise SaveSceneTask stores the diff before committing, on the TaskRunner
        // thread.
        if (mPresenter.isCommitting()) {
            ToastHelper.getInstance().show(this, R.string.smart_loading);
            return;
        }
        LQAlbumScene scene = mPresenter.getScene();
        if (scene != null) {
            showLoadingDialog();
            TaskRunner.getInstance().post(new SaveSceneTask(scene, this));
        }
    }

    public void loadError() {
        dismissLoadingDialog();
        ToastHelper.getInstance().show(this, R.string.str_web_load_failed_tips);
    }

    @Override
    public void loadSuccess() {
        dismissLoadingDialog();
        refreshPageView();
        refreshProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a SWITCH_CLASS result that carries a class id reaches the dialog, and only if
        // onPickAlbumClicked has already created it.
        if (requestCode == SWITCH_CLASS && data != null) {
            String classId = data.getStringExtra("classId");
            if (classId != null) {
                ClassSwitchDialog dialog = classSwitchDialog;
                if (dialog != null) {
                    dialog.selectClass(classId, true);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The page diff is stored on the TaskRunner thread first, and the real back action runs on
        // the UI thread afterwards, so the current page's edits are queued before the screen
        // leaves.
        showLoadingDialog();
        TaskRunner.getInstance().post(new Runnable() {
            @Override
            public void run() {
                LQAlbumScene scene = mPresenter.getScene();
                if (scene != null) {
                    savePageDiff(scene);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        MultiEditActivity.super.onBackPressed();
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When FeatureFlags reports the feature as unavailable, the screen finishes at once.
        if (!FeatureFlags.INSTANCE.isAvailable()) {
            finish();
        }
    }

    @Override
    public void onItemClicked(String childElementId) {
        // Finds the first element of the current page with the tapped child id; with no match
        // nothing happens. Other codes open the same dialogs as the matching rows in
        // refreshPageView, and codes without a case are ignored.
        if (mPresenter.getSelectIndex() < mPresenter.getData().size()) {
            SingleDetailItem item = mPresenter.getData().get(mPresenter.getSelectIndex());
            Iterator<ProgressInfo> iterator = item.getElementRelationInfos().iterator();
            ProgressInfo elementRelationInfo;
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                elementRelationInfo = iterator.next();
            } while (!TextUtils.equals(elementRelationInfo.getChildElementId(), childElementId));
            int type = elementRelationInfo.getType();
            if (type != 0 && type != 1 && type != 2) {
                switch (type) {
                    case 100:
                    case 101:
                    case 103:
                    case 104:
                    case 112:
                    case 113:
                        onEdit(elementRelationInfo);
                        return;
                    case 102:
                    case 105:
                    case 107:
                    case 110:
                    case 111:
                        onClickDate(elementRelationInfo);
                        return;
                    case 106:
                    case 108:
                    case 109:
                        onClickZodiacAge(elementRelationInfo);
                        return;
                    default:
                        return;
                }
            }
            // Codes 0, 1 and 2 reach this point and open the photo panel for the element's group.
            bindSelectedPhoto(elementRelationInfo.getElementGroupId(), childElementId);
        }
    }

    @Override
    public void onRenderSceneReturn(LQAlbumScene scene) {
        // A null scene only closes the loading dialog. Otherwise the scene is kept in the
        // presenter, where every render, save and preview step reads it, and it is loaded into the
        // effect view.
        if (scene == null) {
            dismissLoadingDialog();
            return;
        }
        mPresenter.setScene(scene);
        avatarView.loadScene(mPresenter.getScene(), renderListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The paused flag is cleared first, because updateSuccess skips its refresh while paused.
        mPresenter.setPaused(false);
        avatarView.onResume();
        // The first start is skipped because onInitData's load draws the page. Later starts, for
        // example after returning from the preview, hand a task to avatarView.queueEvent, which
        // then posts updateSuccess(null) to the UI thread.
        if (firstStart) {
            firstStart = false;
            return;
        }
        avatarView.queueEvent(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateSuccess(null);
                    }
                });
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.setPaused(true);
        // When finishing, the scene is unloaded at once without storing a diff. Otherwise
        // StopSaveTask stores the diff in the background and StopUnloadTask unloads the scene on
        // the UI thread.
        if (isFinishing()) {
            LQAlbumScene scene = mPresenter.getScene();
            if (scene != null) {
                avatarView.unLoadScene(scene, renderListener);
                // With the scene cleared, renders and saves find none until onRenderSceneReturn
                // sets a new one.
                mPresenter.setScene(null);
            }
            avatarView.onPause();
            return;
        }
        TaskRunner.getInstance().post(new StopSaveTask(this));
    }

    @Override
    public void shareError(String message) {
        dismissLoadingDialog();
        ToastHelper.getInstance().showMessage(this, message);
    }

    @Override
    public void shareSuccess(String code, PageModel pageModel, byte[] thumbData, String pageName) throws UnsupportedEncodingException {
        dismissLoadingDialog();
        // Without a page model nothing is shared, though the loading dialog is still closed.
        if (pageModel != null) {
            ShareItem item = new ShareItem();
            item.title = AppUtils.getFormattedString(R.string.str_share_page_title, mPresenter.getNickname(), pageName);
            item.desc = AppUtils.getString(R.string.str_share_page_desc);
            item.thumbData = thumbData;
            item.type = "WXWebpageObject";
            item.to = "session";
            // The test environment picks its own redirect page and app id.
            String redirectUrl = AppProperties.getInstance().isTestEnv()
                    ? "https://api-test.example/static/friend/index.html"
                    : "https://www.share.example/friend/index.html";
            String appId = AppProperties.getInstance().isTestEnv() ? "YOUR_TEST_WECHAT_APP_ID" : "YOUR_WECHAT_APP_ID";
            String pageId = pageModel.getPageId();
            String orderId = pageModel.getOrderId();
            int version = pageModel.getVersion();
            // The OAuth state parameter carries the page id, order id, version and share code as a
            // UTF-8 URL-encoded query string.
            String url = String.format("https://open.weixin.qq.com/connect/oauth2/authorize?appid=%s&redirect_uri=%s&response_type=code&scope=snsapi_userinfo&state=%s#wechat_redirect",
                    appId, redirectUrl,
                    URLEncoder.encode("page_id=" + pageId + "&order_id=" + orderId + "&version=" + version + "&share_code=" + code
                            + "&page=sendword", "UTF-8"));
            com.winom.olog.b_2.b("MultiEditActivity", url);
            // The URL goes into the share item's JSON params, and the item is posted on the
            // default EventBus for whichever subscriber handles sharing.
            item.params = GsonUtils.getInstance().toJson(new ShareAlbumPageItem(url, null, null, 6, null));
            EventBus.getDefault().post(item);
        }
    }

    @Override
    public void updateSuccess(PageModel pageModel) {
        // Refreshes only when neither committing nor paused. The page model argument is not read,
        // which is why onStart can pass null.
        if (!mPresenter.isCommitting() && !mPresenter.isPaused()) {
            refreshProgress();
            refreshPageView();
        }
    }

    @Override
    protected MultiEditPresenter onCreatePresenter() {
        return new MultiEditPresenter(this);
    }

    /**
     * Opens the text input dialog for the element's type. On confirm, the text becomes the value
     * of the first element with the same child id, and the search stops there.
     */
    void onClickZodiacAge(final ProgressInfo element) {
        new TextInputDialog(this, element.getType(), new TextInputDialog.Listener() {
            @Override
            public void onInputConfirmed(String text) {
                // The page is read again when the user confirms, so the value goes to whichever
                // page is selected at that moment.
                if (mPresenter.getSelectIndex() < mPresenter.getData().size()) {
                    SingleDetailItem item = mPresenter.getData().get(mPresenter.getSelectIndex());
                    HashMap<String, ElementValue> values = new HashMap<>();
                    Iterator<ProgressInfo> iterator = item.getElementRelationInfos().iterator();
                    boolean age;
                    while (true) {
                        if (!iterator.hasNext()) {
                            age = false;
                            break;
                        }
                        ProgressInfo info = iterator.next();
                        if (!TextUtils.equals(info.getChildElementId(), element.getChildElementId())) {
                            continue;
                        }
                        // age is true only when that first match has code 106.
                        age = info.getType() == 106;
                        ElementValue value = new ElementValue(info.getChildElementId(), info.isRequired(), text, null, 0, 24, null);
                        values.put(info.getChildElementId(), value);
                        break;
                    }
                    // An entered age also fills an empty birth date with January 1st of the matching year.
                    if (age) {
                        for (ProgressInfo info : item.getElementRelationInfos()) {
                            if (info.getType() != 107) {
                                continue;
                            }
                            // Only code 107 elements with an empty md5 are set, since md5 holds an
                            // element's current value. The entered text must also contain the age
                            // suffix string.
                            if (TextUtils.isEmpty(info.getMd5())) {
                                String ageSuffix = AppUtils.getString(R.string.str_replace_age);
                                if (text.contains(ageSuffix)) {
                                    try {
                                        String suffix = AppUtils.getString(R.string.str_replace_age);
                                        // Example: the text 5 plus the suffix, entered in year Y,
                                        // gives January 1st of Y minus 5 (month 0, day 1),
                                        // formatted with that element's own date format. A number
                                        // that fails to parse is logged and the date is left out.
                                        int years = Integer.parseInt(text.replace(suffix, ""));
                                        Calendar date = Calendar.getInstance();
                                        date.set(Calendar.getInstance().get(Calendar.YEAR) - years, 0, 1);
                                        String childElementId = info.getChildElementId();
                                        boolean required = info.isRequired();
                                        Date time = date.getTime();
                                        String formatted = DateUtils.format(time.getTime(), info.getDateFormat());
                                        ElementValue value = new ElementValue(childElementId, required, formatted, null, 0, 24, null);
                                        values.put(info.getChildElementId(), value);
                                    } catch (Exception e) {
                                        com.winom.olog.b_2.b("MultiEditActivity", text + " toInt error");
                                    }
                                }
                            }
                        }
                    }
                    renderAndSaveItem(item, values);
                }
            }
        }).show();
    }

    private void switchPage(boolean forward) {
        // Taps during a running switch are dropped. PageSwitchTask stores the diff in the
        // background, then PageSwitchUiTask moves the index and clears the flag.
        if (nextToLast.get()) {
            return;
        }
        nextToLast.set(true);
        TaskRunner.getInstance().post(new PageSwitchTask(this, forward));
    }

    private void bindSelectedPhoto(String elementGroupId, String childElementId) {
        // The group id is stored first; PhotoSelectListener and PhotoApplyTask use it to decide
        // which elements a picked photo fills.
        mPresenter.setElementGroupId(elementGroupId);
        // The panel is opened and pointed at an element only while it is invisible; if it is
        // already showing, only the group changes. It shows the first required element with the
        // tapped child id at the presenter's scale, or nothing if none matches.
        if (selectPhotoView.getVisibility() == View.INVISIBLE) {
            selectPhotoView.setVisibility(View.VISIBLE);
            if (mPresenter.getSelectIndex() < mPresenter.getData().size()) {
                SingleDetailItem item = mPresenter.getData().get(mPresenter.getSelectIndex());
                Iterator<ProgressInfo> iterator = item.getElementRelationInfos().iterator();
                ProgressInfo info;
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }
                    info = iterator.next();
                } while (!TextUtils.equals(info.getChildElementId(), childElementId) || !info.isRequired());
                selectPhotoView.showElement(info, mPresenter.getScale());
            }
        }
    }

    /**
     * Opens the date dialog for the element's type; both callbacks read the selected page again at
     * the moment of the callback.
     */
    void onClickDate(final ProgressInfo element) {
        new DateSelectDialog(this, element.getType(), new DateSelectDialog.Listener() {
            @Override
            public void onDateCleared() {
                // Clearing writes an empty string into the first element with the same child id
                // only, then renders it like any other value.
                if (mPresenter.getSelectIndex() < mPresenter.getData().size()) {
                    SingleDetailItem item = mPresenter.getData().get(mPresenter.getSelectIndex());
                    HashMap<String, ElementValue> values = new HashMap<>();
                    for (ProgressInfo info : item.getElementRelationInfos()) {
                        if (TextUtils.equals(info.getChildElementId(), element.getChildElementId())) {
                            values.put(info.getChildElementId(), new ElementValue(info.getChildElementId(), info.isRequired(), "", null, 0, 24, null));
                            break;
                        }
                    }
                    renderAndSaveItem(item, values);
                }
            }

            @Override
            public void onDateSelected(Date date) {
                // A null date or an out-of-range index does nothing. The date is formatted with
                // the matching element's own date format, and birthday is true when that element
                // has code 107.
                if (date != null && mPresenter.getSelectIndex() < mPresenter.getData().size()) {
                    SingleDetailItem item = mPresenter.getData().get(mPresenter.getSelectIndex());
                    HashMap<String, ElementValue> values = new HashMap<>();
                    Iterator<ProgressInfo> iterator = item.getElementRelationInfos().iterator();
                    boolean birthday;
                    while (true) {
                        if (!iterator.hasNext()) {
                            birthday = false;
                            break;
                        }
                        ProgressInfo info = iterator.next();
                        if (TextUtils.equals(info.getChildElementId(), element.getChildElementId())) {
                            birthday = info.getType() == 107;
                            ElementValue value = new ElementValue(info.getChildElementId(), info.isRequired(),
                                    DateUtils.format(date.getTime(), info.getDateFormat()), null, 0, 24, null);
                            values.put(info.getChildElementId(), value);
                            break;
                        }
                    }
                    // A birth date also fills the empty elements derived from it.
                    if (birthday) {
                        for (ProgressInfo info : item.getElementRelationInfos()) {
                            int type = info.getType();
                            String text;
                            // Code 106 uses formatFull, 108 formatMonth and 109 formatYear.
                            // Elements that already hold a value are skipped, and an empty
                            // formatted text adds nothing.
                            if (type == 106) {
                                if (!TextUtils.isEmpty(info.getMd5())) {
                                    continue;
                                }
                                text = DateText.INSTANCE.formatFull(date);
                            } else if (type == 108) {
                                if (!TextUtils.isEmpty(info.getMd5())) {
                                    continue;
                                }
                                text = DateText.INSTANCE.formatMonth(date);
                            } else if (type == 109) {
                                if (!TextUtils.isEmpty(info.getMd5())) {
                                    continue;
                                }
                                text = DateText.INSTANCE.formatYear(date);
                            } else {
                                continue;
                            }
                            if (text.length() > 0) {
                                ElementValue value = new ElementValue(info.getChildElementId(), info.isRequired(), text, null, 0, 24, null);
                                values.put(info.getChildElementId(), value);
                            }
                        }
                    }
                    renderAndSaveItem(item, values);
                }
            }
        }).show();
    }

    /**
     * Renders the changed values into the scene and stores the resulting page diff.
     */
    private void renderAndSaveItem(final SingleDetailItem item, final HashMap<String, ElementValue> values) {
        TaskRunner.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Without a scene nothing is rendered: only the error toast appears, and the
                // entered values are dropped.
                if (mPresenter.getScene() == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.getInstance().show(MultiEditActivity.this, R.string.str_render_error);
                        }
                    });
                    return;
                }
                // Map keys are child element ids, so each element appears at most once in the list
                // given to the renderer.
                ArrayList<ElementValue> list = new ArrayList<>(values.values());
                SceneRenderer renderer = SceneRenderer.INSTANCE;
                LQAlbumScene scene = mPresenter.getScene();
                if (scene == null) {
                    throw new NullPointerException();
                }
                String childId = item.getChildId();
                // All changed values are rendered at once for the item's child id. An empty diff
                // counts as a failure and leaves the page and its elements untouched.
                String diffData = SceneRenderer.render(renderer, scene, childId, list, false, 0, 24, null);
                if (TextUtils.isEmpty(diffData)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.getInstance().show(MultiEditActivity.this, R.string.str_render_error);
                        }
                    });
                    return;
                }
                // Only elements whose child id is in the map are touched. Optional ones take the
                // new text as md5 and state 1; required ones keep their fields but are still
                // queued with addElement.
                for (ProgressInfo info : item.getElementRelationInfos()) {
                    if (values.containsKey(info.getChildElementId())) {
                        ElementValue value = values.get(info.getChildElementId());
                        if (value != null && !info.isRequired()) {
                            info.setMd5(value.getValue());
                            info.setState(1);
                        }
                        mPresenter.addElement(info);
                    }
                }
                // The page takes the new diff and state 1, the same state that savePageDiff sets
                // on changed pages.
                item.getPageInfo().setDiffData(diffData);
                item.getPageInfo().setState(1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Refreshes the text of every row; i runs up to childCount inclusive, and
                        // the null child past the end is skipped.
                        int childCount = descLayout.getChildCount();
                        if (childCount >= 0) {
                            int i = 0;
                            while (true) {
                                View childAt = descLayout.getChildAt(i);
                                if (childAt != null) {
                                    if (childAt instanceof AlbumEditView) {
                                        ((AlbumEditView) childAt).refreshText();
                                    } else if (childAt instanceof AlbumTextView) {
                                        ((AlbumTextView) childAt).refreshText();
                                    }
                                }
                                if (i == childCount) {
                                    return;
                                }
                                i++;
                            }
                        }
                    }
                });
                // addPage is called from the background thread right after the UI refresh is
                // posted, so the two may run in either order.
                mPresenter.addPage(item.getPageInfo());
            }
        });
    }

    /**
     * Stores the current page diff of the scene on the selected page if it changed.
     */
    void savePageDiff(LQAlbumScene scene) {
        // Called from TaskRunner work for page switches, the save button, back and stop, so it
        // runs off the UI thread.
        byte[] bytes = null;
        LQWidgetDiff diff = null;
        try {
            diff = scene.pageDiff();
            if (diff != null) {
                bytes = diff.encode();
            }
            if (bytes != null) {
                String diffData = new String(bytes, Charset.forName("UTF-8"));
                // Empty diffs and an out-of-range index are ignored. A diff equal to the stored
                // one is not queued again, so saving an untouched page never calls addPage.
                if (!TextUtils.isEmpty(diffData) && mPresenter.getSelectIndex() < mPresenter.getData().size()) {
                    SingleDetailItem item = mPresenter.getData().get(mPresenter.getSelectIndex());
                    if (!TextUtils.equals(diffData, item.getPageInfo().getDiffData())) {
                        item.getPageInfo().setState(1);
                        item.getPageInfo().setDiffData(diffData);
                        mPresenter.addPage(item.getPageInfo());
                    }
                }
            }
        } finally {
            // The diff is released in finally, even if encoding throws.
            if (diff != null) {
                diff.release();
            }
        }
    }

    /**
     * Writes the four extras onInitData reads: index, classId, nickname and edit_or_save;
     * onInitData turns a null class id or name into an empty string.
     */
    public static final Intent newIntent(Context context, int index, String classId, String name, int editOrSave) {
        return Companion.createIntent(context, index, classId, name, editOrSave);
    }

    /**
     * Holds the intent builder behind Companion; the private constructor leaves Companion as its
     * only instance.
     */
    public static final class IntentFactory {
        private IntentFactory() {
        }

        public final Intent createIntent(Context context, int index, String classId, String name, int editOrSave) {
            Intent intent = new Intent(context, MultiEditActivity.class);
            intent.putExtra("index", index);
            intent.putExtra("classId", classId);
            intent.putExtra("nickname", name);
            intent.putExtra("edit_or_save", editOrSave);
            return intent;
        }
    }
}
