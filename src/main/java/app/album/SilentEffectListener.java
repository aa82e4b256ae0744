/*
 * Implements every effect listener callback as a no-op, for places that must pass a listener but
 * ignore load, export and unload events.
 */
package app.album;

import com.soldelix.tonot.libmediaeffect.LQEffectControl;

public final class SilentEffectListener implements LQEffectControl.EffectListener {
    SilentEffectListener() {
    }

    @Override
    public void onLoad(boolean success) {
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
