package com.soldelix.bizgroup.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.sensetime.faceapi.model.FaceInfo;
import com.soldelix.bizgroup.storage.InvalidPhotoDao;
import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.libgroup.model.FaceGroupItem;
import com.soldelix.tonot.common.utils.BitmapUtils;
import com.soldelix.tonot.common.utils.MediaUtils;
import com.winom.olog.b_2;

import app.base.display.AppProperties;
import app.imageutil.GroupBitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 扫描选择的相册目录, 找出未处理过的照片和视频; 生成分组封面
 */
public final class PhotoScanner {
    private static final String TAG = "PhotoScanner";

    private PhotoScanner() {
    }

    /**
     * Walks the chosen folders and their sub folders (hidden ones skipped) for photos and videos
     * that are neither in t_photo nor in t_invalid_photo, newest first. Each file is listed once
     * even when the chosen folders nest.
     */
    public static List<FaceGroupItem> scanFiles(List<String> paths, PhotoDao photoDao, InvalidPhotoDao invalidPhotoDao) {
        Set<String> known = photoDao.getAllPaths();
        known.addAll(invalidPhotoDao.getInvalidPaths());
        Map<String, File> found = new LinkedHashMap<>();
        for (String path : paths) {
            collect(new File(path), known, found);
        }
        List<File> files = new ArrayList<>(found.values());
        files.sort((f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
        List<FaceGroupItem> items = new ArrayList<>();
        for (File file : files) {
            items.add(new FaceGroupItem(file.getAbsolutePath(), file.length(), isVideoFile(file.getName())));
        }
        return items;
    }

    private static void collect(File dir, Set<String> known, Map<String, File> found) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, known, found);
            } else if (child.length() > 0 && (MediaUtils.isImageFile(child.getName()) || isVideoFile(child.getName()))
                    && !known.contains(child.getAbsolutePath())) {
                found.put(child.getAbsolutePath(), child);
            }
        }
    }

    private static boolean isVideoFile(String name) {
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mov");
    }

    /**
     * Crops the face (its rect is in the photo's scaled crop size) out of the photo, or out of the
     * video frame at faceIndex ms, and saves it as the group's cover. Returns the cover path, or
     * null when the photo can't be read.
     */
    public static String buildCoverPath(PhotoInfo photoInfo, int groupId, FaceInfo faceInfo, int faceIndex) {
        if (photoInfo == null || TextUtils.isEmpty(photoInfo.getPath())) {
            return null;
        }
        Bitmap cover = cropFace(photoInfo, faceInfo, faceIndex);
        if (cover == null) {
            b_2.b(TAG, "cover source invalid: " + photoInfo.getPath());
            return null;
        }
        File dir = new File(AppProperties.getInstance().getContext().getFilesDir(), "cover");
        dir.mkdirs();
        File file = new File(dir, groupId + "_" + photoInfo.getMd5() + "_" + faceIndex + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            b_2.a(TAG, "save cover fail", e);
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * The face of the photo (a video's frame at faceIndex ms), its rect scaled from the crop size
     * the detector saw; the whole picture without a rect; null when the photo can't be read.
     */
    public static Bitmap cropFace(PhotoInfo photoInfo, FaceInfo faceInfo, int faceIndex) {
        Bitmap bitmap;
        if (photoInfo.getType() == 1) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(photoInfo.getPath());
                bitmap = retriever.getFrameAtTime(faceIndex * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (Exception e) {
                bitmap = null;
            } finally {
                MediaUtils.releaseRetriever(retriever);
            }
        } else {
            bitmap = BitmapUtils.decodeScaledBitmap(photoInfo.getPath(), photoInfo.getWidth(), photoInfo.getHeight(), 0);
        }
        if (!GroupBitmapUtils.isBitmapValid(bitmap)) {
            return null;
        }
        Rect rect = null;
        if (faceInfo != null && faceInfo.faceRect != null && photoInfo.getCropWidth() > 0 && photoInfo.getCropHeight() > 0) {
            float sx = bitmap.getWidth() / (float) photoInfo.getCropWidth();
            float sy = bitmap.getHeight() / (float) photoInfo.getCropHeight();
            rect = new Rect((int) (faceInfo.faceRect.left * sx), (int) (faceInfo.faceRect.top * sy),
                    (int) (faceInfo.faceRect.right * sx), (int) (faceInfo.faceRect.bottom * sy));
        }
        return GroupBitmapUtils.cropBitmapByRect(bitmap, rect);
    }
}
