/*
 * Comparator that orders PhotoInfo by getTime, newest first; PhotoRangeTask sorts with its shared
 * instance.
 */
package com.soldelix.bizalbum.ui.smart;

import com.soldelix.bizgroup.storage.PhotoInfo;

import java.util.Comparator;

final class PhotoTimeComparator<T> implements Comparator<PhotoInfo> {
    public static final PhotoTimeComparator INSTANCE = new PhotoTimeComparator();

    private PhotoTimeComparator() {
    }

    // Newest first
    @Override
    public final int compare(PhotoInfo o1, PhotoInfo o2) {
        long time2 = o2.getTime();
        long time1 = o1.getTime();
        // Compares the longs directly, so there is no overflow from subtraction; compare(time 5,
        // time 9) returns 1, which puts 9 first, and equal times give 0.
        return time2 < time1 ? -1 : (time2 == time1 ? 0 : 1);
    }
}
