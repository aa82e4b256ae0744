/*
 * Holds a title row for the list detail view: a mutable, nullable name and a fixed PageInfo that
 * the constructor requires to be non-null.
 */
package com.soldelix.bizalbum.model;

import app.album.database.PageInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ListDetailTitleItem {
    private String name;
    private final PageInfo pageInfo;

    public final String getName() {
        return this.name;
    }

    public final PageInfo getPageInfo() {
        return this.pageInfo;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public ListDetailTitleItem(String name, PageInfo pageInfo) {
        Intrinsics.checkParameterIsNotNull(pageInfo, "pageInfo");
        this.name = name;
        this.pageInfo = pageInfo;
    }

    // Default-argument constructor: bit 1 of mask selects the default name
    public ListDetailTitleItem(String name, PageInfo pageInfo, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask 1 turns the name into an empty string; other bits change nothing.
        this((mask & 1) != 0 ? "" : name, pageInfo);
    }
}
