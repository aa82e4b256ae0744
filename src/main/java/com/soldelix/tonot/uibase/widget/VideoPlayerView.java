/*
 * A rounded CardView that hosts an ExoPlayer PlayerView, with a speed button and a zoom button
 * that opens a preview route carrying the video URL. preparePlayer builds a new player for the
 * path, seeks to the saved position and applies the speed stored in user settings;
 * stopAndSavePosition records the position and releases the player. Window visibility drives this
 * cycle: showing the window rebuilds the player and hiding it stops playback. The position also
 * survives instance-state saving through SavedState. The type passed to setType picks the look and
 * playback style, and an optional LoadingView receives state changes and errors.
 */
package com.soldelix.tonot.uibase.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import app.cache.user.UserConfigDao;
import app.base.display.AppUtils;
import app.lib.base.res.ColorIds;
import app.res3.DrawableIds;
import app.resource.ids.IdIds;
import app.lib.base.res.LayoutIds;
import app.drawable.ids.StringResources;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.uibase.activity.LoadingView;
import com.winom.olog.b_2;

public class VideoPlayerView extends CardView implements Player.EventListener {
    private SimpleExoPlayer player;
    /**
     * Playback offset in milliseconds used by the seek in the next preparePlayer. It changes only
     * when a player is stopped, when state is restored or when it is reset to 0, not while a video
     * plays.
     */
    private long position = 0L;
    private UserConfigDao settings;
    private PlayerView playerView;
    private TextView speedText;
    private ImageView zoomView;
    private ImageView bottomView;
    private String videoPath;
    private int width;//视频宽度
    private int height;//视频高度
    /**
     * Every label ends in "x", which applySpeed strips before parsing.
     */
    private static final String[] SPEED_OPTIONS = new String[4];
    private LoadingView callback;//视频加载Callback
    /**
     * 1 and 3 give a black view with square corners and no zoom button, 2 gives a muted looping
     * preview without controls, and any other value keeps the default rounded look.
     */
    private int type;//用作区分PlayerView的使用场景

    static {
        SPEED_OPTIONS[0] = "1.0x";
        SPEED_OPTIONS[1] = "1.25x";
        SPEED_OPTIONS[2] = "1.5x";
        SPEED_OPTIONS[3] = "2.0x";
    }

    public VideoPlayerView(Context context) {
        super(context);
        initView();
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        settings = DataCenter.getInstance().getAccountStorage().getSettings();
        inflate(getContext(), LayoutIds.view_video_player, this);
        setMaxCardElevation(0);
        setCardElevation(0);
        this.playerView = findViewById(IdIds.exo_player_view);
        this.speedText = playerView.findViewById(IdIds.speed);
        this.zoomView = playerView.findViewById(IdIds.zoom);
        this.bottomView = playerView.findViewById(IdIds.iv_bottom);
        playerView.setControllerShowTimeoutMs(2000);
        bottomView.setBackgroundResource(DrawableIds.bg_thumbnail_3);
        setRadius(AppUtils.dp2px(3));
        // 3: 播放倍速的配置项
        String speedString = settings.getString(3, "1.0x");
        speedText.setText(speedString);
        speedText.setOnClickListener(v -> showSpeedDialog(v));
        zoomView.setOnClickListener(v -> openPreview(v));

    }

