/*
 * Renders one page on a background thread from the element values collected by the activity's
 * dialogs. It then stores the result and hands the UI refresh to RefreshTask on success or
 * RenderErrorTask on failure. The map holds AlbumResourceItem values keyed by child element id.
 * position, changeType and refresh are used only by those UI tasks.
 */
package com.soldelix.bizalbum.ui.edittext;

import android.text.TextUtils;

import com.soldelix.bizalbum.model.EditTextItem;

import app.album.database.ElementRelationInfo;
import app.album.AlbumResourceItem;
import app.album.BitmapLoader;

import java.util.ArrayList;
import java.util.HashMap;

final class PageSaveTask implements Runnable {
    final EditTextActivity activity;
    final HashMap map;
    final EditTextItem item;
    final int position;
    final int changeType;
    final boolean refresh;

    @Override
    public final void run() {
        ArrayList elementInfos = new ArrayList(this.map.values());
        // 192: the rendering flag and the mode keep their default values
        String diff = BitmapLoader.renderPage$default(BitmapLoader.INSTANCE, this.item.getAlbumId(), this.item.getUserId(), this.item.getSheetId(),
                this.item.getPageInfo().getPageId(), elementInfos, this.item.getPageInfo().getDiff(), false, 0, 192, null);
        // A null or empty diff means the render failed, and the page and its elements are left
        // unchanged.
        if (TextUtils.isEmpty(diff)) {
            this.activity.runOnUiThread(new RenderErrorTask(this));
            return;
        }
        this.item.getPageInfo().setDiff(diff);
        for (ElementRelationInfo relationInfo : this.item.getElementRelationInfos()) {
            // Only elements named in the map are touched. Elements that are not of valid type also
            // take the new md5 and are marked edited. Every named element is passed to applyItem
            // with code 100 and the page theme.
            if (this.map.containsKey(relationInfo.getChildElementId())) {
                AlbumResourceItem resource = (AlbumResourceItem) this.map.get(relationInfo.getChildElementId());
                if (resource != null && !relationInfo.isValidType()) {
                    relationInfo.setMd5(resource.getMd5());
                    relationInfo.setEdited(1);
                }
                EditTextActivity.getPresenter(this.activity).applyItem(relationInfo, 100, String.valueOf(this.item.getPageInfo().getTheme()));
            }
        }
        // The refresh is posted before applyPageTheme, which still runs on this background thread.
        this.activity.runOnUiThread(new RefreshTask(this));
        EditTextActivity.getPresenter(this.activity).applyPageTheme(this.item.getPageInfo(), String.valueOf(this.item.getPageInfo().getTheme()));
    }

    PageSaveTask(EditTextActivity activity, HashMap map, EditTextItem item, int position, int changeType, boolean refresh) {
        this.activity = activity;
        this.map = map;
        this.item = item;
        this.position = position;
        this.changeType = changeType;
        this.refresh = refresh;
    }
}
