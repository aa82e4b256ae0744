/*
 * Shows one download task's resources. Images, or more than one video, appear as a three-column
 * grid of thumbnails; a single video plays inline. The screen is opened through createIntent with
 * a memory id. initData builds the grid and asks the presenter to load the task, and the presenter
 * calls onTask on the main thread. onTask chooses the grid or the player from the task type and
 * resource count, then fills the title and date. The presenter's stored type drives both the
 * adapter's media type and whether grid taps open a preview.
 */
package com.soldelix.appcommon.ui.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.common.utils.MediaUtils;
import com.soldelix.tonot.uibase.activity.LoadingView;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.soldelix.tonot.uibase.widget.VideoPlayerView;

import app.base.display.AppUtils;
import app.download.db.DownloadResource;
import app.download.db.DownloadTask;
import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringRes;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Calendar;

public class DownloadDetailActivity extends PresenterActivity<DownloadDetailPresenter> implements LoadingView, DownloadTaskCallback {

    private RecyclerView recyclerView;
    private DownloadDetailAdapter adapter;
    private VideoPlayerView videoPlayer;
    private TextView titleText, timeText;

    /**
     * Passes the id under "memory_id"; initData treats -1 as absent, so an id of -1 cannot be
     * shown.
     */
    public static Intent createIntent(Context context, long memoryId) {
        Intent intent = new Intent(context, DownloadDetailActivity.class);
        intent.putExtra("memory_id", memoryId);
        return intent;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The layout must be set before the views are looked up below.
        setContentView(LayoutResources.activity_download_detail);

        initToolbar();
        setToolbarTitle(getString(StringRes.upload_detail));

        recyclerView = findViewById(IdResources.recycler_view);
        videoPlayer = findViewById(IdResources.player_view);
        titleText = findViewById(IdResources.tv_title);
        timeText = findViewById(IdResources.tv_time);
    }

    @Override
    protected DownloadDetailPresenter createPresenter() {
        return new DownloadDetailPresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        long memoryId = getIntent().getLongExtra("memory_id", -1);
        // Without an id the screen stays empty: no adapter is attached and nothing is loaded.
        if (memoryId == -1) {
            return;
        }
        // Three columns, matching DownloadDetailAdapter's item size of a third of the usable
        // width.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new DownloadDetailAdapter(new ArrayList<>());
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // only video items open a preview
            if (presenter.getType() == 0) {
                return;
            }
            // A preview uses the local path when it is non-empty, else the remote URL.
            DownloadResource resource = this.adapter.getData().get(position);

            ARouter.getInstance().build("/appcommon/previewVideo")
                    .withString("video_url", TextUtils.isEmpty(resource.getLocalPath()) ? resource.getUrl() : resource.getLocalPath())
                    .navigation(this);
        });
        recyclerView.setAdapter(adapter);
        // The loading view stays until onTask dismisses it.
        showDefaultLoading();
        presenter.loadDetail(memoryId);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTask(DownloadTask task) {
        dismissLoading();
        // The media type is set before the data so the cells bind with the right thumbnail and
        // play badge.
        adapter.setMediaType(presenter.getType());
        if (task.getType() == 0) {
            videoPlayer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            titleText.setText(StringRes.download_image);
            adapter.setNewData(task.getDownloadResources());
        } else {
            titleText.setText(StringRes.download_video);
            if (!CollectionUtils.isEmpty(task.getDownloadResources())) {
                // More than one video goes to the grid. Exactly one plays inline from its local
                // file if that file exists, otherwise from its URL.
                if (task.getDownloadResources().size() > 1) {
                    adapter.setNewData(task.getDownloadResources());
                    recyclerView.setVisibility(View.VISIBLE);
                    videoPlayer.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    videoPlayer.setVisibility(View.VISIBLE);
                    DownloadResource resource = task.getDownloadResources().get(0);
                    playVideo(MediaUtils.checkFileExists(resource.getLocalPath()) ? resource.getLocalPath() : resource.getUrl());
                }
            } else {
                // A video task with no resources hides both the grid and the player, leaving only
                // the title and date.
                recyclerView.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.GONE);
            }

        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(task.getCreateDate());
        // The date is followed by the weekday in parentheses.
        timeText.setText(DateUtils2.formatDate(task.getCreateDate()) + " (" + AppUtils.getString2(DateUtils2.getWeekResId(calendar)) + ")");
    }

    @Override
    public void hideLoading() {
        // Any call shows the playback-error toast and closes the screen; posting to the main
        // thread lets it be called from any thread.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            ToastHelper.getInstance().show(this, StringRes.publish_play_error);
            finish();
        });
    }

    private void playVideo(String videoPath) {
        // readVideoSize fills the array as [width, height], which is passed to the player before
        // playback restarts.
        int[] videoSize = new int[2];
        MediaUtils.readVideoSize(videoPath, videoSize);
        int videoWidth = videoSize[0];
        int videoHeight = videoSize[1];
        videoPlayer.setVideoPath(String.valueOf(videoPath));
        videoPlayer.setWidth(videoWidth);
        videoPlayer.setHeight(videoHeight);
        videoPlayer.setmCallback(this);
        videoPlayer.setType(0);
        videoPlayer.restartPlayback();
    }
}
