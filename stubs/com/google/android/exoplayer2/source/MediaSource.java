// Stand-in for ExoPlayer 2.10 (not served here): a playable source; here it only carries the uri.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();
}
