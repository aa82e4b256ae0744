package app.core.album.engine.model;

import java.util.ArrayList;

import app.album.AlbumResourceItem;
import app.album.BitmapLoader;

/**
 * Renders resources into an album page and hands back the page's new encoded diff, as
 * BitmapLoader.renderPage does; null on failure.
 */
public final class PageRenderer {
    public static final PageRenderer INSTANCE = new PageRenderer();

    private PageRenderer() {
    }

    public String render(String albumId, String userId, String sheetId, String pageId, ArrayList<AlbumResourceItem> resources,
                         String oldDiff, boolean loadRes, int position) {
        return BitmapLoader.INSTANCE.renderPage(albumId, userId, sheetId, pageId, resources, oldDiff, loadRes, position);
    }

    /** render with loadRes (mask bit 64) and position (bit 128) left to their defaults, false and 0. */
    public static String render$default(PageRenderer renderer, String albumId, String userId, String sheetId, String pageId,
                                        ArrayList<AlbumResourceItem> resources, String oldDiff, boolean loadRes, int position,
                                        int mask, Object marker) {
        return renderer.render(albumId, userId, sheetId, pageId, resources, oldDiff,
                (mask & 64) == 0 && loadRes, (mask & 128) == 0 ? position : 0);
    }
}
