/*
 * Provides one shared, stateless comparator that autoApply passes to sortWith for each user's
 * scored photo list.
 */
package com.soldelix.bizalbum.ui.speedyedit;

import com.soldelix.bizgroup.storage.PhotoInfo;

import kotlin.Pair;

import java.util.Comparator;

// Orders scored photos by descending score
final class PhotoScoreComparator<T> implements Comparator<Pair<Float, ? extends PhotoInfo>> {
    public static final PhotoScoreComparator INSTANCE = new PhotoScoreComparator<>();

    @Override
    public final int compare(Pair<Float, ? extends PhotoInfo> first, Pair<Float, ? extends PhotoInfo> second) {
        // Arguments are swapped. For scores 0.9 and 0.4, Float.compare(0.4, 0.9) is below zero, so
        // 0.9 sorts first.
        return Float.compare(second.getFirst(), first.getFirst());
    }
}
