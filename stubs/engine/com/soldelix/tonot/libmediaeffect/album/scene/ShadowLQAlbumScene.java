/*
 * Stand-in for the album scene natives of the effect engine's library (libLQMediaEffect), which
 * LQAlbumScene declares native: test scope, registered in robolectric.properties. An album is
 * the directory the engine context loaded (ShadowLQMediaEffect.packPath); a page is its layout
 * (the stand-in's JSON, see widgets.StandInWidgets) with the images and texts put into its
 * widgets; its diff holds each edited widget (an image by its resource id, a text by its text);
 * a page is drawn as plain solid shapes: a white sheet, each image widget filled with the mean
 * colour of its picture (grey while empty), each text widget a dark bar as long as its text.
 */
package com.soldelix.tonot.libmediaeffect.album.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.soldelix.tonot.libmediaeffect.ShadowLQMediaEffect;
import com.soldelix.tonot.libmediaeffect.faceImage.LQFaceImage;
import com.soldelix.tonot.libmediaeffect.faceImage.LQFaceImageReader;
import com.soldelix.tonot.libmediaeffect.widgets.StandInWidgets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(LQAlbumScene.class)
public class ShadowLQAlbumScene {
    /** One native album: its face image reader and the page loaded. */
    static class Album {
        LQFaceImageReader reader;
        StandInWidgets.Node page;
        StandInWidgets.Diff diff;
        Map<String, Integer> colours = new HashMap<>();
    }

    static final Map<Long, Album> ALBUMS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    @Implementation
    protected static long CreateAlbum() {
        long handle = NEXT.getAndIncrement();
        ALBUMS.put(handle, new Album());
        return handle;
    }

    @Implementation
    protected static void ReleaseAlbum(long handle) {
        ALBUMS.remove(handle);
    }

    @Implementation
    protected static boolean LoadFonts(long l, long handle, String[] fontPaths) {
        for (String path : fontPaths) {
            if (!new java.io.File(path).isFile()) {
                return false;
            }
        }
        return ALBUMS.containsKey(handle);
    }

    @Implementation
    protected static boolean SetFaceImageReader(long l, long handle, LQFaceImageReader reader, LQFaceImage faceImage) {
        Album album = ALBUMS.get(handle);
        if (album == null) {
            return false;
        }
        album.reader = reader;
        return true;
    }

    /** The layout of the loaded album with the diff's edits; with loadRes each image is read through the reader. */
    @Implementation
    protected static boolean LoadPage(long l, long handle, byte[] data, String layout, String res, boolean loadRes) {
        Album album = ALBUMS.get(handle);
        String albumPath = ShadowLQMediaEffect.packPath(l);
        if (album == null || albumPath == null) {
            return false;
        }
        StandInWidgets.Node page = StandInWidgets.readLayout(albumPath + "/layouts/" + layout);
        StandInWidgets.Diff diff = data == null ? new StandInWidgets.Diff() : StandInWidgets.decode(data);
        if (page == null || diff == null) {
            return false;
        }
        diff.layout = layout;
        album.page = page;
        album.diff = diff;
        album.colours.clear();
        for (Map.Entry<String, StandInWidgets.Edit> entry : diff.items.entrySet()) {
            if ("image".equals(entry.getValue().type) && loadRes && album.reader != null) {
                LQFaceImage image = album.reader.read(entry.getValue().res);
                if (image != null) {
                    album.colours.put(entry.getKey(), meanColour(image.getFaceImage()));
                }
            }
        }
        return true;
    }

    @Implementation
    protected static long PageDiff(long l, long handle, String layout, String res) {
        Album album = ALBUMS.get(handle);
        if (album == null || album.diff == null) {
            return 0;
        }
        return StandInWidgets.putDiff(StandInWidgets.decode(StandInWidgets.encode(album.diff)));
    }

