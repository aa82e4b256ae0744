/*
 * Collects a comment and the media to publish, then queues one publish task for the classes picked
 * in PublishClassFragment. The int extra "type" picks one of three modes: 0 for plain photos or a
 * video listed in ItemRepository, 1 for groups of photos that each carry an effect from
 * EffectManager, and 2 for one image shown with an effect item and path taken from the intent.
 * initData relies on the views that initViews finds, so initViews has to run first. Child screens
 * report back through onActivityResult, which replaces the selected paths or the effects. publish
 * then builds the PublishResource list on the io scheduler and hands a PublishInfo to
 * PublishBridgeManager.
 */
package com.soldelix.bizparent.ui.publish;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.soldelix.bizgroup.effect.EffectManager;
import com.soldelix.bizgroup.model.EffectItem;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.InvalidPhotoDao;
import com.soldelix.bizgroup.storage.InvalidPhotoInfo;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.bizparent.adapter.PublishPhotoAdapter;
import com.soldelix.bizparent.mgr.publish.PublishBridgeManager;
import com.soldelix.bizparent.model.PublishEffectItem;
import com.soldelix.bizparent.ui.effect.EffectActivity;
import com.soldelix.bizparent.ui.preview.ImgPreviewActivity;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.FileUtils;
import com.soldelix.tonot.common.utils.MediaUtils;
import com.soldelix.tonot.uibase.BasePresenter;
import com.soldelix.tonot.uibase.activity.LoadingView;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.helper.TextHelper;
import com.soldelix.tonot.uibase.util.ItemRepository;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.soldelix.tonot.uibase.widget.AudioToTextLayout;
import com.soldelix.tonot.uibase.widget.VideoPlayerView;

import app.res3.ColorRes;
import app.res3.DrawableIds;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;

import app.base.display.AppUtils;
import app.image.ImageLoader;
import app.image.request.ImageOptions;
import app.service.ServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 首页发布
 */
