/*
 * Orders history items by time, newest first, by comparing the second item's time with the
 * first's.
 */
package com.soldelix.bizalbum.ui.updaterecord;

import com.soldelix.bizalbum.model.HistoryItem;

import java.util.Comparator;

final class TimeComparator<T> implements Comparator<HistoryItem> {
    public static final TimeComparator INSTANCE = new TimeComparator();

    TimeComparator() {
    }

    @Override
    public final int compare(HistoryItem historyItem, HistoryItem historyItem2) {
        long time = historyItem2.getTime();
        long time2 = historyItem.getTime();
        // Times 5 and 9 give 1, so 9 sorts first.
        return time < time2 ? -1 : time == time2 ? 0 : 1;
    }
}
