/*
 * Results that the presenter reports back to the picker screen after loading media.
 */
package com.soldelix.libphoto;

import java.util.List;
import java.util.Map;

public interface ChooseImageView {
    void onFoldersLoaded(List<String> folders, Map<String, List<MediaItem>> map);

    void onLoadFail();
}
