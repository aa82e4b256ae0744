// Stand-in for ExoPlayer 2.10 (not served here): only the Factory type is used; no tracks are selected.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
