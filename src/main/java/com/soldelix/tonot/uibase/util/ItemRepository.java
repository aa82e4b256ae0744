package com.soldelix.tonot.uibase.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a list of items from one screen to the next without putting it in the intent.
 */
public final class ItemRepository {
    private static ArrayList items;

    private ItemRepository() {
    }

    public static void setItems(List list) {
        items = list == null ? null : new ArrayList(list);
    }

    public static ArrayList getItems() {
        return items;
    }
}
