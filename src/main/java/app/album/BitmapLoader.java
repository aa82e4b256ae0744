package app.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Size;
import android.util.SizeF;

import com.soldelix.bizalbum.model.AlbumItem;
import com.soldelix.bizalbum.model.FontItem;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.libmediaeffect.LQEffectControl;
import com.soldelix.tonot.libmediaeffect.LQEffectSurface;
import com.soldelix.tonot.libmediaeffect.album.LQAlbum;
import com.soldelix.tonot.libmediaeffect.album.LQAlbumElement;
import com.soldelix.tonot.libmediaeffect.album.LQAlbumImage;
import com.soldelix.tonot.libmediaeffect.album.LQAlbumLabel;
import com.soldelix.tonot.libmediaeffect.album.LQAlbumPage;
import com.soldelix.tonot.libmediaeffect.album.LQAlbumSheet;
import com.soldelix.tonot.libmediaeffect.album.scene.LQAlbumScene;
import com.soldelix.tonot.libmediaeffect.faceImage.LQFaceImage;
import com.soldelix.tonot.libmediaeffect.faceImage.LQFaceImageReader;
import com.soldelix.tonot.libmediaeffect.widgets.LQImageGroup;
import com.soldelix.tonot.libmediaeffect.widgets.LQImageItem;
import com.soldelix.tonot.libmediaeffect.widgets.LQTextItem;
import com.soldelix.tonot.libmediaeffect.widgets.diff.LQWidgetDiff;
import com.winom.olog.b_2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import app.album.database.ElementRelationInfo;
import app.album.ui.AlbumTypeMapper;
import app.base.display.AppProperties;
import app.pack.AlbumPackManager;
import app.pack.FontPackManager;

/**
 * Renders album pages for {@link AlbumImageLoader} through the album engine's scene, at the
 * requested size (a side of 0 takes the page's own), and turns edits into page diffs.
 */
public final class BitmapLoader {
    public static final BitmapLoader instance = new BitmapLoader();
    public static final BitmapLoader INSTANCE = instance;

    private static final String TAG = "BitmapLoader";

    private BitmapLoader() {
    }

    /**
     * Renders the request's page on the calling thread; null when it cannot be drawn.
     */
    public Bitmap loadBitmapSync(AlbumImageRequest request) {
        PageScene pageScene = openScene(request.getAlbumId(), request.getSheetId(), request.getPageId(), request.getDiff(), true);
        if (pageScene == null) {
            return null;
        }
        try {
            int width = request.getReqWidth();
            int height = request.getReqHeight();
            if (width <= 0 || height <= 0) {
                SizeF own = pageScene.album.inflatePage(pageScene.page.getLayout()).getSize();
                width = width > 0 ? width : (int) own.getWidth();
                height = height > 0 ? height : (int) own.getHeight();
            }
            return pageScene.scene.rendererPage(new Size(width, height));
        } finally {
            pageScene.close();
        }
    }

