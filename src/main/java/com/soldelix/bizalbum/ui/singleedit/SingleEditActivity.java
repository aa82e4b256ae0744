/*
 * Hosts the editing screen for one album page: a list of editable page rows, a live preview of the
 * page scene, a photo picker and dialogs for text and dates. Each edit becomes a list of resources
 * that PageRenderer turns into a new page diff on a worker thread. The diff is written into the
 * row's PageInfo, each touched element is saved through the presenter, and the row is refreshed on
 * the UI thread with a payload. The presenter holds the shared state: the loaded scene, the
 * current row index, and the committing and stopped flags that decide whether saving and reloading
 * happen. The scene's own diff is encoded and stored when leaving, stopping or previewing. Commit,
 * share and publish results come back through the view callbacks.
 */
package com.soldelix.bizalbum.ui.singleedit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.soldelix.bizalbum.model.EditTextItem;
import com.soldelix.bizalbum.model.EditTitleItem;
import com.soldelix.bizalbum.model.ListDetailItem;
import com.soldelix.bizalbum.model.ShareAlbumPageItem;
import com.soldelix.bizalbum.model.SingleDetailItem;
import com.soldelix.bizalbum.ui.preview.PreViewActivity;
import com.soldelix.bizalbum.ui.selectphoto.SingleSelectPhotoLayout;
import com.soldelix.bizalbum.ui.singleedit.adapter.EditTextAdapter;
import com.soldelix.bizalbum.ui.singleedit.adapter.EditTitleAdapter;
import com.soldelix.bizalbum.ui.updaterecord.UpdateRecordActivity;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.tonot.common.model.ShareItem;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.common.utils.GsonUtils;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.libmediaeffect.LQEffectControl;
import com.soldelix.tonot.libmediaeffect.LQEffectView;
import com.soldelix.tonot.libmediaeffect.album.scene.LQAlbumScene;
import com.soldelix.tonot.libmediaeffect.album.scene.LQAlbumSceneListener;
import com.soldelix.tonot.libmediaeffect.widgets.diff.LQWidgetDiff;
import com.soldelix.tonot.uibase.CopyOnWriteList;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.util.ItemRepository;
import com.soldelix.tonot.uibase.util.ToastHelper;

import app.res2.DrawableRes;
import app.res2.LayoutIds;
import app.res2.ResId;
import app.res2.StringResourceIds;
import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;
import app.album.download.CheckAlbumDialog;
import app.album.download.DateSelectDialog;
import app.album.download.DateSelectDialog2;
import app.album.download.TextEditDialog;
import app.album.AlbumResourceItem;
import app.core.album.engine.model.PageRenderer;
import app.album.ui.AlbumItemViews;
import app.album.ui.ZodiacHelper;
import app.base.display.AppProperties;
import app.base.display.AppUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Opened through the router path or through LAUNCHER. The intent's type, is_common and classId
 * extras decide which data set is loaded and which commit path is used. The activity is also the
 * edit-item listener for its own EditTextAdapter and the scene listener passed to the presenter's
 * loadScene.
 */
@Route(path = "/album/singleEdit")
public final class SingleEditActivity extends PresenterActivity<SingleEditPresenter> implements SingleEditView, EditTextAdapter.EditItemListener, LQAlbumSceneListener {
    /**
     * The shared intent builder for this screen; its constructor is private, so this is its one
     * instance.
     */
    public static final SingleEditLauncher LAUNCHER = new SingleEditLauncher();
    private TextView mTvInviteEdit;
    private SingleSelectPhotoLayout mSelectPhotoView;
    /**
     * Renders the page scene. It is resized in showEditText, loaded in setAlbumScene and unloaded
     * in onStop, and its onResume and onPause follow the activity's onStart and onStop.
     */
    private LQEffectView mIvAvatar;
    private RecyclerView mRecyclerView;
    private TextView mTvPhoto;
    private TextView mTvText;
    private TextView mTvProgress;
    private TextView mTvPreview;
    private TextView mTvUpdate;
    /**
     * Serves as both the item list and the RecyclerView adapter. EditTextItem and EditTitleItem
     * rows are bound by the adapters registered in initData. The first EditTextItem in it is the
     * page that every save, preview and update action works on.
     */
    private CopyOnWriteList mAdapter;

    @Override
    protected void onRightTextClick(View view) {
        super.onRightTextClick(view);
        // While a commit is in flight, a tap only shows a loading toast, so a second tap cannot
        // start another commit.
        if (this.presenter.getCommitting()) {
            ToastHelper.getInstance().show((Context) this, StringResourceIds.smart_loading);
            return;
        }
        // This loading is ended by onCommitFail, refreshList, dismissPage, setEditItems or
        // saveEncodedFile, depending on how the presenter reports back. With no scene loaded,
        // nothing is committed.
        showDefaultLoading();
        LQAlbumScene e2 = this.presenter.getScene();
        if (e2 != null) {
            SingleEditPresenter singleEditPresenter = (SingleEditPresenter) this.presenter;
            List b2 = this.mAdapter.getItems();
            // Common pages go through commitCommon and all others through commit; both get the
            // current list items and the loaded scene.
            if (this.presenter.isCommon()) {
                singleEditPresenter.commitCommon(b2, e2);
            } else {
                singleEditPresenter.commit(b2, e2);
            }
        }
    }

    @Override
    public void onCommitFail() {
        ToastHelper.getInstance().show((Context) this, StringResourceIds.smart_publish_fail);
        dismissLoading();
    }

