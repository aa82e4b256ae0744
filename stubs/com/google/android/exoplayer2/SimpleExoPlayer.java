// Stand-in for ExoPlayer 2.10 (not served here): plays nothing on screen; keeps the player state
// (source, playWhenReady, playback state, speed, position) and reports state changes and errors to
// the listeners on the main thread, as ExoPlayer does. The duration of a local file is read with
// MediaMetadataRetriever; the position is tracked from the clock while playing.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    /** C.TIME_UNSET: the duration is not known. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable endRunnable = this::onEnded;
    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode;
    private float volume = 1f;
    private float speed = 1f;
    private long durationMs = TIME_UNSET;
    private long basePositionMs;
    private long baseRealtimeMs;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        durationMs = TIME_UNSET;
        rebase(0);
        setState(STATE_BUFFERING);
        handler.post(() -> load(mediaSource));
    }

    private void load(MediaSource source) {
        if (source != mediaSource) {
            return;
        }
        Uri uri = source.getUri();
        String scheme = uri.getScheme();
        // An http or https source is never fetched: it turns READY at once with the duration
        // unknown, so its position grows without bound and it never ends, where ExoPlayer loads
        // the stream and learns its length.
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // The file is read on the main thread, where ExoPlayer loads media on its own
                // playback thread.
                retriever.setDataSource(context, uri);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (duration != null) {
                    durationMs = Long.parseLong(duration);
                }
            } catch (RuntimeException e) {
                setState(STATE_IDLE);
                ExoPlaybackException error = new ExoPlaybackException(e);
                for (EventListener listener : listeners) {
                    listener.onPlayerError(error);
                }
                return;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // nothing to free
                }
            }
        }
        setState(STATE_READY);
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        rebase(getCurrentPosition());
        this.playWhenReady = playWhenReady;
        notifyState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        rebase(getCurrentPosition());
        speed = parameters == null ? 1f : parameters.speed;
        scheduleEnd();
    }

    @Override
    public void seekTo(long positionMs) {
        // Seeking reports no buffering: an ended player turns READY at once and other states stay
        // as they are, where ExoPlayer passes through STATE_BUFFERING.
        rebase(positionMs);
        if (playbackState == STATE_ENDED) {
            setState(STATE_READY);
        } else {
            scheduleEnd();
        }
    }

    @Override
    public long getCurrentPosition() {
        long position = basePositionMs;
        if (isPlaying()) {
            position += (long) ((SystemClock.elapsedRealtime() - baseRealtimeMs) * speed);
        }
        if (durationMs == TIME_UNSET || durationMs <= 0 || position < durationMs) {
            return position;
        }
        return isLooping() ? position % durationMs : durationMs;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    public void stop() {
        rebase(getCurrentPosition());
        mediaSource = null;
        setState(STATE_IDLE);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        mediaSource = null;
        playbackState = STATE_IDLE;
    }

    private boolean isPlaying() {
        return playWhenReady && playbackState == STATE_READY;
    }

    private boolean isLooping() {
        return repeatMode != 0 || mediaSource instanceof LoopingMediaSource;
    }

    private void rebase(long positionMs) {
        basePositionMs = positionMs;
        baseRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        if (playbackState == state) {
            return;
        }
        rebase(getCurrentPosition());
        playbackState = state;
        notifyState();
    }

    private void notifyState() {
        scheduleEnd();
        boolean ready = playWhenReady;
        int state = playbackState;
        // Posted like ExoPlayer's own events, so listeners added right after a call still hear it.
        handler.post(() -> {
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(ready, state);
            }
        });
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endRunnable);
        if (isPlaying() && !isLooping() && durationMs != TIME_UNSET && durationMs > 0) {
            long remaining = Math.max(0, durationMs - getCurrentPosition());
            handler.postDelayed(endRunnable, (long) (remaining / speed));
        }
    }

    private void onEnded() {
        rebase(durationMs);
        setState(STATE_ENDED);
    }
}
