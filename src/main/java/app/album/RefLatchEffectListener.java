/*
 * Reports an effect load result through a latch that is read from a shared Ref.ObjectRef only when
 * onLoad runs, so the owner can place or replace the latch after creating the listener. onLoad
 * records success first and then counts down whatever latch the ref holds; export and unload
 * callbacks are ignored.
 */
package app.album;

import com.soldelix.tonot.libmediaeffect.LQEffectControl;

import kotlin.jvm.internal.Ref;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RefLatchEffectListener implements LQEffectControl.EffectListener {
    final AtomicBoolean loaded;
    // Holds the CountDownLatch to release once loading finishes
    final Ref.ObjectRef latchRef;

    RefLatchEffectListener(AtomicBoolean loaded, Ref.ObjectRef latchRef) {
        this.loaded = loaded;
        this.latchRef = latchRef;
    }

    @Override
    public void onLoad(boolean success) {
        this.loaded.set(success);
        // element must hold a CountDownLatch by the time onLoad fires; the cast and countDown rely
        // on it.
        CountDownLatch countDownLatch = (CountDownLatch) this.latchRef.element;
        countDownLatch.countDown();
    }

    @Override
    public void onExportBegin() {
    }

    @Override
    public void onExportEnd(int retCode) {
    }

    @Override
    public void onUnload(boolean success) {
    }
}
