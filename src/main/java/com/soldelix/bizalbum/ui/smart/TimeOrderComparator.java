/*
 * Comparator that orders PhotoInfo by descending getTime; loadPhotos sorts the DAO results with
 * its shared instance.
 */
package com.soldelix.bizalbum.ui.smart;

import com.soldelix.bizgroup.storage.PhotoInfo;

import java.util.Comparator;

final class TimeOrderComparator<T> implements Comparator<PhotoInfo> {
    public static final TimeOrderComparator INSTANCE = new TimeOrderComparator();

    private TimeOrderComparator() {
    }

    // Newest first
    @Override
    public final int compare(PhotoInfo o1, PhotoInfo o2) {
        long time2 = o2.getTime();
        long time1 = o1.getTime();
        // Uses direct long comparison, with no subtraction, so large time gaps can't overflow; for
        // times 4 and 8, compare(4, 8) returns 1, which places 8 before 4.
        return time2 < time1 ? -1 : (time2 == time1 ? 0 : 1);
    }
}
