/* Stand-in for the engine's text widget getters (see StandInWidgets). Test scope only. */
package com.soldelix.tonot.libmediaeffect.widgets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LQTextItem.class)
public class ShadowLQTextItem extends ShadowLQImageItem {
    @Implementation protected String GetText(long h) { return StandInWidgets.node(h).text; }
    @Implementation protected String GetPlaceHolder(long h) { return StandInWidgets.node(h).placeHolder; }
    @Implementation protected int GetMaxLines(long h) { return StandInWidgets.node(h).maxLines; }
    @Implementation protected int GetMaxLength(long h) { return StandInWidgets.node(h).maxLength; }
}
