/*
 * Describes one request for an album element's bitmap: order, album, sheet, page and child ids,
 * optional element ids, target size, display options and the ImageView to fill. The view is held
 * through a WeakReference, so a pending request does not keep a discarded view alive, and getView
 * returns null once the view is collected. getCacheKey builds a hashed key from the diff value
 * plus every id and size, fetching the diff from the page-relation DAO on first use unless setDiff
 * already supplied it. The listener and Bitmap callback are only stored and returned here.
 */
package app.album;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.album.database.AlbumDatabaseManager;
import app.image.request.DisplayOptions2;
import com.soldelix.tonot.common.utils.HashUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.lang.ref.WeakReference;
import java.util.Objects;

public final class AlbumImageRequest {
    private final String orderId;
    private final String albumId;
    private final String sheetId;
    private final String pageId;
    private final String childId;
    private final String elementId;
    private final String childElementId;
    private final AlbumImageListener listener;
    private final int reqWidth;
    private final int reqHeight;
    private final DisplayOptions2 imageType;
    private final WeakReference<ImageView> viewRef;
    /**
     * Computed once by getCacheKey and then reused; a later setDiff does not change a key that
     * already exists.
     */
    private String cacheKey;
    private Function1<? super Bitmap, Unit> callback;
    private String diff;

    /**
     * True once diff has been set, by setDiff or by the DAO lookup, so the database is queried at
     * most once even when the lookup returns null.
     */
    private boolean keyLoaded;


    public interface AlbumImageListener {
        void onLoaded();

        void onFailed();
    }

    public AlbumImageRequest(ImageView view, String orderId, String albumId, String sheetId, String pageId,
                             String childId, String elementId, String childElementId,
                             AlbumImageListener listener, int reqWidth, int reqHeight, DisplayOptions2 imageType) {
        // Only these five ids are required; elementId, childElementId, listener, imageType and
        // view may be null, and a null id is appended to the key as the text "null".
        Objects.requireNonNull(orderId, "orderId");
        Objects.requireNonNull(albumId, "albumId");
        Objects.requireNonNull(sheetId, "sheetId");
        Objects.requireNonNull(pageId, "pageId");
        Objects.requireNonNull(childId, "childId");
        this.orderId = orderId;
        this.albumId = albumId;
        this.sheetId = sheetId;
        this.pageId = pageId;
        this.childId = childId;
        this.elementId = elementId;
        this.childElementId = childElementId;
        this.listener = listener;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.imageType = imageType;

        viewRef = new WeakReference<>(view);
    }

    public final String getCacheKey() {
        if (cacheKey == null) {
            StringBuilder keyBuilder = new StringBuilder();
            // Skipped when setDiff ran first, so a caller that already knows the diff avoids the
            // DAO query; otherwise the query runs on the calling thread.
            if (!keyLoaded) {
                setDiff(AlbumDatabaseManager.instance.getPageRelationDao().getDiff(orderId, childId, albumId, sheetId, pageId));
                keyLoaded = true;
            }
            // The diff is part of the key, so two requests with identical ids and sizes get
            // different keys when their diff values differ.
            keyBuilder.append(diff);
            keyBuilder.append(orderId);
            keyBuilder.append(albumId);
            keyBuilder.append(sheetId);
            keyBuilder.append(pageId);
            keyBuilder.append(childId);
            keyBuilder.append(elementId);
            keyBuilder.append(childElementId);
            keyBuilder.append(reqWidth);
            keyBuilder.append(reqHeight);
            cacheKey = HashUtils.digest(keyBuilder.toString());
        }
        return cacheKey;
    }

    public final void setCallback(Function1<? super Bitmap, Unit> callback) {
        this.callback = callback;
    }

    public final DisplayOptions2 getImageType() {
        return imageType;
    }

    public final AlbumImageListener getListener() {
        return listener;
    }

    public final Function1<Bitmap, Unit> getCallback() {
        // The stored callback accepts Bitmap or any supertype, so narrowing it to
        // Function1<Bitmap, Unit> only changes the static type.
        return (Function1<Bitmap, Unit>) callback;
    }

    public final ImageView getView() {
        // Returns null both when no view was given and when the weakly held view has been
        // collected.
        return viewRef != null ? viewRef.get() : null;
    }

    public final int getReqHeight() {
        return reqHeight;
    }

    public final int getReqWidth() {
        return reqWidth;
    }

    public final String getDiff() {
        return diff;
    }

    public final String getAlbumId() {
        return albumId;
    }

    public final String getElementId() {
        return elementId;
    }

    public final String getPageId() {
        return pageId;
    }

    public final String getSheetId() {
        return sheetId;
    }

    @Override
    public String toString() {
        return "AlbumImageRequest(orderId='" + orderId + "', albumId='" + albumId + "', sheetId='" + sheetId + "', pageId='" + pageId + "', childId='" + childId + "', elementId=" + elementId + ", childElementId=" + childElementId + ", listener=" + listener + ", reqWidth=" + reqWidth + ", reqHeight=" + reqHeight + ", view=" + viewRef + ", cacheKey=" + cacheKey + ", diff=" + diff + ")";
    }

    /**
     * Also sets keyLoaded, so a later first call to getCacheKey uses this value instead of
     * querying the DAO.
     */
    public final void setDiff(String value) {
        diff = value;
        keyLoaded = true;
    }
}
