/*
 * Edits one page of an album: the page is taken from PageHolder by the intent's index, rendered as
 * a scene into the effect view through the presenter, and re-rendered whenever the user picks a
 * photo for a tapped element. Picking a photo composes a new diff for the page on a pool thread,
 * stores it on the page and renders again. Preview opens with the current diff, and going back
 * encodes the scene's diff and returns it as the result. buildIntent must fill PageHolder before
 * launch, and initData uses the views that initView looks up.
 */
package com.soldelix.bizalbum.ui.multiEditH5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.base.ui.utils.ResUtils;
import com.soldelix.bizalbum.R;
import com.soldelix.bizalbum.dialog.ClassPickerDialog;
import com.soldelix.bizalbum.edit.diff.DiffHelper;
import com.soldelix.bizalbum.edit.diff.PhotoElement;

import com.soldelix.bizalbum.model.EditShareAlbumPage;
import com.soldelix.bizalbum.ui.preview.PreViewActivity;
import com.soldelix.bizalbum.ui.selectphoto.SingleSelectPhotoLayout;
import com.soldelix.bizgroup.model.CheckAlbumItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.ThreadPool;
import com.soldelix.tonot.libmediaeffect.LQEffectControl;
import com.soldelix.tonot.libmediaeffect.LQEffectView;
import com.soldelix.tonot.libmediaeffect.album.scene.LQAlbumScene;
import com.soldelix.tonot.libmediaeffect.album.scene.LQAlbumSceneListener;
import com.soldelix.tonot.libmediaeffect.widgets.diff.LQWidgetDiff;
import com.soldelix.tonot.uibase.activities.MvpActivity;
import com.soldelix.tonot.uibase.data.PageHolder;

import com.winom.olog.OLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.text.Charsets;

public final class MultiEditH5Activity extends MvpActivity<MultiEditH5Presenter> implements MultiEditH5View, LQAlbumSceneListener {

    public static final String TAG = "MultiEditH5Activity";
    /**
     * Request code for the class-switch screen, matched again in onActivityResult.
     */
    public static final int SWITCH_CLASS = 101;
    /**
     * Stays null if the intent is missing, the held page list is empty, or the item at the index
     * is not an EditShareAlbumPage; every later use checks for null.
     */
    private EditShareAlbumPage editPage;
    private LQEffectView avatarView;
    private TextView previewView;
    private SingleSelectPhotoLayout selectPhotoView;
    private ClassPickerDialog classPickerDialog;
    /**
     * Set only by onRenderSceneReturn; onBackPressed reads it to encode the diff.
     */
    private LQAlbumScene albumScene;
    /**
     * Id of the element tapped last, set in onItemClicked; it stays empty until an element is
     * tapped and becomes the id of the new PhotoElement.
     */
    private String elementId = "";

