/*
 * Callback for list changes: a full refresh of the items, or one index inserted or removed.
 */
package com.soldelix.appcommon.ui.clear;

import java.util.List;

public interface ClearCallback {
    void onDataUpdated(List<Object> items);

    void onItemInserted(int index);

    void onItemRemoved(int index);
}
