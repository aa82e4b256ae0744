/*
 * Bundles one page of a list-style detail view: sheet, order, album and user identifiers, an
 * optional page name, the page's element relations and its PageInfo. Only pageInfo can change
 * after construction, through a setter that rejects null. The other fields are fixed, and the
 * constructor checks all of them for null except pageName.
 */
package com.soldelix.bizalbum.model;

import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ListDetailItem {
    private final String albumId;
    /**
     * Kept as the caller's own ArrayList and returned as is, so edits made through the getter
     * change this item's contents even though the field is final.
     */
    private final ArrayList<ElementRelationInfo> elementRelationInfos;
    private final String orderId;
    private PageInfo pageInfo;
    private final String pageName;
    private final String sheetId;
    private final String userId;

    public final String getAlbumId() {
        return this.albumId;
    }

    public final ArrayList<ElementRelationInfo> getElementRelationInfos() {
        return this.elementRelationInfos;
    }

    public final String getOrderId() {
        return this.orderId;
    }

    public final PageInfo getPageInfo() {
        return this.pageInfo;
    }

    public final String getPageName() {
        return this.pageName;
    }

    public final String getSheetId() {
        return this.sheetId;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setPageInfo(PageInfo pageInfo) {
        Intrinsics.checkParameterIsNotNull(pageInfo, "<set-?>");
        this.pageInfo = pageInfo;
    }

    public ListDetailItem(String sheetId, String pageName, String orderId, String albumId, String userId, ArrayList<ElementRelationInfo> elementRelationInfos, PageInfo pageInfo) {
        Intrinsics.checkParameterIsNotNull(sheetId, "sheetId");
        Intrinsics.checkParameterIsNotNull(orderId, "orderId");
        Intrinsics.checkParameterIsNotNull(albumId, "albumId");
        Intrinsics.checkParameterIsNotNull(userId, "userId");
        Intrinsics.checkParameterIsNotNull(elementRelationInfos, "elementRelationInfos");
        Intrinsics.checkParameterIsNotNull(pageInfo, "pageInfo");
        this.sheetId = sheetId;
        this.pageName = pageName;
        this.orderId = orderId;
        this.albumId = albumId;
        this.userId = userId;
        this.elementRelationInfos = elementRelationInfos;
        this.pageInfo = pageInfo;
    }

    // Default-argument constructor: each set bit in mask replaces the matching argument with its default
    public ListDetailItem(String sheetId, String pageName, String orderId, String albumId, String userId, ArrayList elementRelationInfos, PageInfo pageInfo, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bits 4 (orderId), 32 (list) and 64 (pageInfo) are not tested, so those arguments are
        // always taken as passed. Example: mask 24 sets bits 8 and 16, so albumId and userId
        // become empty strings.
        this((mask & 1) != 0 ? "" : sheetId, (mask & 2) != 0 ? "" : pageName, orderId, (mask & 8) != 0 ? "" : albumId, (mask & 16) != 0 ? "" : userId, elementRelationInfos, pageInfo);
    }
}