@Route(path = "/biz/homePublish")
public class HomePublishActivity extends PresenterActivity implements TextWatcher, LoadingView, PublishClassFragment.PublishClassHost,
        AudioToTextLayout.AudioToTextListener {
    //类型 0普通 1特效 2场景照
    private int publishType;
    /**
     * Image path from the intent extra "path" in mode 2. publish puts it on the leading resource
     * and records it through savePhoto.
     */
    private String effectPath;
    /**
     * In mode 1 this follows the latest effect observed from EffectManager, and in mode 2 it comes
     * from the intent extra "item". When it is set and the mode is not 1, publish adds a leading
     * resource carrying its md5.
     */
    private EffectItem effectItem;
    private InvalidPhotoDao photoDao;
    /**
     * Paths of everything to publish. In mode 0 it is the list from ItemRepository, capped at 30
     * and replaced whole by results 1 and 2. In modes 1 and 2 it holds one path per
     * PhotoFeatureItem.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Photo items for modes 1 and 2. buildEffectItems splits them into groups of nine.
     */
    private List<PhotoFeatureItem> photoFeatures = new ArrayList<>();
    /**
     * The thumbnails the grid shows. With eight or fewer paths it is selectedPaths itself, and
     * with more it is a subList view of the first eight.
     */
    private List<String> previewPaths = new ArrayList<>();
    private PublishClassFragment publishFragment;
    private ClipboardManager clipboardManager;
    private ClipData clipData;

    private EditText commentEdit;
    private TextView numText;
    /**
     * Filled by setupVideo from the first path's size and then passed to the player.
     */
    private int videoWidth;
    private int videoHeight;
    private ImageView effectImage;
    private TextView effectText;
    private TextView photoText;
    private RecyclerView recyclerView;
    private PublishPhotoAdapter photoAdapter;
    /**
     * Two-column grid adapter for the effect groups in mode 1, fed by buildEffectItems.
     */
    private PublishEffectAdapter effectAdapter;
    private VideoPlayerView playerView;
    private FrameLayout videoContainer;
    //场景照
    private RelativeLayout personPhotoLayout;
    //班级效果
    private ConstraintLayout classPhotoLayout;
    //发布选择班级等
    private FrameLayout publishContainer;
    //效果场景照
    private LinearLayout effectLayout;
    /**
     * Groups of at most nine photos, each with its own effect. Adapter positions index this list,
     * and selectedIndex records which group result 3 updates.
     */
    private List<PublishEffectItem> effectItems;
    private int selectedIndex;
    private AudioToTextLayout audioLayout;
    /**
     * Snapshot of the comment taken when recognition starts or reports a result. appendText puts
     * it in front of new text.
     */
    private String draftText;
    private TextView clearText;
    private TextView copyText;

    /**
     * The files travel through ItemRepository instead of the intent, so initData must read them
     * back. No "type" extra is set here, so this intent opens mode 0.
     */
    public static Intent createIntent(Context context, ArrayList<String> files) {
        Intent mIntent = new Intent(context, HomePublishActivity.class);
        ItemRepository.setItems(files);
        return mIntent;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Picks the mode from the "type" extra (default 0) and reads the items back from
     * ItemRepository. In modes 1 and 2 a null or empty feature list returns at once, before
     * addPublishFragment and the listener setup below run. In mode 0 the repository list is used
     * directly as selectedPaths.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        photoDao = StorageManager.getInstance().getInvalidPhotoDao();
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        personPhotoLayout.setVisibility(View.GONE);
        classPhotoLayout.setVisibility(View.GONE);
        publishContainer.setVisibility(View.VISIBLE);
        audioLayout.setListener(this);
        clearText.setOnClickListener(this::onClearClick);
        copyText.setOnClickListener(this::onCopyClick);
        commentEdit.addTextChangedListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Starts the counter at zero. afterTextChanged then keeps it as the current length over
        // 3000.
        numText.setText("0/3000");
        publishType = getIntent().getIntExtra("type", 0);
        //特效 场景照
        if (publishType != 0) {
            photoFeatures = ItemRepository.getItems();
            if (photoFeatures == null || photoFeatures.size() == 0) {
                return;
            }
            for (PhotoFeatureItem photoFeatureItem : photoFeatures) {
                // Copying each feature's path into selectedPaths makes the size check below and
                // the empty check in publish see these photos.
                selectedPaths.add(photoFeatureItem.getPhotoInfo().getPath());
            }
        } else {
            selectedPaths = ItemRepository.getItems();
        }
        if (selectedPaths != null && selectedPaths.size() > 0) {
            switch (publishType) {
                case 1:
                    // The LiveData observer fires on each effect change while the activity is
                    // started. Each call rebuilds every group with the new effect, which replaces
                    // any per-group effect picked earlier through result 3.
                    EffectManager.getInstance().observeCurrentEffect().observe(this, effectItem -> {
                        this.effectItem = effectItem;
                        ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
                        ImageOptions.Builder builder = new ImageOptions.Builder();
                        builder.setTag(effectItem.getCover());
                        builder.setTarget(effectImage);
                        imageLoader.preloadImage(builder.build());
                        effectText.setText(getString(StringIds.publish_effect, effectItem.getName()));
                        buildEffectItems();
                    });
                    effectLayout.setVisibility(View.VISIBLE);
                    effectText.setOnClickListener(this::onEffectClick);
                    photoText.setOnClickListener(this::onBackClick);
                    GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 2);
                    recyclerView.setLayoutManager(gridLayoutManager1);
                    effectAdapter = new PublishEffectAdapter();
                    recyclerView.setAdapter(effectAdapter);
                    // Tapping a group opens EffectActivity with that group's photos and effect.
                    // Request 3 then brings back the effect for the group at selectedIndex.
                    effectAdapter.setClickListener(position -> {
                        selectedIndex = position;
                        PublishEffectItem effectItem = effectItems.get(position);
                        Intent itemIntent = EffectActivity.createIntent(HomePublishActivity.this,
                                2, effectItem.getPhotoFeatureItems(), effectItem.getmEffectItem());
                        startActivityForResult(itemIntent, 3);
                    });
                    break;
                case 2:
                    effectItem = getIntent().getParcelableExtra("item");
                    effectPath = getIntent().getStringExtra("path");
                    // The image is shown only when both the item extra and the path extra are
                    // present.
                    if (effectItem != null && !TextUtils.isEmpty(effectPath)) {
                        showImage(effectPath);
                    }
                    break;
                default:
                    // More than 30 paths are cut to the first 30 and a toast is shown. Copying the
                    // subList into a new ArrayList keeps the result apart from the original list.
                    if (selectedPaths.size() > 30) {
                        selectedPaths = new ArrayList<>(selectedPaths.subList(0, 30));
                        ToastHelper.getInstance().show(this, StringIds.publish_max_count);
                    }
                    // The first path decides the layout. If it is an image, the grid of thumbnails
                    // is shown. Anything else is treated as a video and played from that first
                    // path.
                    if (MediaUtils.isImageFile(selectedPaths.get(0))) {
                        videoContainer.setVisibility(View.GONE);
                        playerView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
                        recyclerView.setLayoutManager(gridLayoutManager);
                        // The grid shows at most eight tiles, while setCount gives the adapter the
                        // full total. For example, 12 paths show 8 tiles with a count of 12.
                        if (selectedPaths.size() > 8) {
                            previewPaths = selectedPaths.subList(0, 8);
                        } else {
                            previewPaths = selectedPaths;
                        }
                        photoAdapter = new PublishPhotoAdapter();
                        photoAdapter.setPaths(previewPaths);
                        photoAdapter.setCount(selectedPaths.size());
                        recyclerView.setAdapter(photoAdapter);
                        // When isClick is true, the chooser opens with the current selection and a
                        // limit of 30 (request 1). Otherwise every selected path is wrapped as a
                        // PhotoFeatureItem and a preview opens at the tapped position (request 2).
                        photoAdapter.setListener((position, isClick) -> {
                            if (isClick) {
                                startActivityForResult(ChooseImageActivity.createIntent(this, selectedPaths, 30), 1);
                            } else {
                                ArrayList<PhotoFeatureItem> items = new ArrayList<>();
                                for (int i = 0; i < selectedPaths.size(); i++) {
                                    PhotoFeatureItem featureItem = new PhotoFeatureItem();
                                    PhotoInfo photoInfo = new PhotoInfo();
                                    photoInfo.setPath(selectedPaths.get(i));
                                    featureItem.setPhotoInfo(photoInfo);
                                    items.add(featureItem);
                                }
                                Intent processIntent = ImgPreviewActivity.createIntent(HomePublishActivity.this,
                                        position, items, -1);
                                startActivityForResult(processIntent, 2);
                            }
                        });
                    } else {
                        videoContainer.setVisibility(View.GONE);
                        playerView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        setupVideo();
                    }
                    break;
            }
        }
        // The batch publish button reads the selected class ids from this fragment.
        addPublishFragment();
        // The toolbar navigation shows the same quit confirmation as onKeyDown, and only the
        // confirm button closes the screen.
        toolbar.setNavigationOnClickListener(v -> {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(StringIds.publish_quit_title);
            alertDialogBuilder.setPositiveButton(StringIds.str_confirm, (dialog, which) -> {
                dialog.dismiss();
                finish();
            });
            alertDialogBuilder.setNegativeButton(StringIds.str_cancel, (dialog, which) -> dialog.dismiss());
            alertDialogBuilder.show();
        });
        // A tap on the comment box stops speech recognition and resets its panel. A tap means
        // movement under the touch slop on both axes between down and up. Returning false lets the
        // EditText still take the touch for focus and cursor placement.
        commentEdit.setOnTouchListener(new View.OnTouchListener() {
            float downX;
            float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else if (MotionEvent.ACTION_UP == event.getAction()) {
                    if (Math.abs(event.getX() - downX) < ViewConfiguration.get(HomePublishActivity.this).getScaledTouchSlop()
                            && Math.abs(event.getY() - downY) < ViewConfiguration.get(HomePublishActivity.this).getScaledTouchSlop()) {
                        audioLayout.resetUi();
                        audioLayout.stopRecognizing();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Splits photoFeatures into groups of nine, sets the current effectItem on each and pushes the
     * groups to the adapter. For example, 20 photos give row 2 and remainder 2, so the groups hold
     * items 0-8, 9-17 and 18-19. With 18 photos the last pass finds remainder 0 and stops after
     * two groups. Each group is a subList view of photoFeatures.
     */
    @SuppressLint("CheckResult")
    private void buildEffectItems() {
        //每9张照片一组特效
        int row = photoFeatures.size() / 9;
        int remainder = photoFeatures.size() % 9;
        List<PublishEffectItem> effectItems = new ArrayList<>();
        for (int i = 0; i < row + 1; i++) {
            PublishEffectItem item = new PublishEffectItem();
            if (i == row) {
                if (remainder == 0) {
                    break;
                }
                item.setPhotoFeatureItems(photoFeatures.subList(i * 9, photoFeatures.size()));
            } else {
                item.setPhotoFeatureItems(photoFeatures.subList(i * 9, i * 9 + 9));
            }
            item.setmEffectItem(effectItem);
            effectItems.add(item);
        }
        this.effectItems = effectItems;
        effectAdapter.setEffectItems(effectItems);
        effectAdapter.notifyDataSetChanged();
    }

    /**
     * Uses replace rather than add, so a second call swaps in a new fragment instead of stacking
     * another one in the container.
     */
    private void addPublishFragment() {
        publishFragment = new PublishClassFragment();
        FragmentTransaction fragment = getSupportFragmentManager().beginTransaction();
        fragment.replace(IdRes.v_publish_container, publishFragment);
        fragment.commit();
    }

    /**
     * Reads the first path's width and height into a two-slot array, then gives the path and size
     * to the player before restarting playback.
     */
    private void setupVideo() {
        int[] videoSize = new int[2];
        MediaUtils.readVideoSize(selectedPaths.get(0), videoSize);
        videoWidth = videoSize[0];
        videoHeight = videoSize[1];
        playerView.setVideoPath(String.valueOf(selectedPaths.get(0)));
        playerView.setWidth(videoWidth);
        playerView.setHeight(videoHeight);
        playerView.setType(0);
        playerView.restartPlayback();
    }

    /**
     * Needs at least one selected class. Otherwise a toast is shown and nothing is published.
     * Without a fragment the click does nothing.
     */
    private void onPublishClick(View view) {
        if (publishFragment != null) {
            if (CollectionUtils.isEmpty(publishFragment.getSelectedClassIds())) {
                ToastHelper.getInstance().show(HomePublishActivity.this, StringIds.publish_class_empty);
                return;
            }
            publish(publishFragment.getCurrentClassId(), publishFragment.getSelectedClassIds(), 0);
        }
    }

    private void onClearClick(View view) {
        audioLayout.stopRecognizing();
        audioLayout.resetUi();
        // Emptying the box makes afterTextChanged hide the clear and copy buttons and set the
        // counter back to 0/3000.
        clearText.postDelayed(() -> commentEdit.setText(""), 200);
    }

    private void onCopyClick(View view) {
        audioLayout.stopRecognizing();
        audioLayout.resetUi();
        String text = commentEdit.getText().toString();
        clipData = ClipData.newPlainText("text", text);
        clipboardManager.setPrimaryClip(clipData);
        ToastHelper.getInstance().show(HomePublishActivity.this, StringIds.edit_copy_tip);
    }

    /**
     * Opens EffectActivity for the first group only, and request 4 then applies the chosen effect
     * to every group. This needs effectItems, which is built only after EffectManager has
     * delivered an effect.
     */
    private void onEffectClick(View v) {
        PublishEffectItem item = effectItems.get(0);
        Intent effectIntent = EffectActivity.createIntent(this, 2, item.getPhotoFeatureItems(), item.getmEffectItem());
        startActivityForResult(effectIntent, 4);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Shows the mode 2 image in a fixed 190 x 335 dp frame by adding a SubsamplingScaleImageView
     * to videoContainer. The layout params cast requires videoContainer to sit in a LinearLayout.
     * Lifting a finger on the image opens the "/appcommon/previewVideo" route with the path and
     * type 5, and consumes the event.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showImage(final String path) {
        videoContainer.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
        layoutParams.width = AppUtils.dp2px(190f);
        layoutParams.height = AppUtils.dp2px(335f);
        videoContainer.setLayoutParams(layoutParams);
        SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(this);
        imageView.setImage(ImageSource.uri(path));
        imageView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                ARouter.getInstance().build("/appcommon/previewVideo").withString("imageurl", path).withInt("type",
                        5).navigation(HomePublishActivity.this);
                return true;
            }
            return false;
        });
        videoContainer.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Null or empty input is ignored. Otherwise draftText goes in front, so a draft of "Hi " plus
     * "there" sets "Hi there". runOnUiThread lets the call come from any thread.
     */
    private void appendText(final String observableAsList) {
        if (TextUtils.isEmpty(observableAsList)) {
            return;
        }
        String text;
        if (!TextUtils.isEmpty(draftText)) {
            text = draftText + observableAsList;
        } else {
            text = observableAsList;
        }
        runOnUiThread(() -> TextHelper.setText(commentEdit, text));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The clear and copy buttons are visible only while the box holds text. At 3000 characters or
     * more, recognition stops and a toast warns; this method only warns and does not trim the
     * text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String text = commentEdit.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            clearText.setVisibility(View.VISIBLE);
            copyText.setVisibility(View.VISIBLE);
        } else {
            clearText.setVisibility(View.INVISIBLE);
            copyText.setVisibility(View.INVISIBLE);
        }
        numText.setText(s.length() + "/3000");
        if (s.length() >= 3000) {
            audioLayout.stopRecognizing();
            audioLayout.resetUi();
            ToastHelper.getInstance().show(this, StringIds.max_content);
        }
    }

    /**
     * Finds every view that initData uses. initToolbar runs before addBatchPublishButton, which
     * adds nothing if toolbar is null.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutRes.activity_home_publish);
        initToolbar();
        addBatchPublishButton();
        NestedScrollView scrollView = (NestedScrollView) findViewById(IdRes.sv);
        commentEdit = findViewById(IdRes.et_comment);
        numText = findViewById(IdRes.tv_num);
        effectImage = findViewById(IdRes.iv_effect);
        effectText = findViewById(IdRes.tv_effect);
        photoText = findViewById(IdRes.tv_photo);
        recyclerView = findViewById(IdRes.recycler_view);
        videoContainer = findViewById(IdRes.fl_video);
        playerView = (VideoPlayerView) findViewById(IdRes.player_view);
        personPhotoLayout = findViewById(IdRes.rl_person_photo);
        classPhotoLayout = findViewById(IdRes.cl_class_photo);
        publishContainer = findViewById(IdRes.v_publish_container);
        effectLayout = findViewById(IdRes.ll_effect);
        audioLayout = findViewById(IdRes.fl_bg);
        clearText = findViewById(IdRes.tv_clear);
        copyText = findViewById(IdRes.tv_copy);
    }

    /**
     * Handles only RESULT_OK with non-null data. Request 3 sets the effect of one group. Request 4
     * sets the header cover and name and the effect of every group. Both then return at the check
     * below. Requests 1 (chooser) and 2 (preview) replace selectedPaths, then apply the same
     * 30-item cap and 8-tile preview as initData and refresh the grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 3) {
                EffectItem item = EffectActivity.getItemFromIntent(data);
                PublishEffectItem publishItem = effectItems.get(selectedIndex);
                publishItem.setmEffectItem(item);
            }
            if (requestCode == 4) {
                EffectItem item = EffectActivity.getItemFromIntent(data);
                ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder.setTag(item.getCover());
                builder.setTarget(effectImage);
                imageLoader.preloadImage(builder.build());
                effectText.setText(getString(StringIds.publish_effect, item.getName()));
                for (PublishEffectItem publishItem : effectItems) {
                    publishItem.setmEffectItem(item);
                }
            }
            if (requestCode != 1 && requestCode != 2) {
                return;
            }
            if (requestCode == 1) {
                // Result 1 replaces selectedPaths with the chooser's selection.
                selectedPaths = ChooseImageActivity.getPaths(data);
            }
            if (requestCode == 2) {
                // Only the paths of the returned items are kept, in the order they came back.
                ArrayList<PhotoFeatureItem> photoFeatureItems = ImgPreviewActivity.takeSharedPhotos(data);
                ArrayList<String> files = new ArrayList<>();
                for (int i = 0; i < photoFeatureItems.size(); i++) {
                    files.add(photoFeatureItems.get(i).getPhotoInfo().getPath());
                }
                selectedPaths = files;
            }
            if (selectedPaths.size() > 30) {
                selectedPaths = new ArrayList<>(selectedPaths.subList(0, 30));
                ToastHelper.getInstance().show(this, StringIds.publish_max_count);
            }
            if (selectedPaths.size() > 8) {
                this.previewPaths = selectedPaths.subList(0, 8);
            } else {
                this.previewPaths = selectedPaths;
            }
            // photoAdapter is created only in mode 0 with an image first, and only then can
            // requests 1 and 2 be started.
            photoAdapter.setPaths(this.previewPaths);
            photoAdapter.setCount(selectedPaths.size());
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioLayout.onPause();
    }

    /**
     * The back key shows the same quit confirmation as the toolbar navigation, and only the
     * confirmation closes the screen. Other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(StringIds.publish_quit_title);
        alertDialogBuilder.setPositiveButton(StringIds.str_confirm, (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        alertDialogBuilder.setNegativeButton(StringIds.str_cancel, (dialog, which) -> dialog.dismiss());
        alertDialogBuilder.show();
        return true;
    }

    /**
     * Saves the current comment so that later appendText calls add after it.
     */
    @Override
    public void onStart2() {
        draftText = commentEdit.getText().toString();
    }

    /**
     * The text argument is not used. The snapshot comes from the box, so the next appendText
     * builds on whatever the box holds now.
     */
    @Override
    public void onResult(String text) {
        draftText = commentEdit.getText().toString();
    }

    /**
     * Passes the string to appendText, which places it after draftText in the comment box.
     */
    @Override
    public void onError(String result) {
        appendText(result);
    }

    public void showProgress(int progress) {

    }

    @Override
    public void onNext() {

    }

    /**
     * Adds an 87 x 36 dp rounded button at the end of the toolbar, vertically centred, with a 15
     * dp end margin. The fixed width and height replace the WRAP_CONTENT values. Tapping it runs
     * onPublishClick.
     */
    private void addBatchPublishButton() {
        if (toolbar == null) {
            return;
        }
        TextView batchBtn = new TextView(this);
        batchBtn.setTextSize(14);
        batchBtn.setTextColor(AppUtils.getColor(ColorRes.white));
        batchBtn.setText(getString(StringIds.smart_batch_publish));
        batchBtn.setBackgroundResource(DrawableIds.bg_1fd3e0_round_100);
        batchBtn.setGravity(Gravity.CENTER);
        batchBtn.setOnClickListener(this::onPublishClick);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        lp.setMarginEnd(AppUtils.dp2px(15));
        lp.width = AppUtils.dp2px(87);
        lp.height = AppUtils.dp2px(36);
        batchBtn.setLayoutParams(lp);
        toolbar.addView(batchBtn);
    }

    /**
     * Runs on the main thread through scheduleDirect. It shows the playback error toast and closes
     * the screen.
     */
    @Override
    public void hideLoading() {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            ToastHelper.getInstance().show(HomePublishActivity.this, StringIds.publish_play_error);
            finish();
        });
    }

    /**
     * Stores the path through InvalidPhotoDao with insertOrUpdate. Null or empty paths are
     * skipped. publish calls this from its io-scheduler callable.
     */
    private void savePhoto(String path) {
        if (!TextUtils.isEmpty(path)) {
            InvalidPhotoInfo photoInfo = new InvalidPhotoInfo();
            photoInfo.setPath(path);
            photoDao.insertOrUpdate(photoInfo);
            com.winom.olog.b_2.c("HomePublishActivity", "insertOrUpdatePhoto: ");
        }
    }

    /**
     * Builds and queues one publish task. Mode 2 gives type 4 and useType 8, and mode 1 gives type
     * 7 and useType 5. Mode 0 gives type 3 for several files, 1 for one image or 2 for one other
     * file, each with useType 2. If relationIds contains classId, the caller's list itself is
     * emptied, so the task carries no relation ids.
     */
    @SuppressLint("CheckResult")
    public void publish(String classId, List<String> relationIds, int useQuanyi) {
        if (selectedPaths.size() == 0) {
            ToastHelper.getInstance().show(HomePublishActivity.this, StringIds.publish_empty);
            return;
        }
        if (relationIds.contains(classId)) {
            relationIds.clear();
        }
        // The comment is read here on the main thread, before the background work starts.
        String text = commentEdit.getText().toString();
        int type;
        int useType;
        //特效场景照
        if (publishType == 2) {
            type = 4;
            useType = 8;
        } else if (publishType == 1) {
            type = 7;
            useType = 5;
        } else {
            type = (selectedPaths.size() > 1) ? 3 : (MediaUtils.isImageFile(selectedPaths.get(0)) ?
                    1 : 2);
            useType = 2;
        }
        // In modes 0 and 2 there is one entry per selected path, with an md5 unless type is 2. If
        // effectItem is set, an effect entry is inserted at index 0. In mode 1 each group adds an
        // effect entry followed by one entry per photo. For example, 11 photos give effect, 9
        // photos, effect, 2 photos.
        Observable.fromCallable(() -> {
            List<PublishResource> resourceList = new ArrayList<>();
            if (publishType != 1) {
                for (int i = 0; i < selectedPaths.size(); i++) {
                    PublishResource resource = new PublishResource();
                    if (type != 2) {
                        resource.setMd5(FileUtils.computeMd5(new File(selectedPaths.get(i))));
                    }
                    resource.setPath(selectedPaths.get(i));
                    resourceList.add(resource);
                }
            }
            if (effectItem != null && publishType != 1 && resourceList.size() > 0) {
                PublishResource resource = new PublishResource();
                // In mode 2 the leading entry also carries effectPath, which is recorded through
                // savePhoto.
                if (publishType == 2 && !TextUtils.isEmpty(HomePublishActivity.this.effectPath)) {
                    resource.setPath(HomePublishActivity.this.effectPath);
                    savePhoto(HomePublishActivity.this.effectPath);
                }
                resource.setMd5(effectItem.getMd5());
                resourceList.add(0, resource);
            }
            if (publishType == 1) {
                for (PublishEffectItem effectItem : effectItems) {
                    PublishResource resource = new PublishResource();
                    resource.setMd5(effectItem.getmEffectItem().getMd5());
                    resource.setEffect(true);
                    resourceList.add(resource);
                    for (PhotoFeatureItem photoFeatureItem : effectItem.getPhotoFeatureItems()) {
                        PublishResource resource1 = new PublishResource();
                        resource1.setPath(photoFeatureItem.getPhotoInfo().getPath());
                        resource1.setMd5(photoFeatureItem.getPhotoInfo().getMd5());
                        resource1.setEffect(false);
                        resourceList.add(resource1);
                    }
                }
            }
            PublishInfo publishInfo = new PublishInfo();
            publishInfo.setType(type);
            publishInfo.setUseType(useType);
            publishInfo.setResources(resourceList);
            publishInfo.setClassId(classId);
            publishInfo.setRelationIds(relationIds);
            publishInfo.setContent(text);
            publishInfo.setUseQuanyi(useQuanyi);
            PublishBridgeManager.getInstance().insertTask(publishInfo);
            // An account storage state of 0 is set to 1 once a task has been queued.
            if (DataCenter.getAccountStorage().getState() == 0) {
                DataCenter.getAccountStorage().setState(1);
            }
            return true;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((succeed) -> {
                    // After the task is queued, a finish toast is shown and
                    // AppUtils.finishEditFlow(false) is called.
                    ToastHelper.getInstance().show(HomePublishActivity.this, StringIds.publish_finish);
                    AppUtils.finishEditFlow(false);
                });
    }
}
