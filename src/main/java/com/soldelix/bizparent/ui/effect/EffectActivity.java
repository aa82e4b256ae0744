/*
 * Shows a photo story effect. The user picks an effect pack from a horizontal list, and the effect
 * is played over the chosen photos or, in image mode, exported to a still file and shown in the
 * zoomable image view. The presenter supplies the photo rectangles and the packs and reports
 * saves. The adapter reports selection changes, which go through scheduleEffectLoad into a delayed
 * handler message. That message builds an LQEffectScene, loads it into effectView and, in image
 * mode, exports it or reuses a cached export. The launch type picks what the toolbar buttons do:
 * set a global effect, return a result, or open a publish route.
 */
package com.soldelix.bizparent.ui.effect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.common.core.analytics.Analytics;
import app.base.display.AppUtils;
import com.app.res.R;
import com.alibaba.android.arouter.launcher.ARouter;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.soldelix.bizgroup.adapter.EffectPackAdapter;
import com.soldelix.bizgroup.effect.EffectManager;
import com.soldelix.bizgroup.model.Downloadable;
import com.soldelix.bizgroup.model.EffectItem;
import com.soldelix.bizgroup.model.EffectLogoItem;
import com.soldelix.bizgroup.model.EffectPackItem;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.ui.select.SelectGroupPhotoActivity;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.libmediaeffect.LQEffectBuildInfo;
import com.soldelix.tonot.libmediaeffect.LQEffectControl;
import com.soldelix.tonot.libmediaeffect.LQEffectScene;
import com.soldelix.tonot.libmediaeffect.LQEffectView;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.util.ItemRepository;
import com.soldelix.tonot.uibase.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 相册效果图(故事贴)
 */
public class EffectActivity extends PresenterActivity<EffectPresenter> implements EffectPackListView, EffectPackAdapter.OnSelectChangeListener {
    /**
     * Request code for the photo reselection screen; onActivityResult only acts on this code.
     */
    public static final int REQUEST_PHOTO_IMAGE_GOBACK = 100;

    private View loadingView;
    private TextView confirmButton;
    private TextView saveButton;
    private Space space;
    private LQEffectView effectView;
    private SubsamplingScaleImageView imageView;
    private View goGalleryView;

    private RecyclerView recyclerView;
    private EffectPackAdapter adapter;
    /**
     * -1 when the caller gave no group; that value hides the gallery entry.
     */
    private int groupId;
    /**
     * Launch mode from 1 to 5 that decides the confirm action in onConfirmClick and which toolbar
     * buttons appear.
     */
    private int type;
    private ArrayList<PhotoFeatureItem> photoList;
    /**
     * True for still image output through export, false for live video playback in effectView.
     */
    private boolean imageMode;
    /**
     * File of the current or pending image export; only the image mode branch of the handler and
     * onExportFinished assign it, and types 4 and 5 require it to exist.
     */
    private String exportPath;
    /**
     * Maps an effect md5 joined with the hash code of the current image rectangles to an exported
     * file, so reselecting a pack with the same photos skips a new export.
     */
    private Map<String, String> exportCache = new HashMap<>();
    /**
     * Cache key of the export in progress; it is null after a cache hit, so onExportFinished does
     * not store that path again.
     */
    private String pendingKey = null;

    public static Intent createIntent(Context context, int type, List<PhotoFeatureItem> imageList, EffectItem effectItem) {
        return createIntent(context, type, imageList, effectItem, -1);
    }

    public static Intent createIntent(Context context, int type, List<PhotoFeatureItem> imageList, EffectItem effectItem, int groupId) {
        return createIntent(context, type, imageList, effectItem, groupId, false);
    }

