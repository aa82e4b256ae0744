package com.soldelix.bizparent.ui.effect;

import com.soldelix.bizgroup.model.EffectPackItem;

import java.util.List;

/**
 * onSaveResult reports only success or failure, with no item or path.
 */
public interface EffectPackListView {
    void showEffectPacks(List<EffectPackItem> packs);

    void showLoading();

    void showLoading(boolean show);

    void hideLoading();

    void showEmpty();

    void onSaveResult(boolean success);
}
