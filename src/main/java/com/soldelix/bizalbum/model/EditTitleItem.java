/*
 * Pairs a PageInfo with an optional title for editing a page title. The constructor throws if
 * pageInfo is null, while title may be null unless bit 1 of the mask replaces it with an empty
 * string.
 */
package com.soldelix.bizalbum.model;

import app.album.database.PageInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EditTitleItem {
    private final PageInfo pageInfo;
    private final String title;

    public final PageInfo getPageInfo() {
        return this.pageInfo;
    }

    public final String getTitle() {
        return this.title;
    }

    public EditTitleItem(String title, PageInfo pageInfo) {
        Intrinsics.checkParameterIsNotNull(pageInfo, "pageInfo");
        this.title = title;
        this.pageInfo = pageInfo;
    }

    // Default-argument constructor: bit 1 of mask selects the default title
    public EditTitleItem(String title, PageInfo pageInfo, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? "" : title, pageInfo);
    }
}
