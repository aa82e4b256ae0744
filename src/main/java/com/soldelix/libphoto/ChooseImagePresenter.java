/*
 * Queries the device MediaStore for images, and optionally videos, on a background thread, groups
 * them by the name of their parent folder, and posts the result to ChooseImageView on the main
 * thread. The loaded flag lets only the first completed query deliver results. Folders are ordered
 * by their newest item, with a DCIM or Camera folder moved first and a synthetic ALL group put at
 * position zero.
 */
package com.soldelix.libphoto;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.BasePresenter;
import com.winom.olog.b_2;

import app.base.display.AppProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseImagePresenter extends BasePresenter<ChooseImageView> {
    private static String TAG = "ChooseImagePresenter";
    /**
     * Set once the first query returns; any later call still runs the query but closes the cursor
     * and returns without notifying the view.
     */
    private boolean loaded=false;
    public ChooseImagePresenter(ChooseImageView view) {
        super(view);
    }

    // Loads images, plus videos when needVideo is set, grouped by parent folder with an "ALL" group first.
    @SuppressLint("CheckResult")
    public void loadVideos(boolean needVideo) {
        ThreadUtils.getInstance().runInBackground(() -> {
            runOnMain(() -> b_2.c(TAG, "load video start"));
            String[] projections={
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Files.FileColumns.SIZE,
                    MediaStore.Video.Media.DURATION,
            };
            String selection;
            String[] selectionArgs;
            // The placeholders are bound to MEDIA_TYPE values in order, and SIZE>0 drops
            // zero-length entries in both branches.
            if (needVideo){
                selection="(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " OR "
                        + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + ")" + " AND "+MediaStore.Files.FileColumns.SIZE+">0";
                selectionArgs=new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                        String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
            }else {
                selection=MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"+" AND "+MediaStore.Files.FileColumns.SIZE+">0";
                selectionArgs=new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
            }
            // Rows come newest first by DATE_TAKEN, which sets both the order within each folder
            // list and the order in which folders are first seen.
            Cursor cursor =
                    AppProperties.getInstance().getContext().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                            projections, selection,selectionArgs, MediaStore.Files.FileColumns.DATE_TAKEN + " DESC");
            // The flag is checked after the query, so a repeat call still runs the query before
            // returning.
            if (loaded) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            loaded=true;
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        List<String> folders = new ArrayList<>();
                        Map<String, List<MediaItem>> videos = new HashMap<>();
                        do {
                            String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                            if (!TextUtils.isEmpty(videoPath)) {
                                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                                // The folder name is the last segment of the parent directory, so
                                // /sdcard/DCIM/Camera/a.jpg gives Camera, and same-named folders
                                // in different places share one group.
                                String folderPath = videoPath.substring(0, videoPath.lastIndexOf("/"));
                                String folderName = folderPath.substring(folderPath.lastIndexOf("/") + 1);
                                if (!folders.contains(folderName)) {
                                    folders.add(folderName);
                                    videos.put(folderName, new ArrayList<>());
                                }
                                videos.get(folderName).add(new MediaItem(videoPath, duration));
                            }
                        } while (cursor.moveToNext());
                        if (!CollectionUtils.isEmpty(folders)) {
                            // The first folder named DCIM or Camera swaps places with index 0, so
                            // [A, B, Camera] becomes [Camera, B, A]; later matches stay where they
                            // are.
                            for (int i = 0; i < folders.size(); i++) {
                                if (TextUtils.equals(folders.get(i), "DCIM")
                                        || TextUtils.equals(folders.get(i), "Camera")) {
                                    if (i > 0) {
                                        Collections.swap(folders, i, 0);
                                    }

                                    break;
                                }
                            }

                            // ALL joins the folder lists in the final folder order, so it is
                            // grouped by folder rather than sorted by date across folders.
                            List<MediaItem> all = new ArrayList<>();
                            for (String folderName : folders) {
                                if (!CollectionUtils.isEmpty(videos.get(folderName))) {
                                    all.addAll(videos.get(folderName));
                                }
                            }

                            videos.put("ALL", all);
                            folders.add(0, "ALL");
                        }
                        // Results go through runOnMain and are dropped if the view is null by
                        // then.
                        runOnMain(() -> {
                            if (view != null) {
                                view.onFoldersLoaded(folders, videos);
                            }

                        });
                    }
                }else {
                    // An empty result reports onLoadFail, while a null cursor reports nothing.
                    runOnMain(() -> {
                        if (view != null) {
                            view.onLoadFail();
                        }

                    });
                }
                cursor.close();
            }

        });
    }
}
