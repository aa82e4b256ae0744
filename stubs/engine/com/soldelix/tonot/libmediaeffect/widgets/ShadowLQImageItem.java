/* Stand-in for the engine's image widget getters (see StandInWidgets): no face rect. Test scope only. */
package com.soldelix.tonot.libmediaeffect.widgets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LQImageItem.class)
public class ShadowLQImageItem extends ShadowLQWidgetItem {
    @Implementation protected String GetBackground(long h) { return StandInWidgets.node(h).background; }
    @Implementation protected float[] GetFaceRect(long h) { return null; }
}
