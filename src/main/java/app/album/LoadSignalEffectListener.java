/*
 * Signals completion of an effect load: onLoad records whether it succeeded in the shared flag,
 * then releases the latch so a thread blocked on it can proceed. Export and unload callbacks do
 * nothing.
 */
package app.album;

import com.soldelix.tonot.libmediaeffect.LQEffectControl;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LoadSignalEffectListener implements LQEffectControl.EffectListener {
    final AtomicBoolean loaded;
    final CountDownLatch latch;

    LoadSignalEffectListener(AtomicBoolean loaded, CountDownLatch latch) {
        this.loaded = loaded;
        this.latch = latch;
    }

    @Override
    public void onLoad(boolean success) {
        // The flag must be set before countDown; otherwise a released waiter could read the old
        // value.
        this.loaded.set(success);
        this.latch.countDown();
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
