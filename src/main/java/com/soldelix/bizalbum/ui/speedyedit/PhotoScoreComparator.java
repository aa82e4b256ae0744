package com.soldelix.bizalbum.ui.speedyedit;

import com.soldelix.bizgroup.storage.PhotoInfo;

import g.e_2;

import java.util.Comparator;

// Orders scored photos by descending score
final class PhotoScoreComparator<T> implements Comparator<e_2<Float, ? extends PhotoInfo>> {
    public static final PhotoScoreComparator INSTANCE = new PhotoScoreComparator<>();

    @Override
    public final int compare(e_2<Float, ? extends PhotoInfo> first, e_2<Float, ? extends PhotoInfo> second) {
        // The arguments are swapped to get descending order. Float.compare puts NaN scores first.
        return Float.compare(second.c(), first.c());
    }
}
