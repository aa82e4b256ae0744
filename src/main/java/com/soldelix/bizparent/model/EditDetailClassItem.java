package com.soldelix.bizparent.model;

/**
 * A class choice in filter lists: its shown name and its class id (null or "all" for all classes).
 */
public class EditDetailClassItem {
    private final String name;
    private final String id;

    public EditDetailClassItem(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
