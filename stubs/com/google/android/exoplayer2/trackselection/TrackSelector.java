// Stand-in for ExoPlayer 2.10 (not served here): the selector type ExoPlayerFactory takes.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
