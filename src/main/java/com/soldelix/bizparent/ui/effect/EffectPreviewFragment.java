/*
 * Shows a published item's effect result: in image mode as a zoomable picture, otherwise as a live
 * effect in an LQEffectView. In image mode the first resource's path is shown directly when the
 * file exists; if not, the presenter exports the effect and showExportResult displays the new
 * file. In video mode two background loads run side by side, the photo paths with their face
 * rectangles and the matching effect pack. Each completion calls applyEffect, so the effect loads
 * once both results are present, whichever finishes last. A progress dialog opened in lazyLoad is
 * closed by the image display, the export result, the effect load callback or showEmpty.
 */
package com.soldelix.bizparent.ui.effect;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.soldelix.bizgroup.model.Downloadable;
import com.soldelix.bizgroup.model.EffectLogoItem;
import com.soldelix.bizgroup.model.EffectPackItem;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.libmediaeffect.LQEffectControl;
import com.soldelix.tonot.libmediaeffect.LQEffectScene;
import com.soldelix.tonot.libmediaeffect.LQEffectView;
import com.soldelix.tonot.uibase.activity.PresenterFragment;
import com.soldelix.tonot.uibase.util.ToastHelper;

import app.res.IdResources;
import app.res.LayoutResources;
import app.drawable.ids.StringResources;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EffectPreviewFragment extends PresenterFragment<EffectPreviewPresenter> implements EffectPreviewView {
    private SubsamplingScaleImageView imageView;
    /**
     * Read from the "image" argument in lazyLoad and false until then; it chooses which of the two
     * views is visible and whether the pause and resume hooks drive the effect view.
     */
    private boolean imageMode;
    private List<EffectPackItem> packItems;
    private PublishInfo publishTask;
    private int groupId;
    /**
     * Path of the picture last passed to showImage; the tap handler forwards it, so it is still
     * null if the user taps before any image is shown.
     */
    private String imagePath;

    private LQEffectView effectView;

    /**
     * Called from both showLoading and showEffectPacks and does nothing until both the presenter's
     * path list and packItems are non-empty. This makes the result independent of which background
     * load finishes first.
     */
    private void applyEffect() {
        if (presenter.getPathRectPairs() == null || presenter.getPathRectPairs().isEmpty()) {
            return;
        }
        if (publishTask == null || CollectionUtils.isEmpty(publishTask.getResourceList())
                || CollectionUtils.isEmpty(packItems)) {
            return;
        }
        for (EffectPackItem packItem : packItems) {
            Downloadable effectItem = packItem.getEffectItem();
            EffectLogoItem logoItem = packItem.getLogoItem();
            if (effectItem == null || !effectItem.isSucceed()) {
                continue;
            }
            if (logoItem == null || !logoItem.isSucceed()) {
                continue;
            }

            // Resource 0 of the task is the effect pack itself, so only a pack whose effect md5
            // equals resource 0's md5 is loaded; photos are attached from the path list.
            if (TextUtils.equals(packItem.getEffectItem().getMd5(),
                    publishTask.getResourceList().get(0).getMd5())) {
                LQEffectScene lqEffectScene = new LQEffectScene(effectItem.getUnZipPath(),
                        imageMode ? LQEffectScene.SceneType.Image : LQEffectScene.SceneType.Video);

                // Iterates over a copy because the presenter's list is filled on a worker thread.
                List<Pair<String, RectF>> paths = new ArrayList<>(presenter.getPathRectPairs());
                for (Pair<String, RectF> pair : paths) {
                    lqEffectScene.addImageRes(pair.first, pair.second);
                }
                lqEffectScene.setBrands(logoItem.getLogoPath());
                if (effectView != null) {
                    // Unloading first lets a repeated call, such as the one after onResume,
                    // replace the running effect rather than stack a second one on top of it.
                    effectView.unLoadEffect(effectListener);
                    effectView.loadEffect(lqEffectScene, effectListener);
                }
            }
        }
    }

    private LQEffectControl.EffectListener effectListener = new LQEffectControl.EffectListener() {
        @Override
        public void onExportBegin() {

        }

        @Override
        public void onExportEnd(int rc) {

        }

        @Override
        public void onLoad(boolean ok) {
            // Closes the dialog opened in lazyLoad whether or not the load worked; a failed load
            // also shows a toast.
            dismissDialog();
            if (!ok) {
                ToastHelper.getInstance().show(getContext(), StringResources.effect_load_pack_fail);
            }
        }

        @Override
        public void onUnload(boolean ok) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutResources.fragment_effect, container, false);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void lazyLoad() {
        super.lazyLoad();
        // Without arguments nothing is set up and no dialog is shown.
        if (getArguments() == null) {
            return;
        }
        imageMode = getArguments().getBoolean("image", false);
        imageView.setVisibility(imageMode ? View.VISIBLE : View.GONE);
        effectView.setVisibility(!imageMode ? View.VISIBLE : View.GONE);
        publishTask = (PublishInfo) getArguments().getSerializable("item");
        showDialog();
        // Starts empty so applyEffect keeps returning early until showEffectPacks supplies the
        // loaded packs.
        packItems = new ArrayList<>();
        groupId = getArguments().getInt("group_id");
        if (publishTask != null && !CollectionUtils.isEmpty(publishTask.getResourceList())) {
            if (imageMode) {
                // An export is needed when resource 0 has no stored path or its file no longer
                // exists; otherwise the file is shown at once and the dialog closed.
                if (TextUtils.isEmpty(publishTask.getResourceList().get(0).getPath())) {
                    presenter.exportEffect(publishTask);
                } else {
                    File file = new File(publishTask.getResourceList().get(0).getPath());
                    if (!file.exists()) {
                        presenter.exportEffect(publishTask);
                    } else {
                        showImage(publishTask.getResourceList().get(0).getPath());
                        dismissDialog();
                    }
                }
                // Only ACTION_UP navigates. Returning true for every event consumes the touch, so
                // the image view's own touch handling does not receive these events.
                imageView.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ARouter.getInstance().build("/appcommon/previewVideo")
                                .withString("imageurl", imagePath)
                                .withInt("type", 5)
                                .navigation(getActivity());
                    }
                    return true;
                });
            } else {
                // Both calls return at once and report back on the main thread, through
                // showLoading or showEmpty and through showEffectPacks or hideLoading.
                presenter.loadPreviewPaths(publishTask);

                //加载特效包
                presenter.loadEffectPacks(groupId, publishTask.getResourceList().get(0).getMd5());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The effect is unloaded on pause; onResume reloads the paths, whose showLoading callback
        // runs applyEffect and loads the effect again.
        if (!imageMode) {
            effectView.unLoadEffect(effectListener);
            effectView.onPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!imageMode && publishTask != null) {
            effectView.onResume();
            // Reloading the paths is what triggers the effect to be loaded again after a pause.
            presenter.loadPreviewPaths(publishTask);
        }
    }

    private void showImage(final String imagePath) {
        // An empty path leaves both the view and imagePath unchanged.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        this.imagePath = imagePath;
        imageView.setImage(ImageSource.uri(imagePath));
    }

    @Override
    protected EffectPreviewPresenter loadIfVisible() {
        return new EffectPreviewPresenter(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views are bound here, before lazyLoad runs, which uses them without null checks.
        effectView = view.findViewById(IdResources.effect_view);
        imageView = view.findViewById(IdResources.image);
    }

    @Override
    public void showEffectPacks(List<EffectPackItem> packItems) {
        this.packItems = packItems;
        applyEffect();
    }

    @Override
    public void showLoading() {
        // The presenter calls this when the preview paths have loaded successfully, so it serves
        // as the "paths ready" trigger for applyEffect.
        applyEffect();
    }

    @Override
    public void showEmpty() {
        ToastHelper.getInstance().show(getContext(), StringResources.effect_load_image_fail);
        dismissDialog();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showExportResult(boolean success, final String path) {
        // The presenter calls this from its worker thread, so posting to the view moves the dialog
        // and image updates onto the main thread.
        imageView.post(() -> {
            dismissDialog();
            if (!success) {
                ToastHelper.getInstance().show(getContext(), StringResources.effect_load_pack_fail);
                return;
            }
            showImage(path);
        });
    }
}
