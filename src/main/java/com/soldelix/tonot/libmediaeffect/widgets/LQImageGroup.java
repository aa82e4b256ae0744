/*
 * A widget item that owns child items and searches them by id.
 */
package com.soldelix.tonot.libmediaeffect.widgets;

import java.util.ArrayList;

public class LQImageGroup extends LQImageItem {

    private ArrayList<LQImageItem> mSubItems = new ArrayList<>();

    LQImageGroup(long handle) {
        super(handle);
    }

    @Override
    void addSubItem(LQImageItem item) {
        mSubItems.add(item);
    }

    /**
     * Depth-first: each child's own id is checked, then its subtree, so the first match in
     * insertion order wins; null if nothing matches.
     */
    @Override
    public LQImageItem findItem(String id) {
        for (LQImageItem item : mSubItems) {
            if (item.mId.compareTo(id) == 0)
                return item;
            LQImageItem found = item.findItem(id);
            if (found != null)
                return found;
        }
        return null;
    }
}
