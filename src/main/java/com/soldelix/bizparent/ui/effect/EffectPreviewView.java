package com.soldelix.bizparent.ui.effect;

import com.soldelix.bizgroup.model.EffectPackItem;

import java.util.List;

/**
 * Export results arrive with the output path, whether or not it succeeded.
 */
public interface EffectPreviewView {
    void onExportFinish(boolean success, String path);

    void onEffectPacksLoaded(List<EffectPackItem> packs);

    void onLoadStart();

    void onLoadEnd();

    void onLoadError();
}
