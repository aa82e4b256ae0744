/*
 * Ends a wait on an effect item's download task. Both a successful and a failed load count the
 * shared latch down once and then remove this listener from the item, so a blocked thread wakes
 * either way. No outcome flag is kept, and downloading and unzip-progress callbacks do nothing.
 */
package com.soldelix.bizparent.ui.effect;

import com.soldelix.bizgroup.model.Downloadable;
import com.soldelix.bizgroup.model.EffectItem;

import java.util.concurrent.CountDownLatch;

class EffectItemTaskListener implements Downloadable.OnTaskChangeListener {
    final CountDownLatch latch;
    final EffectItem effectItem;

    EffectItemTaskListener(EffectPreviewPresenter presenter, CountDownLatch latch, EffectItem effectItem) {
        this.latch = latch;
        this.effectItem = effectItem;
    }

    @Override // com.soldelix.bizgroup.model.Downloadable.OnTaskChangeListener
    public void onLoadSuccess() {
        this.latch.countDown();
        this.effectItem.removeOnTaskChangeListener(this);
    }

    @Override // com.soldelix.bizgroup.model.Downloadable.OnTaskChangeListener
    public void onLoadFail() {
        this.latch.countDown();
        // The failure path detaches the same way as success, so a failed load releases the waiter
        // instead of leaving it blocked.
        this.effectItem.removeOnTaskChangeListener(this);
    }

    @Override // com.soldelix.bizgroup.model.Downloadable.OnTaskChangeListener
    public void onDownloading() {
    }

    @Override // com.soldelix.bizgroup.model.Downloadable.OnTaskChangeListener
    public void onZipProgress(int progess) {
    }
}
