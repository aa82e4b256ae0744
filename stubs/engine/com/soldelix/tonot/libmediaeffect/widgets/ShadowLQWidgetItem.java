/* Stand-in for the engine's widget getters (see StandInWidgets). Test scope only. */
package com.soldelix.tonot.libmediaeffect.widgets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LQWidgetItem.class)
public class ShadowLQWidgetItem {
    @Implementation protected String GetID(long h) { return StandInWidgets.node(h).id; }
    @Implementation protected float GetWidth(long h) { return StandInWidgets.node(h).width; }
    @Implementation protected float GetHeight(long h) { return StandInWidgets.node(h).height; }
    @Implementation protected float GetPosX(long h) { return StandInWidgets.node(h).x; }
    @Implementation protected float GetPosY(long h) { return StandInWidgets.node(h).y; }
    @Implementation protected float GetScaleX(long h) { return 1f; }
    @Implementation protected float GetScaleY(long h) { return 1f; }
    @Implementation protected float GetRotationZ(long h) { return 0f; }
}
