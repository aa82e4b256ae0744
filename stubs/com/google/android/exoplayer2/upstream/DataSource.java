// Stand-in for ExoPlayer 2.10 (not served here): the stand-in reads no data, so neither type has members.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