    public void playVideo(String url) {
        this.videoPath = url;
        stopAndSavePosition();
        // The previous video's position is saved by the stop but then discarded, so a new URL
        // always starts from the beginning.
        position = 0L;
        preparePlayer(createDataSourceFactory(getContext()), videoPath);
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Call after setWidth, because setTypeView reads width; when type is 2, setHeight must also
     * come before preparePlayer.
     */
    public void setType(int type) {
        this.type = type;
        setTypeView();
    }

    private void setTypeView() {
        // Without a width the controller is turned off, and nothing in this class turns it back
        // on.
        if (width == 0) {
            playerView.setUseController(false);
        }
        switch (type) {
            case 1:
            case 3: {
                setBackgroundColor(AppUtils.getColor(ColorIds.black));
                bottomView.setBackgroundResource(DrawableIds.bg_thumbnail);
                zoomView.setVisibility(GONE);
                setRadius(0);
                break;
            }
            case 2:
                playerView.setUseController(false);
                setBackground(AppUtils.getDrawable(DrawableIds.bg_000000_round_3));
                bottomView.setBackgroundResource(DrawableIds.bg_thumbnail_3);
                setRadius(AppUtils.dp2px(3));
                break;
            default:
                bottomView.setBackgroundResource(DrawableIds.bg_thumbnail_10);
                // This radius is in raw pixels, unlike the dp-converted radius used in the other
                // cases.
                setRadius(10);
                break;
        }
    }

    public void setmCallback(LoadingView callback) {
        this.callback = callback;
    }

    public void restartPlayback() {
        // Does nothing while the window is hidden; onWindowVisibilityChanged rebuilds the player
        // once the window becomes visible.
        if (getWindowVisibility() == View.VISIBLE) {
            if (player != null) {
                stopAndSavePosition();
            }
            position = 0L;
            preparePlayer(createDataSourceFactory(getContext()), videoPath);
        }
    }

    private DataSource.Factory createDataSourceFactory(Context context) {
        String userAgent = "exoplayer 3.9.0";

        return new DefaultDataSourceFactory(context, userAgent);
    }

    /**
     * Always creates a new player without releasing an existing one, so callers stop the old
     * player first. An empty URI returns early and leaves player unchanged.
     */
    public void preparePlayer(DataSource.Factory dataSourceFactory, String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return;
        }
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector);
        player.setRepeatMode(0);
        playerView.setPlayer(player);
        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(uriString));
        if (type == 2) {
            //根据视频宽高选择缩放模式
            playerView.setResizeMode(width <= height ? 1 : 2);
            player.setVolume(0f);
            // In this case the video is muted and repeats endlessly.
            LoopingMediaSource mergedSource = new LoopingMediaSource(mediaSource);
            player.prepare(mergedSource);
        } else {
            player.prepare(mediaSource);
        }
        player.setPlayWhenReady(true);
        // Network URLs, including https, get buffering indicator mode 1; local paths get mode 0.
        if (uriString.startsWith("http")) {
            playerView.setShowBuffering(1);
        } else {
            playerView.setShowBuffering(0);
        }
        // Seeking after prepare resumes from the saved position, which is 0 after playVideo or
        // restartPlayback.
        player.seekTo(position);
        player.addListener(this);
        // With no default here, an unset speed falls through to the 1.0 default in applySpeed.
        String speedString = settings.getString(3, "");
        applySpeed(speedString);
    }

    private void showSpeedDialog(View v) {
        if (player == null) {
            return;
        }
        // AlertDialog needs an Activity context; with any other context the click does nothing.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("选择倍速");
        builder.setItems(SPEED_OPTIONS, (dialog, which) -> {
            dialog.dismiss();
            String speedString = SPEED_OPTIONS[which];
            // Storing the label makes it the speed for every player prepared later with these
            // settings.
            settings.setString(3, speedString);
            speedText.setText(speedString);
            applySpeed(speedString);
        });
        builder.setNegativeButton(StringResources.str_cancel, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    private void openPreview(View v) {
        // open the video preview page
        Context context = v.getContext();
        ARouter.getInstance().build("/appcommon/previewVideo").withString("video_url", videoPath).navigation(context);

    }

    private void applySpeed(String speedString) {
        float speed = 1.0f;
        if (!TextUtils.isEmpty(speedString)) {
            try {
                // "1.25x" loses its last character and parses as 1.25. A malformed label throws
                // NumberFormatException, a subclass of IllegalArgumentException, so speed stays
                // 1.0.
                speed = Float.parseFloat(speedString.substring(0, speedString.length() - 1));
            } catch (IllegalArgumentException e) {
                b_2.b("VideoPlayerView", "Parse Speed Fail: " + speedString);
            }
        }
        player.setPlaybackParameters(new PlaybackParameters(speed));
    }

    private void releasePlayer() {
        if (player != null) {
            // Unlike stopAndSavePosition, this neither records the position nor removes the
            // listener.
            player.release();
            player = null;
        }
    }

    public void stopAndSavePosition() {
        if (player != null) {
            // Read before the release so the next preparePlayer can resume from here.
            position = player.getCurrentPosition();
            player.removeListener(this);
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlayer();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        if (state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            position = ss.position;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Stores the position from the last stop, not the live playback position.
        SavedState ss = new SavedState(super.onSaveInstanceState(), position);
        return ss;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Becoming visible with a path rebuilds the player at the saved position; hiding stops it
        // and records where it was.
        if (visibility == View.VISIBLE) {
            if (!TextUtils.isEmpty(videoPath)) {
                stopAndSavePosition();
                preparePlayer(createDataSourceFactory(getContext()), videoPath);
            }
        } else {
            stopAndSavePosition();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        b_2.b("VideoPlayerView", "onPlayerError", error);
        if (callback != null) {
            callback.hideLoading();
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (callback != null) {
            // Passes the raw ExoPlayer playback-state constant to the callback.
            callback.setProgress(playbackState);
        }
    }

    /**
     * Carries position across instance-state save and restore. It is written after the superclass
     * state and read back in the same order.
     */
    static class SavedState extends View.BaseSavedState {
        long position;

        public SavedState(Parcelable source, long playbackPosition) {
            super(source);
            this.position = playbackPosition;
        }

        public SavedState(Parcel in, long position) {
            super(in);
            this.position = position;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeLong(position);
        }

        public static final Creator<SavedState> CREATOR
                = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                SavedState state = new SavedState(in, 0L);
                // read back the position written by writeToParcel
                state.position = in.readLong();
                return state;
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
