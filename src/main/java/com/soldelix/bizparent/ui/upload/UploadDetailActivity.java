/*
 * Shows the details of one stored publish record. The intent carries the record id, initData asks
 * the presenter to load it in the background while a loading view is up, and the presenter answers
 * through the PublishCallback methods. onUploadResult picks a layout from the record's type: a
 * three-column photo grid for types 1, 3, 6 and 7, a preview fragment in the video frame for type
 * 4, an album-page image for type 8, and otherwise a local video or preview fragment for the first
 * resource. It then fills the text fields unless showDetails was cleared. The click handler and
 * showMediaFragment read the loaded record back through the presenter's getPublishInfo.
 */
package com.soldelix.bizparent.ui.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonSyntaxException;
import com.soldelix.bizgroup.model.PublishAlbumItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizparent.ui.effect.EffectPreviewFragment;
import com.soldelix.bizparent.ui.upload.x.EditPhotoAdapter;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.common.utils.GsonUtils;
import com.soldelix.tonot.common.utils.MediaUtils;
import com.soldelix.tonot.uibase.CopyOnWriteList;
import com.soldelix.tonot.uibase.activity.LoadingView;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.util.ItemRepository;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.soldelix.tonot.uibase.widget.VideoPlayerView;

import app.album.AlbumImageLoader;
import app.album.AlbumImageRequest;
import app.base.display.AppUtils;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class UploadDetailActivity extends PresenterActivity<UploadDetailPresenter>
        implements LoadingView, PublishCallback {
    private TextView titleView;
    private RecyclerView recyclerView;
    private TextView timeTeacherView;
    private TextView personView;
    private TextView contentView;
    private TextView noDataView;
    private ImageView avatarView;
    private VideoPlayerView videoPlayer;
    private FrameLayout videoContainer;

    /**
     * Holds the photo grid's adapter; a new one is built on each grid result, with
     * EditPhotoAdapter binding each PhotoInfo.
     */
    private CopyOnWriteList photoAdapter;

    /**
     * Cleared only in the fallback branch, when the first resource's file is missing and
     * publishFrom is neither 5 nor 6. The text fields are then left unfilled and the no-data view
     * is shown instead.
     */
    private boolean showDetails = true;

    /**
     * The publish id goes under "publish_id", which initData reads back with 0 as its default.
     */
    public static Intent createIntent(Context context, long publishCode, int type) {
        Intent intent = new Intent(context, UploadDetailActivity.class);
        intent.putExtra("publish_id", publishCode);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * MediaUtils fills the two-slot array with width at index 0 and height at index 1. The player
     * gets those sizes and this activity as its callback before playback restarts from the given
     * path.
     */
    private void playVideo(String path) {
        int[] sizes = new int[2];
        MediaUtils.readVideoSize(path, sizes);
        int width = sizes[0];
        int height = sizes[1];
        videoPlayer.setVideoPath(String.valueOf(path));
        videoPlayer.setWidth(width);
        videoPlayer.setHeight(height);
        videoPlayer.setmCallback(this);
        videoPlayer.setType(0);
        videoPlayer.restartPlayback();
    }

    /**
     * initData and onUploadResult use these view references, so they must be set before either
     * runs.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutRes.activity_recyclerview_video);
        initToolbar();
        setToolbarTitle(getString(StringIds.upload_detail));

        recyclerView = findViewById(IdRes.recycler_view);
        videoContainer = findViewById(IdRes.fl_video);
        videoPlayer = findViewById(IdRes.player_view);
        titleView = findViewById(IdRes.tv_title);
        timeTeacherView = findViewById(IdRes.tv_time_teacher);
        personView = findViewById(IdRes.tv_person);
        contentView = findViewById(IdRes.tv_content);
        noDataView = findViewById(IdRes.tv_no_data);
        avatarView = findViewById(IdRes.avatar);
    }

    /**
     * The presenter gets this activity as its PublishCallback view, so its results arrive in
     * onUploadResult or onUploadFinished.
     */
    @Override
    protected UploadDetailPresenter createPresenter() {
        return new UploadDetailPresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        recyclerView.setNestedScrollingEnabled(false);
        // The loading view stays up until onUploadResult or onUploadFinished dismisses it.
        showDefaultLoading();
        // A missing extra gives id 0, which is still passed on; if no record has that id, the
        // presenter calls onUploadFinished.
        long publishId = getIntent().getLongExtra("publish_id", 0);

        presenter.loadInfo(publishId);

        // Opens the album preview only for a loaded record with at least one child id and a
        // non-empty remark. The record is stored in ItemRepository as a one-item list before
        // navigating.
        avatarView.setOnClickListener(v -> {
            if (presenter.getPublishInfo() != null &&
                    !CollectionUtils.isEmpty(presenter.getPublishInfo().getChildIds()) &&
                    !TextUtils.isEmpty(presenter.getPublishInfo().getRemark())) {
                ItemRepository.setPublishItems(Collections.singletonList(presenter.getPublishInfo()));
                ARouter.getInstance().build("/album/preview")
                        .navigation(UploadDetailActivity.this);
            }
        });
    }

    /**
     * Posts through RxAndroid's main-thread scheduler, so it can be called from any thread. It
     * shows the publish_play_error toast and then finishes the activity.
     */
    @Override
    public void hideLoading() {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            ToastHelper.getInstance().show(this, StringIds.publish_play_error);
            finish();
        });
    }

    /**
     * The presenter posts this to the main thread when no record matches the id. It dismisses the
     * loading view, shows the load_more_fail toast and leaves the activity open.
     */
    @Override
    public void onUploadFinished() {
        dismissLoading();
        ToastHelper.getInstance().show(this, StringIds.load_more_fail);
    }

    /**
     * Adds a new EffectPreviewFragment to the video frame with the record as "item". Type 4
     * returns early when there is no record or no resources, and it also sets "image" to true. Any
     * other type adds the fragment even then, with an empty argument bundle. Each call uses add
     * rather than replace, so a second call stacks another fragment in the frame.
     */
    public void showMediaFragment(int type) {
        if (type == 4) {
            if (presenter.getPublishInfo() == null || CollectionUtils.isEmpty(presenter.getPublishInfo().getResourceList())) {
                return;
            }
            Fragment fragment = new EffectPreviewFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("item", presenter.getPublishInfo());
            // "group_id" is the first group id of the second resource; for example, resources [r0,
            // r1] where r1 has group ids [12, 15] give 12.
            if (presenter.getPublishInfo().getResourceList().size() > 1
                    && !CollectionUtils.isEmpty(presenter.getPublishInfo().getResourceList().get(1).getGroupId())) {
                bundle.putInt("group_id", presenter.getPublishInfo().getResourceList().get(1).getGroupId().get(0));
            }
            bundle.putBoolean("image", true);
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.add(IdRes.fl_video, fragment);
            fragmentTransaction.commit();
        } else {
            Fragment fragment = new EffectPreviewFragment();
            Bundle bundle = new Bundle();
            if (presenter.getPublishInfo() != null && !CollectionUtils.isEmpty(presenter.getPublishInfo().getResourceList())) {
                bundle.putSerializable("item", presenter.getPublishInfo());
                if (presenter.getPublishInfo().getResourceList().size() > 1
                        && !CollectionUtils.isEmpty(presenter.getPublishInfo().getResourceList().get(1).getGroupId())) {
                    bundle.putInt("group_id", presenter.getPublishInfo().getResourceList().get(1).getGroupId().get(0));
                }
            }
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.add(IdRes.fl_video, fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * The presenter calls this from its background thread, so all work is posted with
     * runOnUiThread. The presenter passes the target names as title, the person names as name, an
     * empty effectPath, the record's remark as videoPath, and its own title text as text.
     */
    @Override
    public void onUploadResult(List<PhotoInfo> resouceList, String title, String name, String effectPath,
                               String videoPath, String text) {
        runOnUiThread(() -> {
            dismissLoading();
            // Types 1, 3, 6 and 7 show the grid. With an empty list, no new adapter is set, so the
            // grid keeps whatever adapter it had.
            if (presenter.getPublishInfo().getType() == 1 ||
                    presenter.getPublishInfo().getType() == 3 ||
                    presenter.getPublishInfo().getType() == 6 ||
                    presenter.getPublishInfo().getType() == 7) {

                if (!CollectionUtils.isEmpty(resouceList)) {
                    GridLayoutManager manager = new GridLayoutManager(UploadDetailActivity.this, 3);
                    recyclerView.setLayoutManager(manager);

                    // Builds a fresh adapter instead of updating the previous one.
                    photoAdapter = new CopyOnWriteList();
                    photoAdapter.register(PhotoInfo.class, new EditPhotoAdapter());
                    photoAdapter.appendAll(resouceList);
                    recyclerView.setAdapter(photoAdapter);

                }
                recyclerView.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.GONE);
            } else if (presenter.getPublishInfo().getType() == 4) {
                recyclerView.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
                showMediaFragment(4);
            } else if (presenter.getPublishInfo().getType() == 8) {
                setToolbarTitle(getString(StringIds.str_upload_album));
                recyclerView.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.GONE);
                videoContainer.setVisibility(View.GONE);
                avatarView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(videoPath)) {
                    try {
                        PublishAlbumItem item = GsonUtils.getGson().fromJson(videoPath, PublishAlbumItem.class);
                        if (item != null) {
                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) avatarView.getLayoutParams();
                            // The ratio defaults to 1 and becomes height divided by width when
                            // both are positive; for example, 1600 high by 800 wide gives "w,2.0".
                            float heightStar = 1;
                            if (item.getWidth() > 0 && item.getHeight() > 0) {
                                heightStar = item.getHeight() / item.getWidth();
                            }
                            params.dimensionRatio = "w," + heightStar;
                            avatarView.setLayoutParams(params);

                            AlbumImageRequest request = new AlbumImageRequest(avatarView, item.getOrderId(), item.getAlbumId(),
                                    item.getSheetId(), item.getPageId(), effectPath, "",
                                    "", null,
                                    avatarView.getWidth(), avatarView.getHeight(), null);
                            request.setDiff(item.getDiff());
                            AlbumImageLoader.INSTANCE.display(request,true);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            } else if (!CollectionUtils.isEmpty(resouceList)) {
                String path = resouceList.get(0).getPath();
                if (MediaUtils.checkFileExists(path)) {
                    videoPlayer.setVisibility(View.VISIBLE);
                    videoContainer.setVisibility(View.GONE);
                    playVideo(path);
                } else {
                    if (presenter.getPublishInfo().getPublishFrom() == 6 ||
                            presenter.getPublishInfo().getPublishFrom() == 5) {
                        showMediaFragment(5);
                    } else {
                        showDetails = false;
                    }
                    videoContainer.setVisibility(View.VISIBLE);
                    videoPlayer.setVisibility(View.GONE);
                }
                recyclerView.setVisibility(View.GONE);
            }

            // Type 8 hides the person line and builds the time line from the account nickname and
            // the formatted create date. The content view shows text, which is the album title
            // text from the presenter.
            if (showDetails) {
                if (presenter.getPublishInfo().getType() == 8) {
                    contentView.setText(text);
                    personView.setVisibility(View.GONE);
                    timeTeacherView.setText(AppUtils.getFormattedString(StringIds.str_edit_person, DataCenter.getAccountStorage().getAccount().getNickname())
                            + "    " + DateUtils2.formatDateTime(presenter.getPublishInfo().getCreateDate()));
                    contentView.setVisibility(!TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
                } else {
                    contentView.setVisibility(!TextUtils.isEmpty(videoPath) ? View.VISIBLE : View.GONE);
                    contentView.setText(videoPath);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(presenter.getPublishInfo().getCreateDate());

                    // Calendar months start at 0, hence the + 1; for example, a March date gives
                    // month 3. For these types the content view shows the remark passed in as
                    // videoPath.
                    timeTeacherView.setText(getString(StringIds.smart_publish_day, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)) + " " + AppUtils.getString2(DateUtils2.getWeekResId(calendar)) + "  " +
                            getString(StringIds.str_edit_person, DataCenter.getInstance().getAccount().getNickname()));
                }
                noDataView.setVisibility(View.GONE);
                titleView.setText(title);
                // An empty name, as when no child id matched a stored contact, uses the
                // publish_person_no_data text.
                if (TextUtils.isEmpty(name)) {
                    personView.setText(getString(StringIds.publish_person_no_data));
                } else {
                    personView.setText(getString(StringIds.publish_person, name));
                }
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
        });
    }

}
