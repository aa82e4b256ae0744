/*
 * Orders items by ascending tip state with Integer.compare. The single shared instance is what
 * WaitCommitPresenter passes to its sort.
 */
package com.soldelix.bizalbum.ui.albumcommit.fragment;

import com.soldelix.bizalbum.model.WaitCommitDataItem;

import java.util.Comparator;

final class TipStateComparator<T> implements Comparator<WaitCommitDataItem> {
    public static final TipStateComparator instance = new TipStateComparator<>();

    TipStateComparator() {
    }

    @Override
    public final int compare(WaitCommitDataItem waitCommitDataItem, WaitCommitDataItem waitCommitDataItem2) {
        return Integer.compare(waitCommitDataItem.getTipState(), waitCommitDataItem2.getTipState());
    }
}
