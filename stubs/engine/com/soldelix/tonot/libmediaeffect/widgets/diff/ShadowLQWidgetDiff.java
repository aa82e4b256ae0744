/* Stand-in for the engine's page diff natives (see StandInWidgets): a diff is the stand-in's JSON. Test scope only. */
package com.soldelix.tonot.libmediaeffect.widgets.diff;

import com.soldelix.tonot.libmediaeffect.widgets.StandInWidgets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LQWidgetDiff.class)
public class ShadowLQWidgetDiff {
    @Implementation
    protected long Create(byte[] diff) {
        StandInWidgets.Diff decoded = diff == null ? null : StandInWidgets.decode(diff);
        return decoded == null ? 0 : StandInWidgets.putDiff(decoded);
    }

    @Implementation
    protected byte[] Encode(long self) {
        StandInWidgets.Diff diff = StandInWidgets.DIFFS.get(self);
        return diff == null ? null : StandInWidgets.encode(diff);
    }

    /** The image widget's resource becomes newValue where it was oldValue. */
    @Implementation
    protected boolean ReplaceImageResID(long self, String item, String oldValue, String newValue) {
        StandInWidgets.Diff diff = StandInWidgets.DIFFS.get(self);
        StandInWidgets.Edit edit = diff == null ? null : diff.items.get(item);
        if (edit == null || !"image".equals(edit.type) || oldValue == null || !oldValue.equals(edit.res)) {
            return false;
        }
        edit.res = newValue;
        return true;
    }

    @Implementation
    protected void Release(long self) {
        StandInWidgets.DIFFS.remove(self);
    }
}