    /**
     * Decodes the photo at path on the calling thread, the first path that decodes winning; null
     * when none does.
     */
    public Bitmap loadBitmap(String... paths) {
        for (String path : paths) {
            Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Renders on a worker thread and hands the bitmap (or null) to the request's callback.
     */
    public void loadBitmapAsync(AlbumImageRequest request) {
        ThreadUtils.getInstance().execute(() -> {
            Bitmap bitmap = loadBitmapSync(request);
            if (request.getCallback() != null) {
                request.getCallback().invoke(bitmap);
            }
        });
    }

    /**
     * Decodes a chosen photo for the album scene from its file; the callers pass the path for all
     * three arguments. Null when the file does not decode.
     */
    public Bitmap loadBitmap(String path, String originPath, String key) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Puts each resource into its child element of the page (a photo by its path, a text by its
     * md5 field, which holds the text) on top of the page's old diff, and returns the page's new
     * encoded diff; null when the album, page, a photo or a text cannot be put. loadRes reads the
     * old diff's photos as the page loads; position is the caller's row, for the log.
     */
    public String renderPage(String albumId, String userId, String sheetId, String pageId, List<AlbumResourceItem> resources,
                             String oldDiff, boolean loadRes, int position) {
        return makeDiff(albumId, sheetId, pageId, resources, oldDiff, loadRes, position, true);
    }

    /** As renderPage, but photos are put by their size alone, without decoding them. */
    public String buildDiff(String albumId, String userId, String sheetId, String pageId, List<AlbumResourceItem> resources,
                            String oldDiff, boolean loadRes, int position) {
        return makeDiff(albumId, sheetId, pageId, resources, oldDiff, loadRes, position, false);
    }

    /** renderPage with loadRes (mask bit 64) and position (bit 128) left to their defaults, false and 0. */
    public static String renderPage$default(BitmapLoader loader, String albumId, String userId, String sheetId, String pageId,
                                            List<AlbumResourceItem> resources, String oldDiff, boolean loadRes, int position,
                                            int mask, Object marker) {
        return loader.renderPage(albumId, userId, sheetId, pageId, resources, oldDiff,
                (mask & 64) == 0 && loadRes, (mask & 128) == 0 ? position : 0);
    }

    public static String renderPage(BitmapLoader loader, String albumId, String userId, String sheetId, String pageId,
                                    List<AlbumResourceItem> resources, String oldDiff, boolean loadRes, int position,
                                    int mask, Object marker) {
        return renderPage$default(loader, albumId, userId, sheetId, pageId, resources, oldDiff, loadRes, position, mask, marker);
    }

    public static String buildDiff$default(BitmapLoader loader, String albumId, String userId, String sheetId, String pageId,
                                           List<AlbumResourceItem> resources, String oldDiff, boolean loadRes, int position,
                                           int mask, Object marker) {
        return loader.buildDiff(albumId, userId, sheetId, pageId, resources, oldDiff,
                (mask & 64) == 0 && loadRes, (mask & 128) == 0 ? position : 0);
    }

    /**
     * Checks a text against its text element of the page, put on the page with no edits. Returns
     * "" when it fits, otherwise the message to show.
     */
    public String saveElementText(String albumId, String sheetId, String pageId, String childElementId, String text) {
        android.content.Context context = AppProperties.getInstance().getContext();
        PageScene pageScene = openScene(albumId, sheetId, pageId, null, false);
        if (pageScene == null) {
            return context.getString(R.string.str_render_error);
        }
        try {
            LQAlbumScene.LQTextError error = pageScene.scene.updateText(childElementId, text, true);
            switch (LQTextErrorSwitchMap.$SwitchMap$com$soldelix$tonot$libmediaeffect$album$scene$LQAlbumScene$LQTextError[error.ordinal()]) {
                case 1:
                    return "";
                case 2:
                    return context.getString(R.string.str_text_too_long);
                case 3:
                    return context.getString(R.string.str_text_too_many_lines);
                default:
                    return context.getString(R.string.str_render_error);
            }
        } finally {
            pageScene.close();
        }
    }

    /**
     * The page's element rows for an order's child, as an order's page is applied
     * (AlbumCommitPresenter): every image and label of the page's elements, marked edited where
     * the diff (content, of the album version given) holds their widget; a text's text goes in
     * md5. Null when the album, sheet or page is not there.
     */
    public List<ElementRelationInfo> createElementInfos(String orderId, String childId, String albumId, int version,
                                                        String sheetId, String pageId, String content) {
        AlbumItem albumItem = AlbumPackManager.getInstance().getAlbumById(albumId);
        LQAlbum album = albumItem == null ? null : LQAlbum.LoadAlbum(albumItem.getUnZipPath());
        LQAlbumSheet sheet = album == null ? null : album.loadSheet(sheetId);
        LQAlbumPage page = sheet == null ? null : sheet.findPage(pageId);
        if (page == null) {
            b_2.b(TAG, "createElementInfos no page " + albumId + " " + sheetId + " " + pageId);
            return null;
        }
        LQImageGroup layout = album.inflatePage(page.getLayout());
        List<ElementRelationInfo> infos = new ArrayList<>();
        for (LQAlbumElement element : page.getElements()) {
            int index = 0;
            for (LQAlbumImage image : element.getImages()) {
                infos.add(elementInfo(albumId, sheetId, pageId, element.getId(), image.getId(), index++, AlbumTypeMapper.getType(image), layout));
            }
            index = 0;
            for (LQAlbumLabel label : element.getLabels()) {
                ElementRelationInfo info = elementInfo(albumId, sheetId, pageId, element.getId(), label.getId(), index++, AlbumTypeMapper.getType(label), layout);
                info.setFormat(label.getDateFormat().toString());
                LQImageItem item = layout == null ? null : layout.findItem(label.getId());
                if (item instanceof LQTextItem) {
                    info.setPath(((LQTextItem) item).getText());
                    info.setHint(((LQTextItem) item).getPlaceHolder());
                }
                infos.add(info);
            }
        }
        LQWidgetDiff diff = LQWidgetDiff.GenDiff(albumId, version, pageId, content.getBytes(StandardCharsets.UTF_8));
        try {
            LQImageGroup edited = diff == null ? null : diff.inflate();
            for (ElementRelationInfo info : infos) {
                info.setOrderId(orderId);
                info.setUserId(childId);
                LQImageItem item = edited == null ? null : edited.findItem(info.getChildElementId());
                if (item != null) {
                    if (!info.isValidType()) {
                        info.setMd5(((LQTextItem) item).getText());
                    }
                    info.setEdited(1);
                }
            }
        } finally {
            if (diff != null) {
                diff.release();
            }
        }
        return infos;
    }

    private static ElementRelationInfo elementInfo(String albumId, String sheetId, String pageId, String elementId, String id,
                                                   int index, int type, LQImageGroup layout) {
        ElementRelationInfo info = new ElementRelationInfo(albumId, sheetId, pageId, elementId, id, index, type);
        LQImageItem item = layout == null ? null : layout.findItem(id);
        if (item != null) {
            info.setWidth(item.getSize().getWidth());
            info.setHeight(item.getSize().getHeight());
        }
        return info;
    }

    private String makeDiff(String albumId, String sheetId, String pageId, List<AlbumResourceItem> resources,
                            String oldDiff, boolean loadRes, int position, boolean decode) {
        PageScene pageScene = openScene(albumId, sheetId, pageId, oldDiff, loadRes);
        if (pageScene == null) {
            return null;
        }
        try {
            for (AlbumResourceItem item : resources) {
                if (item.isImage()) {
                    String res = TextUtils.isEmpty(item.getPath()) ? item.getMd5() : item.getPath();
                    if (!putImage(pageScene.scene, item.getChildElementId(), res, decode)) {
                        b_2.b(TAG, "render " + pageId + " at " + position + " image failed " + item);
                        return null;
                    }
                } else if (pageScene.scene.updateText(item.getChildElementId(), item.getMd5() == null ? "" : item.getMd5(), true)
                        != LQAlbumScene.LQTextError.Success) {
                    b_2.b(TAG, "render " + pageId + " at " + position + " text failed " + item);
                    return null;
                }
            }
            LQWidgetDiff diff = pageScene.scene.pageDiff();
            if (diff == null) {
                return null;
            }
            try {
                byte[] bytes = diff.encode();
                return bytes == null ? null : new String(bytes);
            } finally {
                diff.release();
            }
        } finally {
            pageScene.close();
        }
    }

    /** A photo no longer than the scene takes on its longer side, whole, under res. */
    private boolean putImage(LQAlbumScene scene, String id, String res, boolean decode) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(res, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 2048) {
            sample *= 2;
        }
        RectF whole = new RectF(0f, 0f, 1f, 1f);
        if (!decode) {
            return scene.updateImage(id, new Size(options.outWidth / sample, options.outHeight / sample), res, whole);
        }
        BitmapFactory.Options load = new BitmapFactory.Options();
        load.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(res, load);
        return bitmap != null && scene.updateImage(id, bitmap, res, whole);
    }

    /** An album page loaded with its diff into a scene on an offscreen surface; the album and page it was opened from. */
    private static final class PageScene {
        final LQEffectSurface surface;
        final LQAlbumScene scene;
        final LQAlbum album;
        final LQAlbumPage page;

        PageScene(LQEffectSurface surface, LQAlbumScene scene, LQAlbum album, LQAlbumPage page) {
            this.surface = surface;
            this.scene = scene;
            this.album = album;
            this.page = page;
        }

        /** stop runs the queued unload before the surface goes. */
        void close() {
            surface.unLoadScene(scene, new SceneListener(new AtomicBoolean(), new CountDownLatch(1)));
            surface.stop();
        }
    }

    private static final class SceneListener implements LQEffectControl.EffectListener {
        private final AtomicBoolean loaded;
        private final CountDownLatch latch;

        SceneListener(AtomicBoolean loaded, CountDownLatch latch) {
            this.loaded = loaded;
            this.latch = latch;
        }

        @Override
        public void onLoad(boolean ret) {
            loaded.set(ret);
            latch.countDown();
        }

        @Override
        public void onUnload(boolean ret) {
            latch.countDown();
        }

        @Override
        public void onExportBegin() {
        }

        @Override
        public void onExportEnd(int ret) {
        }
    }

    /** Reads the old diff's photos from their files. */
    private final class PathImageReader extends LQFaceImageReader {
        @Override
        public LQFaceImage read(String imagePath) {
            Bitmap bitmap = TextUtils.isEmpty(imagePath) ? null : loadBitmap(imagePath, imagePath, imagePath);
            return bitmap == null ? null : new LQFaceImage(bitmap, new RectF(0f, 0f, 1f, 1f));
        }
    }

    /** Null when the album, sheet, page or a font is missing, or the scene or page does not load. */
    private PageScene openScene(String albumId, String sheetId, String pageId, String oldDiff, boolean loadRes) {
        AlbumItem albumItem = AlbumPackManager.getInstance().getAlbumById(albumId);
        LQAlbum album = albumItem == null ? null : LQAlbum.LoadAlbum(albumItem.getUnZipPath());
        LQAlbumSheet sheet = album == null ? null : album.loadSheet(sheetId);
        LQAlbumPage page = sheet == null ? null : sheet.findPage(pageId);
        if (page == null) {
            b_2.b(TAG, "no page " + albumId + " " + sheetId + " " + pageId);
            return null;
        }
        List<String> fonts = new ArrayList<>();
        for (String name : albumItem.getFontSet()) {
            FontItem font = FontPackManager.getInstance().getFontByName(name);
            if (font == null) {
                b_2.b(TAG, "no font " + name);
                return null;
            }
            fonts.addAll(font.getAbsolutePath());
        }
        LQAlbumScene scene = new LQAlbumScene(album, new PathImageReader(), fonts.toArray(new String[0]), null);
        LQEffectSurface surface = new LQEffectSurface(AppProperties.getInstance().getContext());
        surface.start();
        CountDownLatch latch = new CountDownLatch(1);
        AtomicBoolean loaded = new AtomicBoolean(false);
        surface.loadScene(scene, new SceneListener(loaded, latch));
        try {
            latch.await();
        } catch (InterruptedException e) {
            loaded.set(false);
        }
        PageScene pageScene = new PageScene(surface, scene, album, page);
        byte[] data = TextUtils.isEmpty(oldDiff) ? null : oldDiff.getBytes();
        if (!loaded.get() || !scene.loadPage(page, data, loadRes)) {
            b_2.b(TAG, "scene or page not loaded " + pageId);
            pageScene.close();
            return null;
        }
        return pageScene;
    }
}