    public static final IntentBuilder Companion = new IntentBuilder();

    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("unchecked")
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getIntent() == null) {
            return;
        }
        ArrayList<Object> pages = PageHolder.getPages();
        // The index defaults to 0 when the extra is absent.
        int index = getIntent().getIntExtra("index", 0);
        if (pages == null || pages.isEmpty()) {
            return;
        }
        Object page = pages.get(index);
        if (page instanceof EditShareAlbumPage) {
            editPage = (EditShareAlbumPage) page;
        }

        initTitleBar();
        setTitle(R.string.edit_h5_title);

        // Keep the page's aspect ratio at screen width
        if (editPage != null) {
            // The view height is the height-to-width ratio times the screen width; for example, an
            // 800 by 800 page on a 1080-pixel-wide screen gives a height of 1080.
            float ratio = editPage.getHeight() / editPage.getWidth();
            int height = (int) (ratio * ResUtils.getScreenWidth());
            avatarView.getLayoutParams().height = height;
        }

        selectPhotoView.setListener(new SingleSelectPhotoLayout.Listener() {
            @Override
            public void onPhotoSelected(PhotoInfo p, CheckAlbumItem selectItem) {
                // A null selection sends an empty photo list to compose.
                ArrayList<PhotoElement> photos = new ArrayList<>();
                if (p != null) {
                    photos.add(new PhotoElement(elementId, true, p.getMd5(), p.getPath(), 0));
                }
                // Composing runs off the UI thread, and showImage is posted back to it because it
                // touches views.
                ThreadPool.getInstance().execute(() -> {
                    if (editPage != null) {
                        String newDiff = DiffHelper.Companion.get().compose(editPage.getAlbumId(),
                                editPage.getSheetId(), editPage.getPageId(), photos, editPage.getDiff());
                        // On a null result the old diff is kept and no re-render happens.
                        if (newDiff == null) {
                            OLog.e(TAG, "newDiff is null");
                            return;
                        }
                        editPage.setDiff(newDiff);
                        runOnUiThread(MultiEditH5Activity.this::showImage);
                    }
                });
            }

            @Override
            public void onClassClicked() {
                // The dialog is built only once, and it loads the current class's albums only at
                // that moment; later taps reuse it as it is.
                if (classPickerDialog == null) {
                    classPickerDialog = new ClassPickerDialog(MultiEditH5Activity.this, new ClassPickerDialog.Listener() {
                        @Override
                        public void onAlbumItemChecked(CheckAlbumItem checkAlbumItem, String name) {
                            selectPhotoView.selectAlbum(checkAlbumItem, name);
                        }

                        @Override
                        public void onSwitchClass(String classId) {
                            // Opens the class-switch screen for a result; the chosen class comes
                            // back through onActivityResult.
                            ARouter.getInstance()
                                    .build("/biz/switchClass")
                                    .withString("classId", classId)
                                    .navigation(MultiEditH5Activity.this, SWITCH_CLASS);
                        }
                    });
                    if (classPickerDialog != null) {
                        classPickerDialog.loadClassAlbums(DataCenter.getAccStg().getCurrentClassIdValue(),
                                false);
                    }
                }
                if (classPickerDialog != null) {
                    classPickerDialog.show();
                }
            }
        });

        previewView.setOnClickListener(v -> {
            if (editPage != null) {
                // The preview shows the page with its latest composed diff.
                Intent i = PreViewActivity.Companion.buildIntent(this,
                        editPage.getSheetId(), editPage.getAlbumId(), editPage.getPageId(),
                        editPage.getDiff());
                startActivity(i);
            }
        });
    }

    @Override
    protected MultiEditH5Presenter onCreatePresenter() {
        return new MultiEditH5Presenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A class chosen on the switch screen reloads the dialog's albums, passing true where the
        // first load passed false.
        if (requestCode == SWITCH_CLASS && data != null) {
            String classId = data.getStringExtra("classId");
            if (classId != null && classPickerDialog != null) {
                classPickerDialog.loadClassAlbums(classId, true);
            }
        }
    }

    // Hands the edited page diff back to the caller, then closes
    @Override
    public void onBackPressed() {
        // Encoding the scene diff runs on a pool thread, so finishing is posted back to the UI
        // thread. Without a rendered scene the screen closes straight away.
        if (albumScene == null) {
            super.onBackPressed();
            return;
        }
        ThreadPool.getInstance().execute(() -> {
            // This runs on the pool thread.
            if (albumScene != null) {
                LQWidgetDiff pageDiff = null;
                try {
                    pageDiff = albumScene.pageDiff();
                    // The encoded diff may be null, either because the scene has no diff or
                    // because encode returns null.
                    byte[] output = pageDiff != null ? pageDiff.encode() : null;
                    if (output != null) {
                        String diff = new String(output, Charsets.UTF_8);
                        if (!TextUtils.isEmpty(diff)) {
                            Intent intent = new Intent();
                            intent.putExtra("diff", diff);
                            // The result is set before the close posted in finally runs, so the
                            // caller receives the diff.
                            setResult(Activity.RESULT_OK, intent);
                        } else {
                            runOnUiThread(() -> MultiEditH5Activity.super.onBackPressed());
                        }
                    }
                } finally {
                    // finally releases the diff and posts the close whether encoding succeeded or
                    // threw.
                    if (pageDiff != null) {
                        pageDiff.release();
                    }
                    runOnUiThread(() -> MultiEditH5Activity.super.onBackPressed());
                }
            }
        });
    }

    @Override
    public void onItemClicked(String elementId) {
        this.elementId = elementId;
        if (selectPhotoView.getVisibility() == View.INVISIBLE) {
            selectPhotoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRenderSceneReturn(LQAlbumScene scene) {
        if (scene == null) {
            dismissLoadingDialog();
            return;
        }
        albumScene = scene;
        avatarView.loadScene(albumScene, effectListener);
    }

    /**
     * Only onLoad does any work: it removes the loading dialog that showImage opened once the
     * scene has loaded into the view.
     */
    private final LQEffectControl.EffectListener effectListener = new LQEffectControl.EffectListener() {
        @Override
        public void onLoad(boolean isAdvanceMode) {
            dismissLoadingDialog();
        }

        @Override
        public void onExportBegin() {
        }

        @Override
        public void onExportEnd(int videoDuration) {
        }

        @Override
        public void onUnload(boolean isAdvanceMode) {
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // The page renders each time the activity becomes visible, including on return from the
        // preview or the class-switch screen.
        showImage();
    }

    /**
     * The loading dialog is shown first. The render request is posted on the effect view with a
     * 200 ms delay, and its result comes back to onRenderSceneReturn because this activity is
     * passed as the listener.
     */
    public final void showImage() {
        showLoadingDialog();
        avatarView.postDelayed(() -> {
            if (editPage != null) {
                presenter.renderScene(avatarView, editPage, MultiEditH5Activity.this);
            }
        }, 200);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_multi_edit_h5);
        previewView = findViewById(R.id.tv_preview);
        selectPhotoView = findViewById(R.id.select_photo);
        avatarView = findViewById(R.id.iv_avatar);
    }

    /**
     * buildIntent puts the whole list in the shared PageHolder and passes only the index in the
     * intent, so the activity reads the page back from the holder.
     */
    public static final class IntentBuilder {

        /**
         * The private constructor makes Companion the only instance.
         */
        private IntentBuilder() {
        }

        public final Intent buildIntent(Context context, int index, List<?> list) {
            PageHolder.setPages(list);
            Intent intent = new Intent(context, MultiEditH5Activity.class);
            intent.putExtra("index", index);
            return intent;
        }
    }

    /**
     * Static shortcut to Companion.buildIntent.
     */
    public static final Intent newIntent(Context context, int index, List<?> list) {
        return Companion.buildIntent(context, index, list);
    }

    /**
     * Maps a view id to the view found for it.
     */
    private HashMap _$_findViewCache;

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * The map is created on first use. A view not found is stored as null, and because get then
     * returns null, it is looked up again on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
