package com.soldelix.tonot.uibase.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a list of items from one screen to the next one it opens, instead of the intent. The list
 * is kept until the next one is set.
 */
public final class ItemRepository {
    private static ArrayList<Object> items;
    private static ArrayList<Object> selectedPhotos;
    private static ArrayList<String> previewPaths;

    private ItemRepository() {
    }

    public static void setItems(List<?> list) {
        items = list == null ? null : new ArrayList<>(list);
    }

    /** The items last set, or null when none were. */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> getItems() {
        return (ArrayList<T>) items;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getFeatureItems() {
        return (List<T>) items;
    }

    /** The chosen ones among the items, handed over beside them. */
    public static void setSelectedPhotos(List<?> list) {
        selectedPhotos = list == null ? null : new ArrayList<>(list);
    }

    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> getSelectedPhotos() {
        return (ArrayList<T>) selectedPhotos;
    /** The items last set, read as the picker's chosen paths; an empty list when none were set. */
    @SuppressWarnings("unchecked")
    public static ArrayList<String> getSelectedPaths() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return (ArrayList<String>) (ArrayList<?>) items;
    }

    /** The paths the preview screen pages through, kept apart from the items. */
    public static void setPreviewPaths(List<String> paths) {
        previewPaths = paths == null ? null : new ArrayList<>(paths);
    }
}
