/*
 * Carries the data needed to edit one page's text: order, sheet, album and user identifiers, the
 * PageInfo, its element relations, a title and a user name. The main constructor throws at once on
 * null for every argument except title and userName, and so do all setters except those two, which
 * makes title and userName the only nullable fields. The mask constructor fills omitted arguments
 * with empty strings or a new empty list before delegating, so the main constructor's checks still
 * run on the result.
 */
package com.soldelix.bizalbum.model;

import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class EditTextItem {
    private String albumId;
    /**
     * Stored by reference: the getter hands back this same list, so changes a caller makes to it
     * are seen here.
     */
    private List<ElementRelationInfo> elementRelationInfos;
    /**
     * The only field without a setter, so it stays as the constructor set it.
     */
    private final String orderId;
    private PageInfo pageInfo;
    private String sheetId;
    private String title;
    private String userId;
    private String userName;

    public EditTextItem(String title, String orderId, String sheetId, String albumId, String userId, PageInfo pageInfo, List<ElementRelationInfo> elementRelationInfos, String userName) {
        Intrinsics.checkParameterIsNotNull(orderId, "orderId");
        Intrinsics.checkParameterIsNotNull(sheetId, "sheetId");
        Intrinsics.checkParameterIsNotNull(albumId, "albumId");
        Intrinsics.checkParameterIsNotNull(userId, "userId");
        Intrinsics.checkParameterIsNotNull(pageInfo, "pageInfo");
        Intrinsics.checkParameterIsNotNull(elementRelationInfos, "elementRelationInfos");
        this.title = title;
        this.orderId = orderId;
        this.sheetId = sheetId;
        this.albumId = albumId;
        this.userId = userId;
        this.pageInfo = pageInfo;
        this.elementRelationInfos = elementRelationInfos;
        this.userName = userName;
    }

    public final String getAlbumId() {
        return this.albumId;
    }

    public final List<ElementRelationInfo> getElementRelationInfos() {
        return this.elementRelationInfos;
    }

    public final String getOrderId() {
        return this.orderId;
    }

    public final PageInfo getPageInfo() {
        return this.pageInfo;
    }

    public final String getSheetId() {
        return this.sheetId;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final void setAlbumId(String albumId) {
        // The "<set-?>" name is what appears in the exception message when null is passed.
        Intrinsics.checkParameterIsNotNull(albumId, "<set-?>");
        this.albumId = albumId;
    }

    public final void setElementRelationInfos(List<ElementRelationInfo> elementRelationInfos) {
        Intrinsics.checkParameterIsNotNull(elementRelationInfos, "<set-?>");
        this.elementRelationInfos = elementRelationInfos;
    }

    public final void setPageInfo(PageInfo pageInfo) {
        Intrinsics.checkParameterIsNotNull(pageInfo, "<set-?>");
        this.pageInfo = pageInfo;
    }

    public final void setSheetId(String sheetId) {
        Intrinsics.checkParameterIsNotNull(sheetId, "<set-?>");
        this.sheetId = sheetId;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setUserId(String userId) {
        Intrinsics.checkParameterIsNotNull(userId, "<set-?>");
        this.userId = userId;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    // Default-argument constructor: each set bit in mask replaces the matching argument with its default
    public EditTextItem(String title, String orderId, String sheetId, String albumId, String userId, PageInfo pageInfo, List elementRelationInfos, String userName, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bits 2 (orderId) and 32 (pageInfo) are never tested, so those two must always be given
        // and must pass the null checks. Example: mask 5 sets bits 1 and 4, giving an empty title
        // and an empty sheetId. Mask 64 swaps in a fresh ArrayList for the passed list.
        this((mask & 1) != 0 ? "" : title, orderId, (mask & 4) != 0 ? "" : sheetId, (mask & 8) != 0 ? "" : albumId, (mask & 16) != 0 ? "" : userId, pageInfo, (mask & 64) != 0 ? new ArrayList() : elementRelationInfos, (mask & 128) != 0 ? "" : userName);
    }
}
