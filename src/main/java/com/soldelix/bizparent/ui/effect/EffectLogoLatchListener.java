/*
 * Releases a thread waiting on an effect logo item's download task. On both load success and load
 * failure, the shared latch is counted down and the listener removes itself from the logo item.
 * The result is therefore only "finished", not whether it worked. Downloading and unzip-progress
 * callbacks are ignored.
 */
package com.soldelix.bizparent.ui.effect;

import com.soldelix.bizgroup.model.Downloadable;
import com.soldelix.bizgroup.model.EffectLogoItem;

import java.util.concurrent.CountDownLatch;

class EffectLogoLatchListener implements Downloadable.OnTaskChangeListener {
    final CountDownLatch latch;
    final EffectLogoItem effectLogoItem;

    EffectLogoLatchListener(EffectPreviewPresenter presenter, CountDownLatch latch, EffectLogoItem effectLogoItem) {
        this.latch = latch;
        this.effectLogoItem = effectLogoItem;
    }

    @Override // com.soldelix.bizgroup.model.Downloadable.OnTaskChangeListener
    public void onLoadSuccess() {
        this.latch.countDown();
        // Removing the listener after counting down keeps this logo item from reaching the latch
        // through it again.
        this.effectLogoItem.removeOnTaskChangeListener(this);
    }

    @Override // com.soldelix.bizgroup.model.Downloadable.OnTaskChangeListener
    public void onLoadFail() {
        this.latch.countDown();
        this.effectLogoItem.removeOnTaskChangeListener(this);
    }

    @Override // com.soldelix.bizgroup.model.Downloadable.OnTaskChangeListener
    public void onDownloading() {
    }

    @Override // com.soldelix.bizgroup.model.Downloadable.OnTaskChangeListener
    public void onZipProgress(int progess) {
    }
}
