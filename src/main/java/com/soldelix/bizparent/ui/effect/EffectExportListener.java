/*
 * Receives an effect control's callbacks during an export and returns the outcome through two
 * objects it shares with its creator: an AtomicBoolean for the result and a CountDownLatch that a
 * waiting thread blocks on. Only the export-end callback does anything; load, unload and
 * export-begin are left empty.
 */
package com.soldelix.bizparent.ui.effect;

import com.soldelix.tonot.libmediaeffect.LQEffectControl;
import com.winom.olog.b_2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

class EffectExportListener implements LQEffectControl.EffectListener {
    final EffectPreviewPresenter presenter;
    final String path;
    final AtomicBoolean success;
    final CountDownLatch latch;

    EffectExportListener(EffectPreviewPresenter presenter, String path, AtomicBoolean success, CountDownLatch latch) {
        this.presenter = presenter;
        this.path = path;
        this.success = success;
        this.latch = latch;
    }

    @Override // com.soldelix.tonot.libmediaeffect.LQEffectControl.EffectListener
    public void onLoad(boolean success) {
    }

    @Override // com.soldelix.tonot.libmediaeffect.LQEffectControl.EffectListener
    public void onUnload(boolean success) {
    }

    @Override // com.soldelix.tonot.libmediaeffect.LQEffectControl.EffectListener
    public void onExportBegin() {
    }

    @Override // com.soldelix.tonot.libmediaeffect.LQEffectControl.EffectListener
    public void onExportEnd(int result) {
        b_2.c("EffectPreviewPresenter", "export finish: " + result + " path: " + this.path);
        // Only a result code of 0 stores true; any other code stores false.
        this.success.set(result == 0);
        this.presenter.effectSurface.unLoadEffect(this);
        this.presenter.effectSurface.stop();
        // The count-down comes last, so a thread released by the latch already sees the flag set
        // and the surface stopped.
        this.latch.countDown();
    }
}
