/*
 * Reports a scene load result to a waiting thread: onLoad stores the success flag first, then
 * counts the latch down, so the released waiter reads the final value; other events are ignored.
 */
package com.soldelix.bizalbum.ui.singleedit

import com.soldelix.tonot.libmediaeffect.LQEffectControl
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

class SceneLoadListener(private val loaded: AtomicBoolean, private val latch: CountDownLatch) : LQEffectControl.EffectListener {
    override fun onLoad(b: Boolean) {
        loaded.set(b)
        latch.countDown()
    }

    override fun onUnload(b: Boolean) {}
    override fun onExportBegin() {}
    override fun onExportEnd(i: Int) {}
}
