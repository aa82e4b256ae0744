/*
 * Walks external storage depth first from its root. Each folder gets an item once a media file
 * sits directly in it. Its non-hidden sub folders are then visited in sorted path order, so a
 * parent always comes before its children. loadPaths pairs this list with the stored choices,
 * which match listed folders through ChoosePathItem's path-based equals.
 */
package com.soldelix.bizgroup.util;

import android.os.Environment;

import androidx.core.util.Pair;

import com.soldelix.bizgroup.model.ChoosePathItem;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.tonot.common.utils.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 加载可选的相册目录
 */
public final class PathLoader {

    private PathLoader() {
    }

    /**
     * first: every folder of the external storage (hidden ones skipped) that directly holds a photo
     * or video, with its newest photo as avatar. second: the stored choice (config key 1) when
     * withChoice is set, otherwise nothing chosen yet.
     */
    public static Pair<List<ChoosePathItem>, List<ChoosePathItem>> loadPaths(boolean withChoice) {
        List<ChoosePathItem> paths = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), paths);
        List<ChoosePathItem> chosen = withChoice
                ? StorageManager.getInstance().getGroupConfigDao().getChoosePaths() : new ArrayList<>();
        return new Pair<>(paths, chosen);
    }

    private static void collect(File dir, List<ChoosePathItem> paths) {
        File[] children = dir.listFiles();
        // listFiles gives null for a path that is not a readable folder, which ends this branch.
        if (children == null) {
            return;
        }
        // listFiles has no set order, so sorting makes both the avatar tie-break and the output
        // order repeatable.
        Arrays.sort(children);
        File avatar = null;
        for (File child : children) {
            // The strict greater-than keeps the earlier sorted file on a tie: a.jpg and b.mp4 both
            // modified at 5 leave a.jpg as avatar.
            if (!child.isDirectory() && isMedia(child.getName())
                    && (avatar == null || child.lastModified() > avatar.lastModified())) {
                avatar = child;
            }
        }
        // A folder holding only sub folders gets no item but is still walked below.
        if (avatar != null) {
            ChoosePathItem item = new ChoosePathItem(dir.getName(), dir.getAbsolutePath());
            item.setAvatar(avatar.getAbsolutePath());
            paths.add(item);
        }
        for (File child : children) {
            if (child.isDirectory() && !child.getName().startsWith(".")) {
                collect(child, paths);
            }
        }
    }

    private static boolean isMedia(String name) {
        // Lower-casing lets names such as CLIP.MOV match the video endings.
        String lower = name.toLowerCase();
        return MediaUtils.isImageFile(lower) || lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mov");
    }
}
