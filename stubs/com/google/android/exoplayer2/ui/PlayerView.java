// Stand-in for ExoPlayer 2.10 (not served here): a plain FrameLayout holding the player and the
// display settings it is given; it draws no video. Of the controller it keeps the time bar's texts,
// the player's position and duration as ExoPlayer writes them (00:05), shown while the controller
// is in use and a player is set, and updated as the position passes each second.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;

import java.util.Locale;

public class PlayerView extends FrameLayout {
    private final LinearLayout timeBar = new LinearLayout(getContext());
    private final TextView positionText = new TextView(getContext());
    private final TextView durationText = new TextView(getContext());
    private final Runnable updateProgress = this::updateProgress;
    private final Player.EventListener listener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateProgress();
        }
    };
    private Player player;
    private boolean useController = true;
    private int controllerShowTimeoutMs;
    private int resizeMode;
    private int showBuffering;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        positionText.setTextColor(Color.WHITE);
        durationText.setTextColor(Color.WHITE);
        durationText.setPadding(16, 0, 0, 0);
        timeBar.addView(positionText);
        timeBar.addView(durationText);
        timeBar.setPadding(16, 16, 16, 16);
        addView(timeBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        updateProgress();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // over the views a layout puts in the player's frame, as ExoPlayer's controller is
        timeBar.bringToFront();
    }

    public void setPlayer(Player player) {
        if (this.player != null) {
            this.player.removeListener(listener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(listener);
        }
        updateProgress();
    }

    public Player getPlayer() {
        return player;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        updateProgress();
    }

    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public void setShowBuffering(int showBuffering) {
        this.showBuffering = showBuffering;
    }

    private void updateProgress() {
        removeCallbacks(updateProgress);
        boolean shown = useController && player != null;
        timeBar.setVisibility(shown ? VISIBLE : GONE);
        if (!shown) {
            return;
        }
        long position = player.getCurrentPosition();
        positionText.setText(time(position));
        durationText.setText(time(player.getDuration()));
        int state = player.getPlaybackState();
        if (state != Player.STATE_IDLE && state != Player.STATE_ENDED) {
            postDelayed(updateProgress, 1000 - position % 1000);
        }
    }

    /** ExoPlayer's Util.getStringForTime: rounded to the second; an unknown time is 0. */
    private static String time(long ms) {
        long seconds = ms < 0 ? 0 : (ms + 500) / 1000;
        return seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
