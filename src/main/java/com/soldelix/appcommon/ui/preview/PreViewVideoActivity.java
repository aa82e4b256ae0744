/*
 * Full-screen viewer that shows either a still image or a video, for a PhotoInfo or URL passed in
 * the intent. Type 5 shows an image from a local file or, if the file is absent, from the
 * ImageLoader's cache file fetched on an io thread. Any other type feeds a video URL to
 * VideoPlayerView. While open, it listens for photo store changes; when the shown photo's record
 * changes with the matching flag, it reloads the record and replays its video URL. The listener is
 * added in initViews and removed in onDestroy.
 */
package com.soldelix.appcommon.ui.preview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.soldelix.bizgroup.util.PhotoUrlHelper;
import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.libimage.OssProcessUrl;
import com.soldelix.tonot.common.utils.CryptoUtils;
import com.soldelix.tonot.uibase.activity.LoadingView;
import com.soldelix.tonot.uibase.activity.ToolbarActivity;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.soldelix.tonot.uibase.widget.VideoPlayerView;

import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringRes;
import app.lib.data.db.store.base.BaseDao;
import app.image.ImageLoader;
import app.image.request.ImageOptions;
import app.service.ServiceManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 视频播放页面
 */
@Route(path = "/appcommon/previewVideo")
public class PreViewVideoActivity extends ToolbarActivity implements LoadingView {
    private PhotoDao photoStorage;
    private VideoPlayerView videoView;
    private PhotoInfo photoInfo;
    private SubsamplingScaleImageView imageView;
    @SuppressLint("CheckResult")
    private BaseDao.ChangeListener<String, PhotoInfo> storageListener = (type, item, flag) -> {
        if (type == 2 && (flag & 0x20000) > 0) {
            if (photoInfo != null && photoInfo.getMd5().equals(item)) {
                Observable.fromCallable(() -> photoStorage.findByMd5(item))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(photoInfo -> {
                            // Replaces the held record, so later checks such as hideLoading's null
                            // test see the reloaded one.
                            this.photoInfo = photoInfo;

                            if (PreViewVideoActivity.this.videoView != null) {
                                PreViewVideoActivity.this.videoView.playVideo(photoInfo.getVideoUrl());
                            }

                        });

            }
        }
    };

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutResources.audit_full_screen_player);
        this.imageView = findViewById(IdResources.image);
        videoView = findViewById(IdResources.player_view);
        photoStorage = StorageManager.getInstance().getPhotoDao();
        // Registered for change type 2; onDestroy removes it with the same two arguments.
        photoStorage.addChangeListener(2, storageListener);

        // photoInfo is null when the caller passes only a video_url extra, as the image preview
        // does.
        photoInfo = getIntent().getParcelableExtra("item");
        // Defaults to 1 and is also handed to the player through setType.
        int type = getIntent().getIntExtra("type", 1);
        findViewById(IdResources.iv_back).setOnClickListener(this::onBackClicked);
        if (type == 5) {
            String imageurl = getIntent().getStringExtra("imageurl");
            if (!TextUtils.isEmpty(imageurl)) {
                File file = new File(imageurl);
                // An existing local file is shown directly; otherwise the string is wrapped in
                // OssProcessUrl and resolved to the loader's cache file.
                if (file.exists()) {
                    this.imageView.setImage(ImageSource.uri(imageurl));
                } else {
                    showDefaultLoading();
                    Observable.fromCallable(() -> {
                        ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
                        ImageOptions.Builder builder = new ImageOptions.Builder();
                        builder.setTag(new OssProcessUrl(imageurl));

                        // Runs on the io scheduler; an exception here reaches the error consumer,
                        // which dismisses loading and shows a toast.
                        return imageLoader.getCacheFile(builder.build()).getAbsolutePath();
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(path -> {
                                dismissLoading();
                                this.imageView.setImage(ImageSource.uri(path));
                            }, e -> {
                                dismissLoading();
                                ToastHelper.getInstance().show(this, StringRes.load_more_fail);
                            });
                }
            }

            // The image view is shown whatever the imageurl outcome, including when it is empty.
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            String url = null;
            if (photoInfo != null) {
                // For state 1, the URL is refreshed through PhotoUrlHelper when it is empty or
                // when CryptoUtils reports its urlTime expired; the video URL is read after that.
                if (photoInfo.getState() == 1) {
                    if (!TextUtils.isEmpty(photoInfo.getUrl())) {
                        if (CryptoUtils.isExpired(photoInfo.getUrlTime())) {
                            PhotoUrlHelper.refresh(photoInfo);
                        }
                    } else {
                        PhotoUrlHelper.refresh(photoInfo);
                    }
                }

                url = photoInfo.getVideoUrl();
            } else {
                // Without a PhotoInfo, the video comes from the video_url extra.
                url = getIntent().getStringExtra("video_url");
            }

            // width defaults to 0 and is passed to the player as is.
            int width = getIntent().getIntExtra("width", 0);

            // Exits only when there is neither a URL nor a PhotoInfo; a PhotoInfo with an empty
            // video URL still goes to the player.
            if (TextUtils.isEmpty(url) && photoInfo == null) {
                ToastHelper.getInstance().show(this, StringRes.str_play_error);
                finish();
                return;
            }

            videoView.setVideoPath(url);
            videoView.setWidth(width);
            // The activity itself, as a LoadingView, is the player's callback.
            videoView.setmCallback(this);
            videoView.setType(type);
            videoView.restartPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        photoStorage.removeChangeListener(2, storageListener);
    }

    @Override
    public void hideLoading() {
        // Posted to the UI thread so it can be called from any thread; with no PhotoInfo held it
        // shows an error toast and closes, otherwise it does nothing.
        runOnUiThread(() -> {
            if (photoInfo == null) {
                ToastHelper.getInstance().show(this, StringRes.str_play_error);
                finish();
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        showFaceInfo(this);
    }
}
