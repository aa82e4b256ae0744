/*
 * Stand-in for the effect engine's native pack reader (see ShadowLQMediaEffect): the files of the
 * pack the context has loaded. Test scope only.
 */
package com.soldelix.tonot.libmediaeffect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LQEffectPackage.class)
public class ShadowLQEffectPackage {
    @Implementation
    protected static byte[] GetEffectParams(long context) {
        return ShadowLQMediaEffect.read(context, "params.json");
    }

    @Implementation
    protected static byte[] GetImageRes(long context, String name, String md5) {
        // name is the Lottie asset's folder ("images/"), md5 its file name.
        return ShadowLQMediaEffect.read(context, (name == null ? "" : name) + md5);
    }

    @Implementation
    protected static byte[] GetEffectConfig(long context) {
        return ShadowLQMediaEffect.read(context, "config.json");
    }

    @Implementation
    protected static void SetVolume(long context, float volume) {
    }
}
