/*
 * Fills one page with a picked photo; fillWithPhoto hands it to ThreadUtils.execute. run renders
 * the page through BitmapLoader.renderPage with the prepared resources. A null or empty result
 * only posts a UI runnable that dismisses loading and shows the render error toast. Otherwise it
 * stores the new diff, copies the photo's values into the page's element records and persists each
 * one through the presenter. It then posts a UI runnable that refreshes the current row, saves the
 * diff and dismisses loading.
 */
package com.soldelix.bizalbum.ui.speedyedit;

import com.soldelix.bizalbum.model.EditTextItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.uibase.util.ToastHelper;

import app.core.album.R;
import app.album.database.ElementRelationInfo;
import app.album.BitmapLoader;

import java.util.ArrayList;

final class PhotoFillTask implements Runnable {
   /**
    * fillWithPhoto passes the EditTextItem at the presenter's position; every use casts it, so any
    * other type would throw ClassCastException.
    */
   final Object target;
   /**
    * The resources built by fillWithPhoto, one per element of type 0, 1, 2 or 105; passed to
    * renderPage unchanged.
    */
   final ArrayList resources;
   final SpeedyEditActivity activity;
   final PhotoInfo photo;
   /**
    * Only forwarded to renderPage; it is -1 when the photo comes from a SmartLayout click.
    */
   final int position;

   @Override
   public final void run() {
      String diff = BitmapLoader.renderPage(BitmapLoader.INSTANCE, ((EditTextItem) this.target).getAlbumId(),
         ((EditTextItem) this.target).getUserId(), ((EditTextItem) this.target).getSheetId(),
         ((EditTextItem) this.target).getPageInfo().getPageId(), this.resources,
         ((EditTextItem) this.target).getPageInfo().getDiff(), false, this.position, 64, null);
      // Checked before the item is touched, so a failed render leaves the diff and element records
      // as they were.
      if (diff == null || diff.length() == 0) {
         this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
               PhotoFillTask.this.activity.dismissLoading();
               ToastHelper.getInstance().show(PhotoFillTask.this.activity, R.string.str_render_error);
            }
         });
      } else {
         ((EditTextItem) this.target).getPageInfo().setDiff(diff);

         // Mirrors the list built in fillWithPhoto. Types 0, 1 and 2 take the photo's md5, path
         // and size. Type 105 stores the formatted date as its md5. Photo elements are updated
         // here as well, unlike in RenderTask.
         for (ElementRelationInfo relationInfo : ((EditTextItem) this.target).getElementRelationInfos()) {
            switch (relationInfo.getType()) {
               case 0:
               case 1:
               case 2:
                  relationInfo.setMd5(this.photo.getMd5());
                  relationInfo.setPath(this.photo.getPath());
                  relationInfo.setWidth(this.photo.getWidth());
                  relationInfo.setHeight(this.photo.getHeight());
                  relationInfo.setEdited(1);
                  SpeedyEditActivity.getPresenter(this.activity).updateElement(relationInfo);
                  break;
               case 105:
                  relationInfo.setMd5(DateUtils2.formatDate(this.photo.getTime(), relationInfo.getFormat()));
                  relationInfo.setEdited(1);
                  SpeedyEditActivity.getPresenter(this.activity).updateElement(relationInfo);
                  break;
               default:
                  break;
            }
         }

         // The row refreshed is the presenter's position when this runnable runs, not the one the
         // task was built for.
         this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
               SpeedyEditActivity.getAdapter(PhotoFillTask.this.activity)
                  .notifyItemChanged(SpeedyEditActivity.getPresenter(PhotoFillTask.this.activity).getPosition(), 1);
               SpeedyEditActivity.getAdapter(PhotoFillTask.this.activity)
                  .notifyItemChanged(SpeedyEditActivity.getPresenter(PhotoFillTask.this.activity).getPosition(), 2);
               SpeedyEditActivity.getPresenter(PhotoFillTask.this.activity)
                  .updatePageInfoDiff(((EditTextItem) PhotoFillTask.this.target).getPageInfo());
               PhotoFillTask.this.activity.dismissLoading();
            }
         });
      }
   }

   PhotoFillTask(Object target, ArrayList resources, SpeedyEditActivity activity, PhotoInfo photo, int position) {
      this.target = target;
      this.resources = resources;
      this.activity = activity;
      this.photo = photo;
      this.position = position;
   }
}
