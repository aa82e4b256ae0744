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
    private static ArrayList<Object> publishItems;
    private static ArrayList<String> previewPaths = new ArrayList<>();
    private static List<String> selectedPaths = new ArrayList<>();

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

    /** The publish records the next album page preview shows before its intent's page, kept apart from the items; that preview takes them. */
    public static void setPublishItems(List<?> list) {
        publishItems = list == null ? null : new ArrayList<>(list);
    }

    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> getPublishItems() {
        return (ArrayList<T>) publishItems;
    }

    /** The chosen ones among the items, handed over beside them. */
    public static void setSelectedPhotos(List<?> list) {
        selectedPhotos = list == null ? null : new ArrayList<>(list);
    }

    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> getSelectedPhotos() {
        return (ArrayList<T>) selectedPhotos;
    }

    /** The paths the preview screen pages through, kept apart from the items. */
    public static ArrayList<String> getPreviewPaths() {
        return previewPaths;
    }

    public static void setPreviewPaths(List<String> paths) {
        previewPaths = paths == null ? new ArrayList<>() : new ArrayList<>(paths);
    }

    /** The paths chosen among them, shared by the chooser and the preview. */
    public static List<String> getSelectedPaths() {
        return selectedPaths;
    }

    public static void setSelectedPaths(ArrayList<String> paths) {
        selectedPaths = paths;
    }
}
