// Stand-in for ExoPlayer 2.10 (not served here): playback speed (pitch stays 1).
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed) {
        this.speed = speed;
        this.pitch = 1f;
    }
}