    /**
     * Photos are not put in the intent: they are held in ItemRepository and read back in initData,
     * so this must be called right before the activity starts.
     */
    public static Intent createIntent(Context context, int type, List<PhotoFeatureItem> imageList, EffectItem effectItem, int groupId, boolean imageMode) {
        ItemRepository.setItems(imageList);
        Intent intent = new Intent(context, EffectActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("item", effectItem);
        intent.putExtra("groupid", groupId);
        intent.putExtra("image", imageMode);
        return intent;
    }

    /**
     * Reads the effect that onConfirmClick puts in the result intent for type 2; returns null for
     * a null intent.
     */
    public static EffectItem getItemFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getParcelableExtra("item");
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EffectPackItem item = adapter.getSelectedItem();
            Downloadable effectItem = item.getEffectItem();
            EffectLogoItem logoItem = item.getLogoItem();
            LQEffectScene scene = new LQEffectScene(effectItem.getUnZipPath(), (imageMode ? LQEffectScene.SceneType.Image : LQEffectScene.SceneType.Video));
            // Number of photos fed to the scene; by default every loaded rectangle.
            int size = presenter.getImageRects().size();

            if (imageMode) {
                LQEffectBuildInfo info = scene.getBuildInfo();
                if (info != null) {

                    // The effect needs the sum of all its suitable image counts; for example
                    // counts 3 and 2 give 5.
                    int count = 0;
                    if (!CollectionUtils.isEmpty(info.getSuitableImageCount())) {
                        for (Integer i : info.getSuitableImageCount()) {
                            count += i;
                        }
                    }
                    switch (info.getSuitableImageEquation()) {
                        case Less:
                        case LessOrEqual:
                            // Too few photos only shows a hint. With enough photos the scene is
                            // capped to the first count photos, for example 8 rectangles and a
                            // count of 5 give 5.
                            if (presenter.getImageRects().size() < count) {
                                showImageCountHint(count);
                            } else {
                                size = count;
                                ToastHelper.getInstance().show(EffectActivity.this, AppUtils.getFormattedString(R.string.story_image_repeat_less, count, count));
                            }
                            break;
                        case Equal:
                            if (presenter.getImageRects().size() < count) {
                                showImageCountHint(count);
                            } else {
                                size = count;
                                ToastHelper.getInstance().show(EffectActivity.this, AppUtils.getFormattedString(R.string.story_image_equal_photo, count, count));
                            }
                            break;
                        case None:
                            showImageCountHint(count);
                            break;
                        default:
                            break;
                    }
                }
                // Loads the scene first, so effectView is visible before a cache hit hides it
                // again below.
                loadScene(size, scene, logoItem);
                // Key format matches exportCache: md5 text followed by the list hash, so a
                // different photo set or order gives a different key.
                String key = effectItem.getMd5() + presenter.getImageRects().hashCode();

                pendingKey = null;
                exportPath = null;
                if (exportCache.containsKey(key)) {
                    effectView.setVisibility(View.GONE);

                    String path = exportCache.get(key);
                    // exportPath was just cleared, so any non-null cached path passes this check
                    // and is shown at once.
                    if (!Objects.equals(path, exportPath)) {
                        onExportFinished(true, path);
                    }
                } else {
                    pendingKey = key;

                    // Export writes to a presenter-built path for this md5; onExportEnd later
                    // reports it through onExportFinished.
                    exportPath = presenter.buildCachePath(effectItem.getMd5());
                    showDefaultLoading();
                    imageView.setVisibility(View.GONE);
                    effectView.export(exportPath, effectListener);
                }
            } else {
                loadScene(size, scene, logoItem);
            }
        }
    };

    private LQEffectControl.EffectListener effectListener = new LQEffectControl.EffectListener() {
        @Override
        public void onLoad(boolean b) {
            // A failed load always ends loading. A successful one ends it only in video mode,
            // because image mode keeps the loading view until the export finishes.
            if (!b) {
                dismissLoading();
                ToastHelper.getInstance().show(EffectActivity.this, R.string.effect_load_pack_fail);
            } else if (!imageMode) {
                dismissLoading();
            }
        }

        @Override
        public void onUnload(boolean b) {

        }

        @Override
        public void onExportBegin() {

        }

        // Export status 0 counts as success; any other value shows the load failure toast.
        @Override
        public void onExportEnd(int i) {
            onExportFinished(i == 0, exportPath);
        }
    };

    /**
     * Debounces effect loads: the three guards skip it until rectangles, a selected pack and both
     * its effect and logo downloads exist. Any queued message 1 is then replaced, so calls within
     * 500 ms of each other run the handler once, 500 ms after the last call.
     */
    private void scheduleEffectLoad() {
        if (presenter.getImageRects() == null) {
            return;
        }
        if (adapter.getSelectedItem() == null) {
            return;
        }
        EffectPackItem item = adapter.getSelectedItem();
        Downloadable downloadable = item.getEffectItem();
        Downloadable logoitem = item.getLogoItem();
        if (downloadable == null || !downloadable.isSucceed()) {
            return;
        }
        if (logoitem == null || !logoitem.isSucceed()) {
            return;
        }

        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * Builds both toolbar buttons in code. Confirm reads "next" for types 3, 4 and 5 and "confirm"
     * otherwise, and shows only when the adapter already has packs, which holds because
     * showEffectPacks calls this after filling it.
     */
    private void addToolbarButtons() {
        if (null == toolbar) {
            return;
        }

        confirmButton = new TextView(this);
        confirmButton.setTextSize(13);
        confirmButton.setTextColor(AppUtils.getColor(R.color.white));
        confirmButton.setText(getString(type != 3 && type != 5 && type != 4 ? R.string.str_confirm : R.string.smart_publish_next));
        confirmButton.setBackgroundResource(R.drawable.bg_1fd3e0_round);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setOnClickListener(this::onConfirmClick);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        params.setMarginEnd(AppUtils.dp2px(15));
        params.width = AppUtils.dp2px(80);
        params.height = AppUtils.dp2px(30);
        confirmButton.setLayoutParams(params);
        confirmButton.setVisibility(adapter.getItemCount() != 0 ? View.VISIBLE : View.GONE);
        toolbar.addView(confirmButton);

        saveButton = new TextView(this);
        saveButton.setTextSize(13);
        saveButton.setTextColor(AppUtils.getColor(R.color.app_color));
        saveButton.setText(getString(R.string.smart_album_save));
        saveButton.setBackgroundResource(R.drawable.bg_1fd3e0_stroke_round_100);
        saveButton.setGravity(Gravity.CENTER);
        saveButton.setOnClickListener(this::onSaveClick);
        params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        params.setMarginEnd(AppUtils.dp2px(2));
        params.width = AppUtils.dp2px(80);
        params.height = AppUtils.dp2px(30);
        saveButton.setLayoutParams(params);
        // Saving is offered only for the publish flows, types 3, 4 and 5.
        saveButton.setVisibility((type == 3 || type == 5 || type == 4) ? View.VISIBLE : View.GONE);
        toolbar.addView(saveButton);
    }

    /**
     * Tells the user how many photos will repeat. With fewer photos than needed, the shortage is
     * shown, for example count 9 and 6 rectangles give 3, with the second value capped by the
     * photo list size. With more photos, the shortfall to the next full multiple is shown, for
     * example count 4 and 10 rectangles give 10 % 4 = 2, so 2. Count 0 is excluded to avoid
     * dividing by zero, and an exact multiple shows nothing.
     */
    private void showImageCountHint(int count) {
        if (count > presenter.getImageRects().size()) {
            int ic = count - presenter.getImageRects().size();
            ToastHelper.getInstance().show(this, AppUtils.getFormattedString(R.string.story_image_repeat_photo, String.valueOf(ic), String.valueOf(ic > photoList.size() ? photoList.size() : ic)));
        } else if (count != 0 && count < presenter.getImageRects().size()) {
            int ic = (presenter.getImageRects().size() % count);
            if (ic > 0) {
                ToastHelper.getInstance().show(this, AppUtils.getFormattedString(R.string.story_image_repeat_photo, String.valueOf(count - ic), String.valueOf(count - ic)));
            }
        }
    }

    @Override
    protected EffectPresenter createPresenter() {
        return new EffectPresenter(this);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void dismissLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 弹出loading提示框
     */
    @Override
    public void showLoading(boolean b) {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * This overload does not show the loading view; it only retries the debounced effect load.
     */
    @Override
    public void showLoading() {
        scheduleEffectLoad();
    }

    /**
     * 保存结果提示
     */
    @Override
    public void onSaveResult(boolean success) {
        if (success) {
            ToastHelper.getInstance().show(this, R.string.smart_album_save_success);
        } else {
            ToastHelper.getInstance().show(this, R.string.str_save_error);
        }
        dismissLoading();

    }

    /**
     * 图片加载失败提示
     */
    @Override
    public void showEmpty() {
        ToastHelper.getInstance().show(this, R.string.effect_load_image_fail);
        dismissLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_PHOTO_IMAGE_GOBACK: { // 从新选择相册
                showDefaultLoading();
                // The picked photos replace the list. Reloading rectangles leads back to a new
                // effect load, and each export cache key contains the new rectangles' hash.
                photoList = new ArrayList<>(SelectGroupPhotoActivity.takePendingPhotos(data));
                presenter.loadPhotoRects(photoList);
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed load so the handler does not touch views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (effectView != null) {
            // The effect is unloaded on pause; onResume schedules a fresh load to bring it back.
            effectView.unLoadEffect(effectListener);

            effectView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (effectView != null) {
            effectView.onResume();
        }
        // Reloads the effect that onPause unloaded; the guards make this a no-op before packs and
        // photos are ready.
        scheduleEffectLoad();
    }

    @Override
    public void onSelectChanged() {
        // Each adapter selection change goes through the same debounced load.
        scheduleEffectLoad();
    }

    /**
     * 打开相册
     */
    private void openGallery(View v) {
        // Passes the current photos and mode so the picker can start from them; its result comes
        // back under REQUEST_PHOTO_IMAGE_GOBACK.
        Intent intent = SelectGroupPhotoActivity.createDetailIntent(this, groupId, photoList, "smart_album", 1, imageMode);
        startActivityForResult(intent, REQUEST_PHOTO_IMAGE_GOBACK);
        Analytics.track("effect_add_photo");
    }

    protected void onConfirmClick(View v) {
        // While the image export is running there is nothing final to confirm, so the tap only
        // shows a toast.
        if (imageMode && loadingView.getVisibility() == View.VISIBLE) {
            ToastHelper.getInstance().show(this, R.string.effect_loading);
            return;
        }
        switch (type) {
            // Type 1 sets the global default effect after a dialog. The effect manager slot it
            // writes, chosen by imageMode, is the one showEffectPacks reads back for type 1. With
            // no selection the screen just closes.
            case 1: {
                EffectItem effectItem = adapter.getSelectedEffectItem();
                if (effectItem == null) {
                    finish();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.effect_choose_global_confirm_title);
                builder.setMessage(R.string.effect_choose_global_confirm_message);
                builder.setPositiveButton(R.string.str_confirm, (dialog, which) -> {
                    if (imageMode) {
                        EffectManager.getInstance().setSelectedEffect(effectItem);
                    } else {
                        EffectManager.getInstance().setCurrentEffect(effectItem);
                    }
                    ToastHelper.getInstance().show(this, R.string.effect_choose_global_updated);
                    dialog.dismiss();
                    finish();
                });
                builder.setNegativeButton(R.string.str_cancel, (dialog, which) -> dialog.dismiss());
                builder.show();
                break;
            }
            // Type 2 returns the chosen effect in the result intent and hands the photos back
            // through ItemRepository.
            case 2: {
                Intent intent = new Intent();
                intent.putExtra("item", adapter.getSelectedEffectItem());
                ItemRepository.setItems(photoList);
                setResult(RESULT_OK, intent);
                ToastHelper.getInstance().show(this, R.string.effect_choose_single_updated);
                finish();
                break;
            }
            // Type 3 publishes to the group with type 1 and needs no exported file.
            case 3: {
                ItemRepository.setItems(photoList);
                ARouter.getInstance().build("/biz/groupPublish")
                        .withInt("group_id", groupId)
                        .withParcelable("item", adapter.getSelectedEffectItem())
                        .withInt("type", 1)
                        .navigation(this);
                Analytics.track("character_album_publish");
                break;
            }
            case 4: {
                // Types 4 and 5 publish the exported image, so the file must already exist on
                // disk; otherwise export is treated as still loading.
                if (TextUtils.isEmpty(exportPath) || !new File(exportPath).exists()) {
                    ToastHelper.getInstance().show(this, R.string.effect_loading);
                } else {
                    ItemRepository.setItems(photoList);
                    ARouter.getInstance().build("/biz/homePublish")
                            .withParcelable("item", adapter.getSelectedEffectItem())
                            .withString("path", exportPath)
                            .withInt("type", 2)
                            .navigation(this);
                }
                break;
            }

            case 5: {
                if (TextUtils.isEmpty(exportPath) || !new File(exportPath).exists()) {
                    ToastHelper.getInstance().show(this, R.string.effect_loading);
                } else {
                    ItemRepository.setItems(photoList);
                    ARouter.getInstance().build("/biz/groupPublish")
                            .withInt("group_id", groupId)
                            .withParcelable("item", adapter.getSelectedEffectItem())
                            .withInt("type", 2)
                            .withString("path", exportPath)
                            .navigation(this);
                }
                break;
            }

            default:
                break;
        }
    }

    protected void onSaveClick(View v) {
        // Image mode needs a finished, existing export before saving; video mode skips these
        // checks and passes exportPath as it is.
        if (imageMode) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                ToastHelper.getInstance().show(this, R.string.effect_loading);
                return;
            } else if (TextUtils.isEmpty(exportPath) || !new File(exportPath).exists()) {
                ToastHelper.getInstance().show(this, R.string.effect_loading);
                return;
            }
        }

        // The presenter does the save and reports back through onSaveResult.
        presenter.commitSave(photoList, groupId, adapter.getSelectedEffectItem(), imageMode, exportPath);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // Without extras, type defaults to 1 and image mode to false.
        type = intent.getIntExtra("type", 1);
        imageMode = intent.getBooleanExtra("image", false);

        effectView.setVisibility(View.VISIBLE);
        // Posted so it runs after layout, when effectView's top and the toolbar's bottom hold real
        // positions.
        effectView.post(() -> {
            if (imageMode) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) space.getLayoutParams();
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(0);
                space.setLayoutParams(layoutParams);
            } else {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) space.getLayoutParams();
                // Video mode compares the free height above effectView with the width less 80 dp.
                // A ratio above 16/9 picks the "h," ratio, otherwise "w,0.5625", which is 9
                // divided by 16. For example, a width of 1000 and a height of 2000 give 2.0, which
                // picks the "h," branch.
                int width = AppUtils.getScreenWidth() - AppUtils.dp2px(80);
                int lastHeight = effectView.getTop() - toolbar.getBottom();
                if ((float) lastHeight / (float) width > 16f / 9f) {
                    layoutParams.dimensionRatio = "h," + (16f / 9f);
                } else {
                    layoutParams.dimensionRatio = "w,0.5625";
                }
                space.setLayoutParams(layoutParams);
            }
        });
        // The adapter depends on imageMode, so it is created only after the intent is read.
        adapter = new EffectPackAdapter(imageMode);
        adapter.setSelectListener(this);
        recyclerView.setAdapter(adapter);

        groupId = intent.getIntExtra("groupid", -1);
        // Photos come from ItemRepository, where createIntent stored them.
        photoList = ItemRepository.getItems();
        goGalleryView.setVisibility(groupId == -1 ? View.GONE : View.VISIBLE);
        showDefaultLoading();
        presenter.loadPhotoRects(photoList);
        // Rectangles and packs load independently; scheduleEffectLoad waits until both are
        // present.
        presenter.loadEffectPacks(groupId, imageMode);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_effect);

        initToolbar();
        effectView = findViewById(R.id.effect_view);
        imageView = findViewById(R.id.image_view);
        goGalleryView = findViewById(R.id.go_gallery);
        goGalleryView.setOnClickListener(this::openGallery);
        loadingView = findViewById(R.id.csl_loading_fragment_ctn);

        space = findViewById(R.id.space);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void showEffectPacks(List<EffectPackItem> downs) {
        // The preselected effect is the global one for type 1 and the launch intent's item for
        // other types.
        Downloadable selected = null;
        if (type == 1) {
            if (imageMode) {
                selected = EffectManager.getInstance().getSelectedEffect();
            } else {
                selected = EffectManager.getInstance().getCurrentEffect();
            }
        } else {
            selected = (EffectItem) getIntent().getParcelableExtra("item");
        }
        if (selected != null) {
            for (int i = 0; i < downs.size(); i++) {
                EffectPackItem pack = downs.get(i);
                // Only the first pack equal to the preselected effect is used, and its effect and
                // logo downloads are started. If both are already done it becomes the selection;
                // otherwise it is only marked clicked, and the selection change comes later. If
                // nothing matches, no pack is preselected.
                if (selected.equals(pack.getEffectItem())) {
                    pack.getEffectItem().checkAndStartDownload();

                    Downloadable logo = pack.getLogoItem();
                    if (logo != null) {
                        logo.checkAndStartDownload();
                    }

                    if (pack.getEffectItem().isSucceed() && logo != null && logo.isSucceed()) {
                        adapter.setSelectedPosition(i);
                    } else {
                        adapter.setClickedPosition(i);
                    }
                    break;
                }
            }
        } else if (!CollectionUtils.isEmpty(downs)) {
            EffectPackItem pack = downs.get(0);
            pack.getEffectItem().checkAndStartDownload();

            Downloadable logo = pack.getLogoItem();
            if (logo != null) {
                logo.checkAndStartDownload();
            }

            if (pack.getEffectItem().isSucceed() && logo != null && logo.isSucceed()) {
                adapter.setSelectedPosition(0);
            } else {
                adapter.setClickedPosition(0);
            }
        }
        adapter.addItems(downs);
        adapter.notifyDataSetChanged();
        // Tries a load right away in case the selected pack was already downloaded.
        scheduleEffectLoad();
        addToolbarButtons();
    }

    /**
     * Adds at most size photos, in list order, to the scene; for example size 4 with 6 rectangles
     * adds the first 4.
     */
    private void addImageResources(int size, LQEffectScene scene) {
        for (int i = 0; i < presenter.getImageRects().size(); i++) {
            if (i >= size) {
                break;
            }
            Pair<String, RectF> data = presenter.getImageRects().get(i);
            scene.addImageRes(data.first, data.second);
        }
    }

    private void loadScene(int size, LQEffectScene scene, EffectLogoItem logoItem) {
        addImageResources(size, scene);
        scene.setBrands(logoItem.getLogoPath());
        effectView.setVisibility(View.VISIBLE);
        // Unloads the previous scene before loading, so only one effect is loaded in the view at a
        // time; the listener's onLoad then reports the result.
        effectView.unLoadEffect(effectListener);
        effectView.loadEffect(scene, effectListener);
    }

    /**
     * Called both for a finished export and for a cache hit. The parameter shadows the field,
     * which is updated only on success.
     */
    public void onExportFinished(boolean success, String exportPath) {
        dismissLoading();

        if (success && !TextUtils.isEmpty(exportPath)) {
            if (pendingKey != null) {
                // Remembers a fresh export under the key set when it started.
                exportCache.put(pendingKey, exportPath);
            }
            this.exportPath = exportPath;

            // Swaps the live effect view for the exported image.
            effectView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImage(ImageSource.uri(exportPath));
        } else {
            ToastHelper.getInstance().show(EffectActivity.this, R.string.effect_load_pack_fail);
        }
    }
}
