package com.soldelix.bizalbum.model;

/**
 * One row of the resource/retain choice: its text and the choice type it stands for.
 */
public final class ResourceOrRetainItem {
    private final String title;
    private final int type;

    public ResourceOrRetainItem(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public final String getTitle() {
        return title;
    }

    public final int getType() {
        return type;
    }
}
