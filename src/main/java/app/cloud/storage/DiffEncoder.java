/*
 * Adapts the media-effect widget diff library to UpdateDiffMerger. It rebuilds a widget diff from
 * the old widget string and resource paths, swaps the listed image resource ids and returns the
 * encoded diff as a string, or null when the library yields nothing.
 */
package app.cloud.storage;

import com.soldelix.bizgroup.diff.UpdateDiffMerger;
import com.soldelix.bizgroup.model.UpdateDiffItem;
import com.soldelix.tonot.libmediaeffect.LQMediaEffect;
import com.soldelix.tonot.libmediaeffect.widgets.diff.LQWidgetDiff;

import java.util.List;

public class DiffEncoder implements UpdateDiffMerger {

    public DiffEncoder() {
        // Calling a static method makes the JVM initialise LQMediaEffect here; the returned tag is
        // discarded.
        LQMediaEffect.getTAG();
    }

    @Override
    public String mergeDiff(List<UpdateDiffItem> list, String oldWidgetString, String oldResPath,
                            String srcResPath, int AccId) {
        LQWidgetDiff widgetDiff = LQWidgetDiff.GenDiff(oldResPath, AccId, srcResPath,
                oldWidgetString.getBytes());
        if (widgetDiff == null) {
            return null;
        }
        try {
            for (UpdateDiffItem item : list) {
                widgetDiff.replaceImageResID(item.getChildElementId(), item.getOldResId(), item.getResId());
            }
            byte[] diffBytes = widgetDiff.encode();
            if (diffBytes != null) {
                return new String(diffBytes);
            }
        } finally {
            // Runs even when a replacement or encode throws, so the diff is released on every path
            // once it was created.
            widgetDiff.release();
        }
        return null;
    }
}
