/*
 * Builds a dated display list from one slice of a mixed list of items. It keeps only the PhotoInfo
 * entries whose indexes fall in start..end, sorts them newest first, and puts a formatted date
 * string before the first photo of each day. SmartPresenter.loadRange runs it on an io thread and
 * passes the result to the view.
 */
package com.soldelix.bizalbum.ui.smart;

import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.tonot.common.utils.DateUtils2;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

final class PhotoRangeTask implements Callable<ArrayList<Object>> {
    final List<?> items;
    final int start;
    final int end;

    @Override
    public final ArrayList<Object> call() {
        List<PhotoInfo> list = new ArrayList<>();
        int size = items.size();

        for(int i = 0; i < size; ++i) {
            Object item = items.get(i);
            // Both bounds are inclusive and are checked against indexes in the original list, so
            // date strings and other non-photo entries inside the range are dropped; with start 2
            // and end 5, indexes 2 to 5 are examined.
            if (item instanceof PhotoInfo && start <= i && end >= i) {
                list.add((PhotoInfo) item);
            }
        }

        ArrayList<Object> result = new ArrayList<>();
        long lastTime = 0;
        // Sorting first keeps each day's photos next to each other, so the header check only has
        // to compare against the time of the last header.
        CollectionsKt.sortWith(list, PhotoTimeComparator.INSTANCE);

        // A date header goes before the first photo of each day
        Iterator<? extends PhotoInfo> iterator = list.iterator();
        while(iterator.hasNext()) {
            PhotoInfo info = iterator.next();
            if (!DateUtils2.isSameDay(lastTime, info.getTime())) {
                result.add(DateUtils2.formatChineseDate(info.getTime()));
                lastTime = info.getTime();
            }

            result.add(info);
        }
        return result;
    }

    PhotoRangeTask(List<?> items, int start, int end) {
        this.items = items;
        this.start = start;
        this.end = end;
    }
}