    @Implementation
    protected static Bitmap RendererWidget(long l, long handle, String wid, int dsty, int dstwh) {
        Album album = ALBUMS.get(handle);
        StandInWidgets.Node node = album == null || album.page == null ? null : StandInWidgets.find(album.page, wid);
        if (node == null || dsty <= 0 || dstwh <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(dsty, dstwh, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour(album, node));
        return bitmap;
    }

    @Implementation
    protected static Bitmap RendererPage(long l, long handle, int dsty, int dstwh) {
        Album album = ALBUMS.get(handle);
        if (album == null || album.page == null || dsty <= 0 || dstwh <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(dsty, dstwh, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        float sx = album.page.width > 0 ? dsty / album.page.width : 1f;
        float sy = album.page.height > 0 ? dstwh / album.page.height : 1f;
        Paint paint = new Paint();
        for (StandInWidgets.Node node : album.page.items) {
            paint.setColor(colour(album, node));
            float width = node.width;
            if ("text".equals(node.type)) {
                String text = text(album, node);
                width = node.maxLength > 0 ? node.width * Math.min(1f, text.length() / (float) node.maxLength) : (text.isEmpty() ? 0 : node.width);
            }
            canvas.drawRect(node.x * sx, node.y * sy, (node.x + width) * sx, (node.y + node.height) * sy, paint);
        }
        return bitmap;
    }

    @Implementation
    protected static boolean IsEdited(long l, long handle, String wid) {
        Album album = ALBUMS.get(handle);
        return album != null && album.diff != null && album.diff.items.containsKey(wid);
    }

    @Implementation
    protected static boolean SetEdited(long l, long handle, String wid, boolean edited) {
        Album album = ALBUMS.get(handle);
        if (album == null || album.page == null || StandInWidgets.find(album.page, wid) == null) {
            return false;
        }
        if (!edited) {
            album.diff.items.remove(wid);
        }
        return true;
    }

    @Implementation
    protected static boolean UpdateImage(long l, long handle, String wid, String gesture, Bitmap image, int width, int height, float x, float y, float w, float h) {
        Album album = ALBUMS.get(handle);
        if (!putImage(album, wid, gesture)) {
            return false;
        }
        album.colours.put(wid, meanColour(image));
        return true;
    }

    @Implementation
    protected static boolean UpdateImage2(long l, long handle, String wid, String gesture, int width, int height, float x, float y, float w, float h) {
        return putImage(ALBUMS.get(handle), wid, gesture);
    }

    /** 0 put, 2 no such text widget, 3 longer than its maximum length, 4 more lines than its maximum. */
    @Implementation
    protected static int UpdateText(long l, long handle, String wid, String text, boolean latest) {
        Album album = ALBUMS.get(handle);
        StandInWidgets.Node node = album == null || album.page == null ? null : StandInWidgets.find(album.page, wid);
        if (node == null || !"text".equals(node.type) || text == null) {
            return 2;
        }
        if (node.maxLength > 0 && text.replace("\n", "").length() > node.maxLength) {
            return 3;
        }
        if (node.maxLines > 0 && text.split("\n", -1).length > node.maxLines) {
            return 4;
        }
        StandInWidgets.Edit edit = new StandInWidgets.Edit();
        edit.type = "text";
        edit.text = text;
        album.diff.items.put(wid, edit);
        return 0;
    }

    @Implementation
    protected static void Pan(long l, long handle, float dx, float dy, int action) {
    }

    @Implementation
    protected static void Pinch(long l, long handle, float cx, float cy, float ox, float oy, float ns, int action) {
    }

    @Implementation
    protected static void DoubleTap(long l, long handle, float x, float y) {
    }

    /** The widget under the point (page coordinates), or null. */
    @Implementation
    protected static String SingleTap(long l, long handle, float x, float y) {
        Album album = ALBUMS.get(handle);
        if (album == null || album.page == null) {
            return null;
        }
        for (StandInWidgets.Node node : album.page.items) {
            if (x >= node.x && x <= node.x + node.width && y >= node.y && y <= node.y + node.height) {
                return node.id;
            }
        }
        return null;
    }

    private static boolean putImage(Album album, String wid, String res) {
        StandInWidgets.Node node = album == null || album.page == null ? null : StandInWidgets.find(album.page, wid);
        if (node == null || "text".equals(node.type)) {
            return false;
        }
        StandInWidgets.Edit edit = new StandInWidgets.Edit();
        edit.type = "image";
        edit.res = res;
        album.diff.items.put(wid, edit);
        return true;
    }

    private static String text(Album album, StandInWidgets.Node node) {
        StandInWidgets.Edit edit = album.diff == null ? null : album.diff.items.get(node.id);
        return edit != null && edit.text != null ? edit.text : node.text;
    }

    private static int colour(Album album, StandInWidgets.Node node) {
        if ("text".equals(node.type)) {
            return Color.DKGRAY;
        }
        Integer colour = album.colours.get(node.id);
        return colour != null ? colour : Color.LTGRAY;
    }

    private static int meanColour(Bitmap bitmap) {
        long r = 0, g = 0, b = 0;
        int step = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 32), n = 0;
        for (int y = 0; y < bitmap.getHeight(); y += step) {
            for (int x = 0; x < bitmap.getWidth(); x += step) {
                int p = bitmap.getPixel(x, y);
                r += Color.red(p);
                g += Color.green(p);
                b += Color.blue(p);
                n++;
            }
        }
        return n == 0 ? Color.LTGRAY : Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }
}
