/*
 * Screen callbacks for showing an export outcome with its path, effect packs, loading and empty
 * states.
 */
package com.soldelix.bizparent.ui.effect;

import com.soldelix.bizgroup.model.EffectPackItem;

import java.util.List;

public interface EffectPreviewView {
    void showExportResult(boolean success, String path);

    void showEffectPacks(List<EffectPackItem> packs);

    void showLoading();

    void hideLoading();

    void showEmpty();
}
