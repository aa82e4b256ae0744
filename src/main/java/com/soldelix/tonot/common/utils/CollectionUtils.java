/*
 * Turns null collections into empty ones so callers can iterate without checking for null. Most of
 * the list helpers delegate to emptyIfNull, which returns a non-null list as it is rather than
 * copying it. Only toList always builds a new ArrayList.
 */
package com.soldelix.tonot.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Null-safe collection helpers: null counts as empty and comes back as an empty collection.
 */
public final class CollectionUtils {

    /**
     * Marker type for callbacks handed to collection walks.
     */
    public interface Callback {
    }

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> List<T> emptyIfNull(List<T> list) {
        // A null input gets a new mutable ArrayList on every call, so adding to the result never
        // touches a shared instance.
        return list == null ? new ArrayList<>() : list;
    }

    public static <T> List<T> safeList(List<T> list) {
        return emptyIfNull(list);
    }

    public static <T> List<T> toList(Collection<T> collection) {
        // Always copies, so changes to the result never reach the source collection. The element
        // order follows the source's iteration order.
        return collection == null ? new ArrayList<>() : new ArrayList<>(collection);
    }

    public static <T> List<T> nullToEmpty(List<T> list) {
        return emptyIfNull(list);
    }

    public static <T> List<T> nullToEmptyList(List<T> list) {
        return emptyIfNull(list);
    }

    public static <T> Set<T> nullToEmptySet(Set<T> set) {
        return set == null ? new HashSet<>() : set;
    }

    public static <K, V> Map<K, V> nullToEmpty(Map<K, V> map) {
        // A null map becomes a new HashMap. A non-null map is returned unchanged, not copied.
        return map == null ? new HashMap<>() : map;
    }

    public static <K, V> Map<K, V> toSafeMap(Map<K, V> map) {
        return nullToEmpty(map);
    }
}
