/*
 * Ignores every effect event, so it can be passed where a listener is required but its results are
 * not used.
 */
package com.soldelix.bizalbum.ui.singleedit

import com.soldelix.tonot.libmediaeffect.LQEffectControl

class EffectListenerStub : LQEffectControl.EffectListener {
    override fun onLoad(b: Boolean) {}
    override fun onUnload(b: Boolean) {}
    override fun onExportBegin() {}
    override fun onExportEnd(i: Int) {}
}
