package com.soldelix.tonot.uibase.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the paths to preview, and the paths chosen among them, from screen to screen without
 * putting them in the intent.
 */
public final class ItemRepository {
    private static ArrayList<String> previewPaths = new ArrayList<>();
    private static List<String> selectedPaths = new ArrayList<>();

    private ItemRepository() {
    }

    public static ArrayList<String> getPreviewPaths() {
        return previewPaths;
    }

    public static List<String> getSelectedPaths() {
        return selectedPaths;
    }

    public static void setSelectedPaths(ArrayList<String> paths) {
        selectedPaths = paths;
    }
}
