/* Stand-in for the engine's layout inflater natives (see StandInWidgets). Test scope only. */
package com.soldelix.tonot.libmediaeffect.widgets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LQImageGroupInflater.class)
public class ShadowLQImageGroupInflater {
    @Implementation
    protected static LQImageGroup Inflate(String atlas) {
        StandInWidgets.Node root = StandInWidgets.readLayout(atlas);
        return root == null ? null : StandInWidgets.build(root);
    }

    /** A diff inflates to a group holding one item per edited widget: a text item carries its text, an image item its resource as background. */
    @Implementation
    public static LQImageGroup InflateDiff(long context) {
        StandInWidgets.Diff diff = StandInWidgets.DIFFS.get(context);
        if (diff == null) {
            return null;
        }
        StandInWidgets.Node root = new StandInWidgets.Node();
        for (java.util.Map.Entry<String, StandInWidgets.Edit> entry : diff.items.entrySet()) {
            StandInWidgets.Node node = new StandInWidgets.Node();
            node.id = entry.getKey();
            node.type = entry.getValue().type;
            node.text = entry.getValue().text == null ? "" : entry.getValue().text;
            node.background = entry.getValue().res == null ? "" : entry.getValue().res;
            root.items.add(node);
        }
        return StandInWidgets.build(root);
    }
}