    @Override
    public void refreshList() {
        // Ends the loading started for a commit or share and reports the failure as a toast.
        dismissLoading();
        ToastHelper.getInstance().show((Context) this, StringResourceIds.str_share_memory_failed);
    }

    @Override
    public void onBackPressed() {
        // The scene's diff is encoded and stored on a worker thread first. The real back
        // navigation runs only afterwards, back on the UI thread, so the page is saved before the
        // screen closes.
        showDefaultLoading();
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                LQAlbumScene e2 = ((SingleEditPresenter) presenter).getScene();
                if (e2 != null) {
                    savePageDiff(e2);
                }
                SingleEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        SingleEditActivity.this.dismissLoading();
                        SingleEditActivity.super.onBackPressed();
                    }
                });
            }
        });
    }

    @Override
    public void onItemClicked(String str) {
        // i2 is the adapter position of the row being checked and i3 the next position. The
        // position advances only at the bottom of the loop, so the callbacks below receive the row
        // that owns the clicked element.
        int i2 = 0;
        for (Object obj : this.mAdapter.getItems()) {
            int i3 = i2 + 1;
            if (obj instanceof EditTextItem) {
                // Searches this row for the element with the clicked id. The break after a match
                // ends only this row's search; the outer loop goes on, so the same id in a later
                // row fires again for that row.
                for (ElementRelationInfo next : ((EditTextItem) obj).getElementRelationInfos()) {
                    if (!TextUtils.equals(next.getChildElementId(), str)) {
                        continue;
                    }
                    int type = next.getType();
                    // Types 0 to 2 are photos and open the picker. Types 100, 101, 103 and 104 go
                    // to the free-text dialog, 102, 105, 107, 110 and 111 to the date dialog, and
                    // 106, 108 and 109 to DateSelectDialog2. Any other type does nothing.
                    if (type == 0 || type == 1 || type == 2) {
                        // photo elements
                        onPhotoClick(i2);
                    } else {
                        switch (type) {
                            case 100:
                            case 101:
                            case 103:
                            case 104:
                                onElementSelected(i2, next);
                                break;
                            case 102:
                            case 105:
                            case 107:
                            case 110:
                            case 111:
                                onTextChanged(i2, next.getChildElementId(), next.getType());
                                break;
                            case 106:
                            case 108:
                            case 109:
                                onTextLongClick(i2, next.getChildElementId(), next.getType());
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                }
            }
            i2 = i3;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((SingleEditPresenter) this.presenter).setStopped(false);
        // The scene view resumes first. The scene itself is reloaded 200 ms later through
        // setTemplate(null): the null page skips the order check, and setTemplate does nothing
        // while the presenter is committing or stopped.
        this.mIvAvatar.onResume();
        this.mIvAvatar.postDelayed(new Runnable() {
            @Override
            public final void run() {
                SingleEditActivity.this.setTemplate(null);
            }
        }, 200);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((SingleEditPresenter) this.presenter).setStopped(true);
        // When the activity is finishing, the scene is unloaded and the view paused at once on the
        // UI thread, and no diff is saved here.
        if (isFinishing()) {
            LQAlbumScene e2 = ((SingleEditPresenter) this.presenter).getScene();
            if (e2 != null) {
                this.mIvAvatar.unLoadScene(e2, this.mEffectListener);
            }
            this.mIvAvatar.onPause();
            return;
        }
        // Otherwise the diff is saved on a worker thread unless a commit is running. The unload is
        // posted to the UI thread only after that save, so it cannot run ahead of it. With no
        // scene, neither the unload nor onPause runs.
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                final LQAlbumScene e2 = ((SingleEditPresenter) presenter).getScene();
                if (e2 != null) {
                    if (!presenter.getCommitting()) {
                        savePageDiff(e2);
                    }
                    SingleEditActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            mIvAvatar.unLoadScene(e2, mEffectListener);
                            mIvAvatar.onPause();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected SingleEditPresenter createPresenter() {
        return new SingleEditPresenter(this);
    }

    @Override
    protected void initViews(Bundle bundle) {
        super.initViews(bundle);
        // The layout must be set before the findViewById calls below; each found view is cast to
        // the type the rest of the class uses.
        setContentView(LayoutIds.activity_single_edit);
        View findViewById = findViewById(ResId.tv_photo);
        this.mTvPhoto = (TextView) findViewById;
        View findViewById2 = findViewById(ResId.tv_text);
        this.mTvText = (TextView) findViewById2;
        View findViewById3 = findViewById(ResId.tv_progress);
        this.mTvProgress = (TextView) findViewById3;
        View findViewById4 = findViewById(ResId.tv_preview);
        this.mTvPreview = (TextView) findViewById4;
        View findViewById5 = findViewById(ResId.tv_update);
        this.mTvUpdate = (TextView) findViewById5;
        View findViewById6 = findViewById(ResId.recycler_view);
        this.mRecyclerView = (RecyclerView) findViewById6;
        findViewById(ResId.tv_progress);
        View findViewById7 = findViewById(ResId.select_photo);
        this.mSelectPhotoView = (SingleSelectPhotoLayout) findViewById7;
        View findViewById8 = findViewById(ResId.iv_avatar);
        this.mIvAvatar = (LQEffectView) findViewById8;
        View findViewById9 = findViewById(ResId.tv_invite_edit);
        this.mTvInviteEdit = (TextView) findViewById9;
    }

    @Override
    public void dismissPage() {
        // Used when loading the page fails: it ends the loading and shows the load-failure toast
        // but leaves the screen open.
        dismissLoading();
        ToastHelper.getInstance().show((Context) this, StringResourceIds.str_web_load_failed_tips);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Without an intent, nothing below runs: no toolbar, no listeners, no adapter and no data
        // load.
        if (getIntent() == null) {
            return;
        }
        initToolbar();
        // The picker callbacks act on the row at the presenter's current index, which onPhotoClick
        // sets before it shows the picker.
        this.mSelectPhotoView.setListener(new SingleSelectPhotoLayout.SingleSelectListener() {
            // The picker reports a tap on its album name as onCancel.
            @Override
            public void onCancel() {
                // Opens an album chooser and hands the chosen album's index and name back to the
                // picker.
                new CheckAlbumDialog(SingleEditActivity.this, new CheckAlbumDialog.OnSelectListener() {
                    @Override
                    public void onSelect(int i, String name) {
                        mSelectPhotoView.showAlbum(i, name);
                    }
                }).show();
            }

            @Override
            public void onPhotoChosen(final PhotoInfo info, final int i) {
                // A chosen photo is applied only when the current index lies inside the list and
                // that row is an EditTextItem.
                if (info != null && presenter.getCurrentIndex() >= 0
                        && presenter.getCurrentIndex() < mAdapter.getItems().size()) {
                    Object o = mAdapter.getItem(presenter.getCurrentIndex());
                    if (o instanceof EditTextItem) {
                        final EditTextItem editTextItem = (EditTextItem) o;
                        final ArrayList<AlbumResourceItem> list = new ArrayList<>();
                        // Builds one resource per element of this row. Photo elements (types 0 to
                        // 2) get the photo's md5 and path, and type 105 gets the photo's time
                        // formatted with the element's own format. All other elements are skipped,
                        // so a row with none of these types does nothing.
                        for (ElementRelationInfo relationInfo : editTextItem.getElementRelationInfos()) {
                            int type = relationInfo.getType();
                            if (type != 0 && type != 1 && type != 2) {
                                // text that shows the photo's time
                                if (type != 105) {
                                    continue;
                                }
                                list.add(new AlbumResourceItem(relationInfo.getChildElementId(), relationInfo.isValidType(),
                                        DateUtils2.formatDate(info.getTime(), relationInfo.getFormat()), null));
                                continue;
                            }
                            list.add(new AlbumResourceItem(relationInfo.getChildElementId(), relationInfo.isValidType(),
                                    info.getMd5(), info.getPath()));
                        }
                        if (!list.isEmpty()) {
                            showDefaultLoading();
                            ThreadUtils.getInstance().execute(new Runnable() {
                                @Override
                                public final void run() {
                                    // Renders the page off the UI thread from its current diff
                                    // plus the new resources, passing the picker index i. An empty
                                    // result leaves the page and its elements unchanged and only
                                    // shows an error toast.
                                    String diff = PageRenderer.render$default(PageRenderer.INSTANCE, editTextItem.getAlbumId(),
                                            editTextItem.getUserId(), editTextItem.getSheetId(),
                                            editTextItem.getPageInfo().getPageId(), list, editTextItem.getPageInfo().getDiff(),
                                            false, i, 64, null);
                                    if (diff == null || diff.length() == 0) {
                                        SingleEditActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public final void run() {
                                                SingleEditActivity.this.dismissLoading();
                                                ToastHelper.getInstance().show(SingleEditActivity.this, StringResourceIds.str_render_error);
                                            }
                                        });
                                        return;
                                    }
                                    // Only after a successful render are the new diff and state 1
                                    // stored. Each element is then updated the same way the
                                    // resource list was built, marked edited 1, and saved through
                                    // the presenter under the page's row id.
                                    editTextItem.getPageInfo().setDiff(diff);
                                    editTextItem.getPageInfo().setState(1);
                                    for (ElementRelationInfo relationInfo : editTextItem.getElementRelationInfos()) {
                                        int type = relationInfo.getType();
                                        if (type != 0 && type != 1 && type != 2) {
                                            if (type != 105) {
                                                continue;
                                            }
                                            relationInfo.setMd5(DateUtils2.formatDate(info.getTime(), relationInfo.getFormat()));
                                            relationInfo.setEdited(1);
                                            presenter.updateElement(relationInfo,
                                                    String.valueOf(editTextItem.getPageInfo().getRowId()));
                                            continue;
                                        }
                                        relationInfo.setMd5(info.getMd5());
                                        relationInfo.setPath(info.getPath());
                                        relationInfo.setWidth(info.getWidth());
                                        relationInfo.setHeight(info.getHeight());
                                        relationInfo.setEdited(1);
                                        presenter.updateElement(relationInfo,
                                                String.valueOf(editTextItem.getPageInfo().getRowId()));
                                    }
                                    SingleEditActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            // Sends two partial updates, payloads 1 and 2, for the
                                            // current row instead of a full rebind. The page info
                                            // is then saved on the UI thread and the loading ends.
                                            mAdapter.notifyItemChanged(presenter.getCurrentIndex(), Integer.valueOf(1));
                                            mAdapter.notifyItemChanged(presenter.getCurrentIndex(), Integer.valueOf(2));
                                            presenter.updatePageInfo(editTextItem.getPageInfo());
                                            SingleEditActivity.this.dismissLoading();
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onDone() {
            }
        });
        this.mTvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Preview uses only the first EditTextItem and then returns. With no scene loaded,
                // it opens the preview with the diff already stored on the row. Otherwise it first
                // encodes the live scene diff and stores it on the row with state 1, then opens
                // the preview with that diff.
                for (final Object obj : mAdapter.getItems()) {
                    if (obj instanceof EditTextItem) {
                        ThreadUtils.getInstance().execute(new Runnable() {
                            @Override
                            public final void run() {
                                if (((SingleEditPresenter) presenter).getScene() == null) {
                                    SingleEditActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            SingleEditActivity singleEditActivity = SingleEditActivity.this;
                                            singleEditActivity.startActivity(PreViewActivity.Companion.createIntent(singleEditActivity,
                                                    ((EditTextItem) obj).getOrderId(), ((EditTextItem) obj).getSheetId(),
                                                    ((EditTextItem) obj).getAlbumId(), ((EditTextItem) obj).getUserId(),
                                                    ((EditTextItem) obj).getPageInfo().getPageId(),
                                                    ((EditTextItem) obj).getPageInfo().getDiff(), false));
                                        }
                                    });
                                    return;
                                }
                                LQAlbumScene e2 = ((SingleEditPresenter) presenter).getScene();
                                if (e2 != null) {
                                    byte[] d2 = null;
                                    LQWidgetDiff lQWidgetDiff = null;
                                    try {
                                        lQWidgetDiff = e2.pageDiff();
                                        if (lQWidgetDiff != null) {
                                            d2 = lQWidgetDiff.encode();
                                        }
                                        // If the scene yields no diff or an empty string, no
                                        // preview opens and the row keeps its old diff.
                                        if (d2 != null) {
                                            String diff = new String(d2, StandardCharsets.UTF_8);
                                            if (!TextUtils.isEmpty(diff)) {
                                                ((EditTextItem) obj).getPageInfo().setState(1);
                                                ((EditTextItem) obj).getPageInfo().setDiff(diff);
                                                SingleEditActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public final void run() {
                                                        SingleEditActivity singleEditActivity = SingleEditActivity.this;
                                                        singleEditActivity.startActivity(PreViewActivity.Companion.createIntent(singleEditActivity,
                                                                ((EditTextItem) obj).getOrderId(), ((EditTextItem) obj).getSheetId(),
                                                                ((EditTextItem) obj).getAlbumId(), ((EditTextItem) obj).getUserId(),
                                                                ((EditTextItem) obj).getPageInfo().getPageId(),
                                                                ((EditTextItem) obj).getPageInfo().getDiff(), false));
                                                    }
                                                });
                                            }
                                        }
                                    } finally {
                                        // The diff handle is released in every case, including
                                        // when encode throws.
                                        if (lQWidgetDiff != null) {
                                            lQWidgetDiff.release();
                                        }
                                    }
                                }
                            }
                        });
                        return;
                    }
                }
            }
        });
        this.mTvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Opens the update-record screen for the first EditTextItem only, passing its ids
                // and the presenter's common flag.
                for (Object obj : mAdapter.getItems()) {
                    if (obj instanceof EditTextItem) {
                        SingleEditActivity singleEditActivity = SingleEditActivity.this;
                        UpdateRecordActivity.IntentFactory intentFactory = UpdateRecordActivity.companion;
                        EditTextItem editTextItem = (EditTextItem) obj;
                        singleEditActivity.startActivity(UpdateRecordActivity.IntentFactory.createIntent$default(intentFactory, singleEditActivity, editTextItem.getOrderId(), editTextItem.getAlbumId(), editTextItem.getUserId(), editTextItem.getSheetId(), editTextItem.getPageInfo().getPageId(), Boolean.valueOf(presenter.isCommon()), null, 128, null));
                        return;
                    }
                }
            }
        });
        // The adapter must exist before the loads below, because their results arrive in
        // showEditText and are appended to it.
        this.mAdapter = new CopyOnWriteList();
        this.mAdapter.register(EditTextItem.class, new EditTextAdapter((SingleEditPresenter) this.presenter, this));
        this.mAdapter.register(EditTitleItem.class, new EditTitleAdapter());
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.mRecyclerView.setAdapter(this.mAdapter);
        ((SingleEditPresenter) this.presenter).setType(getIntent().getIntExtra("type", 0));
        ((SingleEditPresenter) this.presenter).setCommon(getIntent().getBooleanExtra("is_common", false));
        ((SingleEditPresenter) this.presenter).setClassId(getIntent().getStringExtra("classId"));
        // z marks a missing or empty repository list; in that case no load starts and no loading
        // indicator is shown.
        boolean z = false;
        // Type 0 loads single-detail items, type 1 loads list-detail items, and any other type
        // loads a PageInfo list.
        if (((SingleEditPresenter) this.presenter).getType() == 0) {
            getIntent().getIntExtra("index", 1);
            ArrayList<SingleDetailItem> b2 = ItemRepository.getItems();
            if (b2 == null || b2.isEmpty()) {
                z = true;
            }
            if (!z) {
                showDefaultLoading();
                ((SingleEditPresenter) this.presenter).loadSingleDetail(b2);
            }
        } else if (((SingleEditPresenter) this.presenter).getType() == 1) {
            ArrayList<ListDetailItem> b3 = ItemRepository.getItems();
            if (b3 == null || b3.isEmpty()) {
                z = true;
            }
            if (!z) {
                showDefaultLoading();
                ((SingleEditPresenter) this.presenter).loadListDetail(b3);
            }
        } else {
            ArrayList<PageInfo> b4 = ItemRepository.getItems();
            if (b4 == null || b4.isEmpty()) {
                z = true;
            }
            if (!z) {
                showDefaultLoading();
                ((SingleEditPresenter) this.presenter).loadSpecialData(b4);
            }
            // Only the PageInfo case shows the friend-edit toast and makes the invite button
            // visible (0 is View.VISIBLE), and it does so even when the list was empty. Tapping
            // the button shares all current list items through the presenter.
            ToastHelper.getInstance().show((Context) this, StringResourceIds.str_friend_edit);
            this.mTvInviteEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SingleEditActivity.this.showDefaultLoading();
                    SingleEditPresenter singleEditPresenter = SingleEditActivity.this.presenter;
                    List b2 = mAdapter.getItems();
                    singleEditPresenter.sharePage(b2);
                }
            });
            this.mTvInviteEdit.setVisibility(0);
        }
    }

    @Override
    public void onPhotoClick(int i2) {
        // Only an INVISIBLE picker (4) is made VISIBLE (0); a GONE picker stays hidden.
        if (this.mSelectPhotoView.getVisibility() == 4) {
            this.mSelectPhotoView.setVisibility(0);
        }
        // Changing the current row refreshes every row with payload 0, so both the old and the new
        // row update. Tapping the same row again refreshes nothing.
        if (i2 != ((SingleEditPresenter) this.presenter).getCurrentIndex()) {
            ((SingleEditPresenter) this.presenter).setCurrentIndex(i2);
            CopyOnWriteList copyOnWriteList = this.mAdapter;
            copyOnWriteList.notifyItemRangeChanged(0, copyOnWriteList.getItems().size(), Integer.valueOf(0));
        }
    }

    @Override
    public void onTextLongClick(final int i2, final String str, int i3) {
        // DateSelectDialog2 returns text for the element with id str. The row index i2 is checked
        // against the list size when the answer arrives, not when the dialog opens.
        new DateSelectDialog2(this, i3, new DateSelectDialog2.DateSelectListener() {
            @Override
            public void onDateSelected(String text) {
                if (i2 >= 0 && i2 < mAdapter.getItems().size()) {
                    presenter.setCurrentIndex(i2);
                    Object a2 = mAdapter.getItem(i2);
                    if (a2 instanceof EditTextItem) {
                        HashMap<String, AlbumResourceItem> hashMap = new HashMap<>();
                        EditTextItem editTextItem = (EditTextItem) a2;
                        // an age was entered, so the birthday can be derived from it
                        boolean isAge = false;
                        for (ElementRelationInfo relationInfo : editTextItem.getElementRelationInfos()) {
                            if (!TextUtils.equals(relationInfo.getChildElementId(), str)) {
                                continue;
                            }
                            // Only the first element with that id is used, and type 106 marks the
                            // entered text as an age.
                            isAge = relationInfo.getType() == 106;
                            hashMap.put(relationInfo.getChildElementId(), new AlbumResourceItem(relationInfo.getChildElementId(),
                                    relationInfo.isValidType(), text, null));
                            break;
                        }
                        if (isAge) {
                            // For an age, each type-107 element that is still empty gets a
                            // birthday. The age suffix string is stripped, the rest is parsed as
                            // years, and the date is set to 1 January of the current year minus
                            // that age, formatted with the element's own format. For example, 5
                            // plus the suffix, entered in year Y, gives 1 January of Y−5. Elements
                            // that already have a value are left alone.
                            for (ElementRelationInfo relationInfo : editTextItem.getElementRelationInfos()) {
                                if (relationInfo.getType() != 107) {
                                    continue;
                                }
                                CharSequence md5 = relationInfo.getMd5();
                                if (md5 == null || md5.length() == 0) {
                                    String suffix = AppUtils.getString2(StringResourceIds.str_replace_age);
                                    if (text.contains(suffix)) {
                                        try {
                                            String ageSuffix = AppUtils.getString2(StringResourceIds.str_replace_age);
                                            int age = Integer.parseInt(text.replace(ageSuffix, ""));
                                            Calendar date = Calendar.getInstance();
                                            date.set(Calendar.getInstance().get(Calendar.YEAR) - age, Calendar.JANUARY, 1);
                                            Date time = date.getTime();
                                            String birthday = DateUtils2.formatDate(time.getTime(), relationInfo.getFormat());
                                            hashMap.put(relationInfo.getChildElementId(), new AlbumResourceItem(relationInfo.getChildElementId(),
                                                    relationInfo.isValidType(), birthday, null));
                                        } catch (Exception e) {
                                            // Text that does not parse as a number is only logged;
                                            // the birthday is skipped, but the age itself is still
                                            // rendered.
                                            com.winom.olog.b_2.b("SingleEditActivity", text + " toInt error");
                                        }
                                    }
                                }
                            }
                        }
                        // Renders with payload 2 and no second refresh.
                        scheduleRender(editTextItem, hashMap, i2, 2, false);
                    }
                }
            }
        }).show();
    }

    /**
     * Encodes the scene's current page diff as UTF-8. When the result is not empty, it stores the
     * diff with state 1 on the first EditTextItem only and saves that page info. It runs on worker
     * threads from onBackPressed and onStop, and the diff handle is released even if encoding or
     * saving throws.
     */
    private final void savePageDiff(LQAlbumScene lQAlbumScene) {
        LQWidgetDiff lQWidgetDiff = null;
        try {
            lQWidgetDiff = lQAlbumScene.pageDiff();
            byte[] d2 = lQWidgetDiff != null ? lQWidgetDiff.encode() : null;
            if (d2 == null) {
                return;
            }
            String str2 = new String(d2, StandardCharsets.UTF_8);
            if (TextUtils.isEmpty(str2)) {
                return;
            }
            for (Object next : this.mAdapter.getItems()) {
                if (next instanceof EditTextItem) {
                    EditTextItem editTextItem = (EditTextItem) next;
                    editTextItem.getPageInfo().setState(1);
                    editTextItem.getPageInfo().setDiff(str2);
                    ((SingleEditPresenter) this.presenter).updatePageInfo(editTextItem.getPageInfo());
                    break;
                }
            }
        } finally {
            if (lQWidgetDiff != null) {
                lQWidgetDiff.release();
            }
        }
    }

    /**
     * Shows loading and asks the presenter to load this row's scene into the preview view, passing
     * the current scene. The result arrives in setAlbumScene, and the loading ends there on a null
     * scene or in mEffectListener.onLoad.
     */
    private final void showItemPreview(EditTextItem editTextItem) {
        showDefaultLoading();
        SingleEditPresenter singleEditPresenter = (SingleEditPresenter) this.presenter;
        singleEditPresenter.loadScene(editTextItem, this.mIvAvatar, ((SingleEditPresenter) this.presenter).getScene(), this);
    }

    @Override
    public void setAlbumScene(LQAlbumScene lQAlbumScene) {
        // A null scene leaves the presenter's previous scene in place and only ends the loading.
        if (lQAlbumScene == null) {
            dismissLoading();
            return;
        }
        ((SingleEditPresenter) this.presenter).setScene(lQAlbumScene);
        this.mIvAvatar.loadScene(((SingleEditPresenter) this.presenter).getScene(), this.mEffectListener);
    }

    @Override
    public void showEditText(List<Object> list, String str, int i2) {
        boolean z = false;
        // Removes earlier rows of both kinds before appending the new list, so a reload replaces
        // the page rather than adding to it.
        this.mAdapter.removeInstancesOf(EditTitleItem.class);
        this.mAdapter.removeInstancesOf(EditTextItem.class);
        this.mAdapter.appendAll((Collection) list);
        this.mAdapter.notifyDataSetChanged();
        setToolbarTitle(str);
        if (!((SingleEditPresenter) this.presenter).isCommon()) {
            // The subtitle is the page number counted from 1, so index 0 shows page 1; common
            // pages get no subtitle.
            setToolbarSubtitle(AppUtils.getFormattedString(StringResourceIds.str_index_page, Integer.valueOf(i2 + 1)));
        }
        ArrayList<ElementRelationInfo> arrayList = new ArrayList<>();
        for (Object obj : list) {
            if (obj instanceof EditTextItem) {
                // Only the first EditTextItem loads the scene and sizes the preview. The height is
                // the page's height-to-width ratio times the screen width, so a 1000 by 2000 page
                // on a screen 1080 pixels wide gets 2160.
                if (!z) {
                    EditTextItem editTextItem = (EditTextItem) obj;
                    showItemPreview(editTextItem);
                    this.mIvAvatar.getLayoutParams().height = (int) (editTextItem.getPageInfo().getHeight() / editTextItem.getPageInfo().getWidth() * AppUtils.getScreenWidth());
                    z = true;
                }
                // Elements from every row are collected, so the progress and counter texts cover
                // the whole list.
                arrayList.addAll(((EditTextItem) obj).getElementRelationInfos());
            }
        }
        AlbumItemViews albumItemViews = AlbumItemViews.INSTANCE;
        albumItemViews.bindProgress(this.mTvProgress, this.mTvPhoto, this.mTvText, arrayList);
        dismissLoading();
        // The toolbar's right text becomes the save-and-upload action that onRightTextClick
        // handles.
        setRightTextWithSize(true, AppUtils.getString2(StringResourceIds.str_save_to_upload), DrawableRes.bg_1fd3e0_round_100, 12);
    }

    @Override
    public void onElementSelected(final int i2, final ElementRelationInfo elementRelationInfo) {
        TextEditDialog textEditDialog = new TextEditDialog(this, new TextEditDialog.OnTextConfirmListener() {
            @Override
            public void onTextConfirmed(String str) {
                // The row index is checked when the text is confirmed, and that row becomes the
                // presenter's current index.
                if (i2 >= 0 && i2 < mAdapter.getItems().size()) {
                    presenter.setCurrentIndex(i2);
                    Object a2 = mAdapter.getItem(i2);
                    if (a2 instanceof EditTextItem) {
                        HashMap<String, AlbumResourceItem> hashMap = new HashMap<>();
                        EditTextItem editTextItem = (EditTextItem) a2;
                        // The confirmed text goes to every element in the row with the same id as
                        // elementRelationInfo; the map keeps one entry per id.
                        for (ElementRelationInfo relationInfo : editTextItem.getElementRelationInfos()) {
                            if (TextUtils.equals(elementRelationInfo.getChildElementId(), relationInfo.getChildElementId())) {
                                hashMap.put(relationInfo.getChildElementId(), new AlbumResourceItem(relationInfo.getChildElementId(), relationInfo.isValidType(), str, null));
                            }
                        }
                        // Sends payload 5 for the row after rendering.
                        scheduleRender(editTextItem, hashMap, i2, 5, false);
                    }
                }
            }
        });
        textEditDialog.show();
        textEditDialog.bindRelationInfo(elementRelationInfo);
    }

    @Override
    public void onTextChanged(final int i2, final String str, int i3) {
        new DateSelectDialog(this, i3, new DateSelectDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                // A null date, or a row index outside the list, ends here without changing
                // anything.
                if (date == null || i2 < 0 || i2 >= mAdapter.getItems().size()) {
                    return;
                }
                presenter.setCurrentIndex(i2);
                Object a2 = mAdapter.getItem(i2);
                if (!(a2 instanceof EditTextItem)) {
                    return;
                }
                HashMap<String, AlbumResourceItem> hashMap = new HashMap<>();
                EditTextItem editTextItem = (EditTextItem) a2;
                // a birthday was picked, so the texts derived from it are filled in too
                boolean isBirthday = false;
                for (ElementRelationInfo relationInfo : editTextItem.getElementRelationInfos()) {
                    if (TextUtils.equals(relationInfo.getChildElementId(), str)) {
                        // Type 107 marks the picked date as a birthday; the date is formatted with
                        // the matched element's own format.
                        isBirthday = relationInfo.getType() == 107;
                        hashMap.put(relationInfo.getChildElementId(), new AlbumResourceItem(relationInfo.getChildElementId(),
                                relationInfo.isValidType(), DateUtils2.formatDate(date.getTime(), relationInfo.getFormat()), null));
                        break;
                    }
                }
                if (isBirthday) {
                    // Each empty element of type 106, 108 or 109 is filled from the birthday with
                    // the age, constellation or animal text from ZodiacHelper. Elements that
                    // already have a value keep it, and empty results are not added.
                    for (ElementRelationInfo relationInfo : editTextItem.getElementRelationInfos()) {
                        int type = relationInfo.getType();
                        String text;
                        if (type == 106) {
                            text = null;
                        } else if (type == 108) {
                            text = null;
                        } else if (type == 109) {
                            text = null;
                        } else {
                            continue;
                        }
                        CharSequence md5 = relationInfo.getMd5();
                        if (md5 != null && md5.length() != 0) {
                            continue;
                        }
                        if (type == 106) {
                            text = ZodiacHelper.Companion.getAgeText(date);
                        } else if (type == 108) {
                            text = ZodiacHelper.Companion.getConstellationForDate(date);
                        } else {
                            text = ZodiacHelper.Companion.getAnimalForYear(date);
                        }
                        if (text.length() > 0) {
                            hashMap.put(relationInfo.getChildElementId(), new AlbumResourceItem(relationInfo.getChildElementId(),
                                    relationInfo.isValidType(), text, null));
                        }
                    }
                }
                // The birthday flag makes scheduleRender send payload 5 for the row as a second
                // refresh.
                scheduleRender(editTextItem, hashMap, i2, 2, isBirthday);
            }
        }).show();
    }

    /**
     * The render step shared by the dialogs, run entirely on a worker thread. i2 is the row, i3
     * the payload used to refresh it, and z adds a second refresh with payload 5.
     */
    private final void scheduleRender(final EditTextItem editTextItem, final HashMap<String, AlbumResourceItem> hashMap, final int i2, final int i3, final boolean z) {
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                ArrayList<AlbumResourceItem> list = new ArrayList<>(hashMap.values());
                // Renders the map's resources over the page's current diff.
                String diff = PageRenderer.render$default(PageRenderer.INSTANCE, editTextItem.getAlbumId(), editTextItem.getUserId(),
                        editTextItem.getSheetId(), editTextItem.getPageInfo().getPageId(), list, editTextItem.getPageInfo().getDiff(),
                        false, 0, 192, null);
                // On an empty result nothing is stored; an error toast is shown and the row is
                // still refreshed with payload i3.
                if (TextUtils.isEmpty(diff)) {
                    SingleEditActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            ToastHelper.getInstance().show(SingleEditActivity.this, StringResourceIds.str_render_error);
                            mAdapter.notifyItemChanged(i2, Integer.valueOf(i3));
                        }
                    });
                    return;
                }
                // Each element with an entry in the map is saved through the presenter. Its md5
                // and edited flag change only when isValidType is false, so valid-type elements
                // are saved unchanged.
                for (ElementRelationInfo relationInfo : editTextItem.getElementRelationInfos()) {
                    if (hashMap.containsKey(relationInfo.getChildElementId())) {
                        AlbumResourceItem resourceItem = hashMap.get(relationInfo.getChildElementId());
                        if (resourceItem != null && !relationInfo.isValidType()) {
                            relationInfo.setMd5(resourceItem.getMd5());
                            relationInfo.setEdited(1);
                        }
                        presenter.updateElement(relationInfo, String.valueOf(editTextItem.getPageInfo().getRowId()));
                    }
                }
                // The diff and state 1 are stored after the element updates. updatePageInfo then
                // runs on this worker thread without waiting for the posted row refresh.
                editTextItem.getPageInfo().setDiff(diff);
                editTextItem.getPageInfo().setState(1);
                SingleEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        mAdapter.notifyItemChanged(i2, Integer.valueOf(i3));
                        if (z) {
                            mAdapter.notifyItemChanged(i2, Integer.valueOf(5));
                        }
                    }
                });
                presenter.updatePageInfo(editTextItem.getPageInfo());
            }
        });
    }

    @Override
    public void setTemplate(PageInfo pageInfo) {
        // Reloads the scene for the page and refreshes the progress texts unless a commit is
        // running or the screen is stopped.
        if (!((SingleEditPresenter) this.presenter).getCommitting() && !((SingleEditPresenter) this.presenter).isStopped()) {
            ArrayList<ElementRelationInfo> arrayList = new ArrayList<>();
            boolean z = false;
            for (Object obj : this.mAdapter.getItems()) {
                if (obj instanceof EditTextItem) {
                    // A non-null pageInfo whose order id differs from any EditTextItem's stops
                    // here, so updates for another order are ignored. A mismatch on the first row
                    // also skips the scene load; null, as passed from onStart, always gets
                    // through.
                    if (pageInfo != null && !TextUtils.equals(pageInfo.getOrderId(), ((EditTextItem) obj).getOrderId())) {
                        return;
                    }
                    if (!z) {
                        showItemPreview((EditTextItem) obj);
                        z = true;
                    }
                    arrayList.addAll(((EditTextItem) obj).getElementRelationInfos());
                }
            }
            AlbumItemViews albumItemViews = AlbumItemViews.INSTANCE;
            albumItemViews.bindProgress(this.mTvProgress, this.mTvPhoto, this.mTvText, arrayList);
        }
    }

    @Override
    public void setEditItems(ArrayList<PublishInfo> arrayList) {
        dismissLoading();
        // An empty result means nothing was published: the committing flag is cleared so the user
        // can try again, and the screen stays open. Otherwise a success toast is shown and the
        // screen closes.
        if (arrayList.isEmpty()) {
            ((SingleEditPresenter) this.presenter).setCommitting(false);
            ToastHelper.getInstance().show((Context) this, StringResourceIds.str_album_not_publish);
            return;
        }
        ToastHelper.getInstance().show((Context) this, StringResourceIds.publish_finish);
        finish();
    }

    @Override
    public void saveEncodedFile(String str, PageInfo pageInfo, byte[] bArr, String str2) throws UnsupportedEncodingException {
        String str3;
        // Called with a share code, the page, thumbnail bytes and a name used in the title. It
        // ends loading and, only for a non-null page, posts a ShareItem on the EventBus for a
        // web-page share to a chat session.
        dismissLoading();
        if (pageInfo != null) {
            ShareItem shareItem = new ShareItem();
            shareItem.title = AppUtils.getFormattedString(StringResourceIds.str_share_page_title, ((SingleEditPresenter) this.presenter).getTheme(), str2);
            shareItem.desc = AppUtils.getString2(StringResourceIds.str_share_page_desc);
            shareItem.thumbData = bArr;
            shareItem.type = "WXWebpageObject";
            shareItem.to = "session";
            AppProperties h2 = AppProperties.getInstance();
            // Debug mode uses the test share page and test app id; otherwise the live ones are
            // used.
            String str4 = "https://test.share.example/static/friend/index.html";
            if (!h2.isDebugMode()) {
                str4 = "https://share.example/friend/index.html";
            }
            AppProperties h3 = AppProperties.getInstance();
            if (h3.isDebugMode()) {
                str3 = "YOUR_TEST_WECHAT_APP_ID";
            } else {
                str3 = "YOUR_WECHAT_APP_ID";
            }
            String pageId = pageInfo.getPageId();
            String orderId = pageInfo.getOrderId();
            int version = pageInfo.getVersion();
            // The page id, order id, version, share code and page name are joined into one query
            // string, URL-encoded as UTF-8, and passed as the OAuth state. Under the OAuth flow,
            // the state is returned to the redirect page along with the code.
            Object[] objArr = {str3, str4, URLEncoder.encode("page_id=" + pageId + "&order_id=" + orderId + "&version=" + version + "&share_code=" + str + "&page=sendword", "UTF-8")};
            String format = String.format("https://open.weixin.qq.com/connect/oauth2/authorize?appid=%s&redirect_uri=%s&response_type=code&scope=snsapi_userinfo&state=%s#wechat_redirect", Arrays.copyOf(objArr, objArr.length));
            // The finished authorize link is serialized to JSON and stored as the item's params.
            shareItem.params = GsonUtils.getGson().toJson(new ShareAlbumPageItem(format, null, null, 6, null));
            EventBus.getDefault().post(shareItem);
        }
    }

    public static final class SingleEditLauncher {
        private SingleEditLauncher() {
        }

        /**
         * When the mask has bit value 4 set, z is replaced by false whatever was passed in.
         */
        public static Intent buildIntent$default(SingleEditLauncher singleEditLauncher, Context context, int i, boolean z, String str, int i2, Object obj) {
            if ((i2 & 4) != 0) {
                z = false;
            }
            return singleEditLauncher.buildIntent(context, i, z, str);
        }

        /**
         * Writes the same three extras that initData reads: type, is_common and classId.
         */
        public final Intent buildIntent(Context context, int i, boolean z, String str) {
            Intent intent = new Intent(context, SingleEditActivity.class);
            intent.putExtra("type", i);
            intent.putExtra("is_common", z);
            intent.putExtra("classId", str);
            return intent;
        }
    }

    /**
     * Its onLoad ends the loading shown by showItemPreview whether or not the load succeeded;
     * export and unload events are ignored.
     */
    private final LQEffectControl.EffectListener mEffectListener = new LQEffectControl.EffectListener() {
        @Override
        public void onLoad(boolean z) {
            SingleEditActivity.this.dismissLoading();
        }

        @Override
        public void onExportBegin() {
        }

        @Override
        public void onExportEnd(int i) {
        }

        @Override
        public void onUnload(boolean z) {
        }
    };
}
