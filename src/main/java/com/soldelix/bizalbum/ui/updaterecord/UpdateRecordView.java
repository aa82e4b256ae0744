/*
 * Callbacks for showing loaded history, a load failure and an apply's success or failure.
 */
package com.soldelix.bizalbum.ui.updaterecord;

import com.soldelix.bizalbum.model.HistoryItem;

import java.util.List;

public interface UpdateRecordView {
    void onApplyFailed();

    void onApplySucceeded();

    void onLoadFailed();

    void showHistory(List<HistoryItem> list);
}
