/*
 * Builds an editable share feed from groups of photos, then publishes the user's edited result.
 * loadData stores the photo groups and, on a background thread, checkPackages confirms that every
 * album package and the fonts they use are present; if any are not, the view is asked to show a
 * package loading screen. Otherwise parseAlbums indexes every album page template by its
 * image-slot count, and buildPages splits the groups into chunks and fills a random matching
 * template for each chunk. The finished item list goes to the view on the UI thread. commit later
 * turns the view's items into one PublishInfo for PublishService.
 */
package com.soldelix.bizalbum.ui.editshareh5;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SizeF;
import android.util.SparseArray;

import base.kit.album.pack.AlbumPackManager;
import base.kit.album.pack.FontPackManager;
import base.kit.album.pack.edit.AlbumDiffUtils;
import base.kit.album.pack.edit.AlbumEditManager;
import base.kit.album.pack.edit.PhotoFeature;
import base.kit.album.service.PublishService;
import base.kit.router.ServiceRouter;

import com.soldelix.bizalbum.model.AddEditItem;
import com.soldelix.bizalbum.model.AlbumItem;
import com.soldelix.bizalbum.model.EditShareAlbumPage;
import com.soldelix.bizalbum.model.EditShareTextItem;
import com.soldelix.bizalbum.model.FontItem;
import com.soldelix.bizalbum.model.TextItem;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.model.PublishAlbumItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.utils.AlbumUtils;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;
import com.soldelix.tonot.common.utils.GsonUtils;
import com.soldelix.tonot.common.utils.TaskExecutor;
import com.soldelix.tonot.libmediaeffect.album.LQAlbum;
import com.soldelix.tonot.libmediaeffect.album.LQAlbumElement;
import com.soldelix.tonot.libmediaeffect.album.LQAlbumImage;
import com.soldelix.tonot.libmediaeffect.album.LQAlbumPage;
import com.soldelix.tonot.libmediaeffect.album.LQAlbumSheet;
import com.soldelix.tonot.libmediaeffect.widgets.LQWidgetItem;
import com.soldelix.tonot.uibase.BasePresenter;
import com.sensetime.faceapi.model.FaceInfo;
import com.winom.olog.b_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class EditShareH5Presenter extends BasePresenter<EditShareH5View> {
    /**
     * Only read and written through isCommitting and setCommitting; nothing in this class sets it
     * by itself, so the caller owns the flag.
     */
    private boolean committing;
    /**
     * Template pages keyed by how many image slots they hold. buildPage draws from the bucket that
     * matches a chunk's photo count. Entries are only ever added, so each further parse appends to
     * the existing buckets.
     */
    private final SparseArray<List<EditShareAlbumPage>> pagesByImageCount = new SparseArray();
    /**
     * Ordered image-slot ids for each template page, filled in the same parse as
     * pagesByImageCount. buildPage gives photo i to slot i.
     */
    private final HashMap<EditShareAlbumPage, List<String>> pageElementMap = new HashMap();
    /**
     * Photo groups from loadData. buildPages drains these lists in place as it splits them, so the
     * caller's inner lists are emptied.
     */
    private final List<List<PhotoFeatureItem>> photoGroups = new ArrayList();
    static {
        new Companion();
    }

    public EditShareH5Presenter(EditShareH5View view) {
        super(view);
    }

    /**
     * Picks a random template whose slot count equals the chunk size and throws
     * IllegalArgumentException if no bucket or slot list exists. It maps each photo onto a slot in
     * order and returns a new page that carries the template ids, its size and the diff from
     * AlbumDiffUtils.
     */
    private final EditShareAlbumPage buildPage(List<PhotoFeatureItem> copy) {
        List layouts = (List) this.pagesByImageCount.get(copy.size());
        if (layouts == null) {
            throw new IllegalArgumentException("editShareAlbumPage is null");
        }
        EditShareAlbumPage editShareAlbumPage = (EditShareAlbumPage) layouts.get(new Random().nextInt(layouts.size()));
        List<String> element = (List) this.pageElementMap.get(editShareAlbumPage);
        if (element == null) {
            throw new IllegalArgumentException("element is null");
        }
        List<PhotoFeature> cards = new ArrayList();
        int count = copy.size();
        for (int i = 0; i < count; i++) {
            PhotoInfo photoInfo = ((PhotoFeatureItem) copy.get(i)).getPhotoInfo();
            FaceInfo faceInfo = ((PhotoFeatureItem) copy.get(i)).getFaceInfo();
            // Without face data the region is the centre half of the photo, from 0.25 to 0.75 on
            // both axes.
            RectF faceRegion = new RectF(0.25f, 0.25f, 0.75f, 0.75f);
            if (faceInfo != null) {
                int cropWidth = photoInfo.getCropWidth();
                int cropHeight = photoInfo.getCropHeight();
                Rect faceRect = faceInfo.faceRect;
                // Turns the face rectangle into fractions of the crop size. For example, left 100
                // and right 300 on a 400-wide crop give 0.25 and 0.75.
                faceRegion.set(((float) faceRect.left) / ((float) cropWidth), ((float) faceRect.top) / ((float) cropHeight), ((float) faceRect.right) / ((float) cropWidth), ((float) faceRect.bottom) / ((float) cropHeight));
            }
            // The element list has one entry per image slot, and its length equals the bucket key.
            // So when copy.size() picks a bucket, index i always exists.
            String str = (String) element.get(i);
            PhotoFeature photoFeature = new PhotoFeature(str, true, photoInfo.getMd5(), photoInfo.getPath(), 0, 16, null);
            photoFeature.setFaceRegion(faceRegion);
            cards.add(photoFeature);
        }
        // The diff records this photo placement against the chosen album, sheet and page. A null
        // result aborts the whole build through the exception.
        String diff = AlbumDiffUtils.buildDiff(AlbumEditManager.Companion.getInstance(), editShareAlbumPage.getAlbumId(), editShareAlbumPage.getSheetId(), editShareAlbumPage.getPageId(), cards, null, 16, null);
        if (diff == null) {
            throw new IllegalArgumentException("diff is null");
        }
        EditShareAlbumPage item = new EditShareAlbumPage(editShareAlbumPage.getAlbumId(), editShareAlbumPage.getSheetId(), editShareAlbumPage.getPageId(), diff);
        item.setWidth(editShareAlbumPage.getWidth());
        item.setHeight(editShareAlbumPage.getHeight());
        return item;
    }

    /**
     * Runs on the TaskExecutor thread started by loadData. It either goes straight on to
     * parseAlbums on that same thread or stops and hands the missing packages to the view. When
     * the album list is null, it reports loadFail instead.
     */
    private final void checkPackages() {
        AlbumPackManager albumPackManager = AlbumPackManager.getInstance();
        final List<AlbumItem> albumList = albumPackManager.getAlbumList();
        if (albumList == null) {
            b_2.b("EditShareH5Presenter", "query album error");
            runOnUiThread(new Runnable() {
                public final void run() {
                    EditShareH5View view = EditShareH5Presenter.this.getView();
                    if (view != null) {
                        view.loadFail();
                    }
                }
            });
            return;
        }
        final List<AlbumItem> downLoadAlbum = new ArrayList();
        HashSet<String> downloadFont = new HashSet();
        // An album counts as missing when isSucceed is false. Fonts are gathered from every album,
        // including ones that are ready, because a ready album may still need a font that is not
        // yet downloaded.
        for (AlbumItem it : albumList) {
            if (!it.isSucceed()) {
                downLoadAlbum.add(it);
            }
            downloadFont.addAll(it.getFontSet());
        }
        final List<FontItem> downloadFontList = ((FontPackManager) null).getFontStore().queryFonts(downloadFont);
        if (downloadFontList == null) {
            b_2.b("EditShareH5Presenter", "query font error");
            runOnUiThread(new Runnable() {
                public final void run() {
                    EditShareH5View view = EditShareH5Presenter.this.getView();
                    if (view != null) {
                        view.loadFail();
                    }
                }
            });
            return;
        }
        List<FontItem> downFonts = new ArrayList();
        for (FontItem fontItem : downloadFontList) {
            // Only fonts that are not yet ready go on to the loading view.
            if (!fontItem.isSucceed()) {
                downFonts.add(fontItem);
            }
        }
        // Parsing starts only when no album and no font is outstanding. Otherwise the flow ends
        // here until something else calls parseAlbumAsync.
        if (downLoadAlbum.isEmpty() && downFonts.isEmpty()) {
            parseAlbums();
        } else {
            runOnUiThread(new Runnable() {
                public final void run() {
                    EditShareH5View view = EditShareH5Presenter.this.getView();
                    if (view != null) {
                        view.showPackageLoadingView(downLoadAlbum, downFonts);
                    }
                }
            });
        }
    }

    /**
     * Builds the list the view shows. It starts with a TextItem and an empty type-1
     * EditShareTextItem, puts an AddEditItem before each page and adds one more at the end. For
     * example, groups of 2 and 5 photos, with one random draw of 2, give Text, EditText, Add,
     * page(2), Add, page(2), Add, page(3), Add.
     */
    private final void buildPages() {
        final List<Object> originItem = new ArrayList();
        originItem.add(new TextItem());
        originItem.add(new EditShareTextItem("", 1));
        for (List<PhotoFeatureItem> layout : this.photoGroups) {
            // Groups larger than three photos are split into random chunks of one to three photos
            while (layout.size() > 3) {
                List<PhotoFeatureItem> splitItem = new ArrayList();
                // nextInt(3) + 1 yields 1, 2 or 3. A group of 5 that draws 1 leaves 4 photos, so
                // the loop runs again. A draw of 2 leaves 3, and the loop exits.
                int maxCount = new Random().nextInt(3) + 1;
                Iterator<PhotoFeatureItem> iterator = layout.iterator();
                while (iterator.hasNext()) {
                    splitItem.add(iterator.next());
                    iterator.remove();
                    if (splitItem.size() == maxCount) {
                        break;
                    }
                }
                originItem.add(new AddEditItem(true));
                originItem.add(buildPage(splitItem));
            }
            // Whatever is left holds at most three photos and becomes a single page. A group that
            // is already empty adds nothing.
            Collection collection = layout;
            if (!(collection == null || collection.isEmpty())) {
                originItem.add(new AddEditItem(true));
                originItem.add(buildPage(layout));
            }
        }
        originItem.add(new AddEditItem(true));
        runOnUiThread(new Runnable() {
            public final void run() {
                EditShareH5View view = EditShareH5Presenter.this.getView();
                if (view != null) {
                    view.loadSuccess(originItem);
                }
            }
        });
    }

    /**
     * Rebuilds the template index from every album listed by AlbumPackManager and then calls
     * buildPages. Albums or sheets that fail to load are skipped without error. The album id
     * stored on each page is the album item's md5.
     */
    private final void parseAlbums() {
        AlbumPackManager albumPackManager = AlbumPackManager.getInstance();
        List<AlbumItem> albumList = albumPackManager.getAlbumList();
        if (albumList != null) {
            for (AlbumItem albumItem : albumList) {
                LQAlbum album = AlbumUtils.loadAlbum(albumItem.getUnZipPath());
                if (album != null) {
                    String albumId = albumItem.getMd5();
                    String[] sheets = album.getSheets();
                    int length = sheets.length;
                    for (int i = 0; i < length; i++) {
                        String sheetId = sheets[i];
                        LQAlbumSheet sheet = album.loadSheet(sheetId);
                        if (sheet != null) {
                            Iterator pageIterator = sheet.getPages().iterator();
                            while (pageIterator.hasNext()) {
                                LQAlbumPage page = (LQAlbumPage) pageIterator.next();
                                String pageId = page.getId();
                                // The width and height stay at their defaults unless the page
                                // layout inflates to a non-null widget.
                                EditShareAlbumPage albumPage = new EditShareAlbumPage(albumId, sheetId, pageId, null, 8, null);
                                LQWidgetItem group = album.inflatePage(page.getLayout());
                                if (group != null) {
                                    SizeF size = group.getSize();
                                    albumPage.setWidth(size.getWidth());
                                    size = group.getSize();
                                    albumPage.setHeight(size.getHeight());
                                }
                                // Slot ids are collected element by element and image by image.
                                // This order sets which photo goes into which slot in buildPage.
                                List<String> elementList = new ArrayList();
                                int countElement = 0;
                                LQAlbumElement[] elements = page.getElements();
                                int elementCount = elements.length;
                                int elementIndex = 0;
                                while (elementIndex < elementCount) {
                                    LQAlbumElement viewElement = elements[elementIndex];
                                    countElement += viewElement.getImages().length;
                                    LQAlbumImage[] images = viewElement.getImages();
                                    int imageCount = images.length;
                                    int imageIndex = 0;
                                    while (imageIndex < imageCount) {
                                        LQAlbumImage imageItem = images[imageIndex];
                                        String id = imageItem.getId();
                                        elementList.add(id);
                                        imageIndex++;
                                    }
                                    elementIndex++;
                                }
                                // Pages are grouped by the number of image slots they hold
                                if (countElement > 0) {
                                    if (this.pagesByImageCount.indexOfKey(countElement) >= 0) {
                                        ((List) this.pagesByImageCount.get(countElement)).add(albumPage);
                                    } else {
                                        List<EditShareAlbumPage> pageList = new ArrayList();
                                        pageList.add(albumPage);
                                        this.pagesByImageCount.put(countElement, pageList);
                                    }
                                    // Pages without image slots are never indexed, so buildPage
                                    // can never choose them.
                                    this.pageElementMap.put(albumPage, elementList);
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when the album list is non-null. With a null list the view is sent
            // a failure instead.
            buildPages();
        } else {
            b_2.b("EditShareH5Presenter", "query album error");
            runOnUiThread(new Runnable() {
                public final void run() {
                    EditShareH5View view = EditShareH5Presenter.this.getView();
                    if (view != null) {
                        view.loadFail();
                    }
                }
            });
        }
    }

    /**
     * Exposes the flag so the view can check whether a commit is already under way.
     */
    public final boolean isCommitting() {
        return this.committing;
    }

    public final void setCommitting(boolean z) {
        this.committing = z;
    }

    /**
     * Appends the groups rather than replacing them, then runs checkPackages in the background.
     * Any exception thrown there, including an IllegalArgumentException from buildPage, reaches
     * the error callback, which posts loadFail to the view.
     */
    @SuppressLint({"CheckResult"})
    public final void loadData(List<List<PhotoFeatureItem>> list) {
        this.photoGroups.addAll(list);
        TaskExecutor.getInstance().execute(new Runnable() {
            public final void run() {
                EditShareH5Presenter.this.checkPackages();
            }
        }, new TaskExecutor.ErrorCallback() {
            @Override
            public void onError(Exception exception) {
                b_2.a("EditShareH5Presenter", "load Data fail", exception);
                EditShareH5Presenter.this.runOnUiThread(new Runnable() {
                    public final void run() {
                        EditShareH5View view = EditShareH5Presenter.this.getView();
                        if (view != null) {
                            view.loadFail();
                        }
                    }
                });
            }
        });
    }

    /**
     * An empty list fails at once on the caller's thread. Otherwise the items are converted on a
     * TaskExecutor thread. Items other than EditShareTextItem and EditShareAlbumPage, such as
     * TextItem and AddEditItem, add no resource.
     */
    public final void commit(List<?> list) {
        if (list.isEmpty()) {
            EditShareH5View view = getView();
            if (view != null) {
                view.commitFail();
            }
            b_2.b("EditShareH5Presenter", "commit error isCommit ");
            return;
        }
        TaskExecutor.getInstance().submit(new Runnable() {
            public final void run() {
                ArrayList<PublishInfo> publishList = new ArrayList<>();
                ArrayList<PublishResource> resources = new ArrayList<>();
                for (Object item : list) {
                    PublishResource resource = new PublishResource();
                    if (item instanceof EditShareTextItem) {
                        EditShareTextItem textItem = (EditShareTextItem) item;
                        // Type-1 text is marked with resource type 1 and type-2 text is dropped.
                        // Any other text type keeps the default resource type but is still
                        // published as plain text.
                        if (textItem.getType() == 1) {
                            resource.setType(1);
                        } else if (textItem.getType() == 2) {
                            continue;
                        }
                        resource.setEffect(false);
                        // The text itself goes in the resource id field, with effect off.
                        resource.setResourceId(textItem.getText());
                        resources.add(resource);
                        continue;
                    }
                    if (item instanceof EditShareAlbumPage) {
                        resource.setEffect(true);
                        EditShareAlbumPage page = (EditShareAlbumPage) item;
                        PublishAlbumItem albumItem = new PublishAlbumItem("", 0, "",
                                page.getSheetId(), page.getAlbumId(), page.getPageId(), 0.0f,
                                0.0f, page.getDiff(), 0, 0.0f, null, 3584, null);
                        // For an album page, the md5 field holds the JSON of a PublishAlbumItem
                        // that carries the sheet, album and page ids and the diff, with effect on.
                        resource.setMd5(GsonUtils.getInstance().toJson(albumItem));
                        resources.add(resource);
                    }
                }
                // All resources go into one PublishInfo with type 9, source 11, state 0 and empty
                // extra.
                PublishInfo publishInfo = new PublishInfo();
                publishInfo.setType(9);
                publishInfo.setResources(resources);
                publishInfo.setSource(11);
                publishInfo.setState(0);
                publishInfo.setExtra("");
                publishList.add(publishInfo);
                ServiceRouter.getInstance().getService(PublishService.class).publish(publishList);
                // commitSuccess is posted after publish returns, but this method does not touch
                // the committing flag.
                EditShareH5Presenter.this.runOnUiThread(new Runnable() {
                    public final void run() {
                        EditShareH5View view = EditShareH5Presenter.this.getView();
                        if (view != null) {
                            view.commitSuccess();
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs parseAlbums in the background without the package check and posts loadFail on any
     * exception. It relies on the packages already being in place.
     */
    public final void parseAlbumAsync() {
        TaskExecutor.getInstance().execute(new Runnable() {
            public final void run() {
                EditShareH5Presenter.this.parseAlbums();
            }
        }, new TaskExecutor.ErrorCallback() {
            @Override
            public void onError(Exception exception) {
                b_2.a("EditShareH5Presenter", "parse album error", exception);
                EditShareH5Presenter.this.runOnUiThread(new Runnable() {
                    public final void run() {
                        EditShareH5View view = EditShareH5Presenter.this.getView();
                        if (view != null) {
                            view.loadFail();
                        }
                    }
                });
            }
        });
    }

    /**
     * Holds no members. The static block above creates one instance and keeps no reference to it.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
