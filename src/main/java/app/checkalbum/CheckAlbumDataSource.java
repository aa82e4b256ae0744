/*
 * Declares a Service that provides album check items by tag or uuid, tag counts as name–count
 * pairs, per-type scores and face rectangles.
 */
package app.checkalbum;

import android.graphics.RectF;

import androidx.core.util.Pair;

import com.soldelix.bizgroup.model.CheckAlbumItem;

import app.service.Service;

import java.util.List;
import java.util.Set;

public interface CheckAlbumDataSource extends Service {

    List<CheckAlbumItem> getAlbumItems(int tag);

    CheckAlbumItem getAlbumItem(String uuid);

    Set<Pair<String, Integer>> getTagCounts(String uuid);

    float getScore(int type, String uuid);

    RectF getFaceRect(String uuid, String auxiliaryData, int tag, boolean isAlbum);
}
