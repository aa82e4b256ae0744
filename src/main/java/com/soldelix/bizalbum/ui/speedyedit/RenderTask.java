/*
 * Renders one page with the edited values in map, keyed by child element id. On success it stores
 * the returned diff, writes new values into matching element records and persists them, posts
 * RenderDoneTask, then saves the page diff through the presenter. A null or empty diff posts
 * RenderErrorTask instead and changes nothing.
 */
package com.soldelix.bizalbum.ui.speedyedit;

import android.text.TextUtils;

import com.soldelix.bizalbum.model.EditTextItem;

import app.album.database.ElementRelationInfo;
import app.album.AlbumResourceItem;
import app.album.BitmapLoader;

import java.util.ArrayList;
import java.util.HashMap;

final class RenderTask implements Runnable {
   final SpeedyEditActivity activity;
   final HashMap<String, AlbumResourceItem> map;
   final EditTextItem item;
   final int position;
   final int type;
   final boolean changed;

   @Override
   public final void run() {
      // renderPage takes a list, so the values are copied out; the keys are used again below to
      // match elements.
      ArrayList<AlbumResourceItem> list = new ArrayList<>(this.map.values());
      String diff = BitmapLoader.renderPage(BitmapLoader.INSTANCE, this.item.getAlbumId(), this.item.getUserId(),
            this.item.getSheetId(), this.item.getPageInfo().getPageId(), list, this.item.getPageInfo().getDiff(),
            false, 0, 192, null);
      if (TextUtils.isEmpty(diff)) {
         this.activity.runOnUiThread(new RenderErrorTask(this));
         return;
      }

      this.item.getPageInfo().setDiff(diff);
      for (ElementRelationInfo info : this.item.getElementRelationInfos()) {
         // Elements whose child id is absent from map are neither changed nor persisted.
         if (this.map.containsKey(info.getChildElementId())) {
            AlbumResourceItem resource = this.map.get(info.getChildElementId());
            // Photo elements keep their md5 and edited flag but are still passed to updateElement.
            if (resource != null && !info.isValidType()) {
               info.setMd5(resource.getMd5());
               info.setEdited(1);
            }
            SpeedyEditActivity.getPresenter(this.activity).updateElement(info);
         }
      }

      // The UI refresh is only posted here; updatePageInfoDiff runs right after on this task's own
      // thread.
      this.activity.runOnUiThread(new RenderDoneTask(this));
      SpeedyEditActivity.getPresenter(this.activity).updatePageInfoDiff(this.item.getPageInfo());
   }

   RenderTask(SpeedyEditActivity activity, HashMap<String, AlbumResourceItem> map, EditTextItem item, int position,
         int type, boolean changed) {
      this.activity = activity;
      this.map = map;
      this.item = item;
      this.position = position;
      this.type = type;
      this.changed = changed;
   }
}
