package com.soldelix.bizparent.ui.effect;

import com.soldelix.bizgroup.model.EffectPackItem;

import java.util.List;

/**
 * onDownloadResult reports only success or failure, with no item or path.
 */
public interface EffectPackListView {
    void onEffectPacksLoaded(List<EffectPackItem> packs);

    void onLoadStart();

    void onLoadEnd();

    void onLoadError();

    void onDownloadResult(boolean success);
}
