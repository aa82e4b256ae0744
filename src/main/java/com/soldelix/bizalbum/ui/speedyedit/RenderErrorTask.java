/*
 * Posted to the UI thread by RenderTask when no diff comes back; shows the render error toast.
 */
package com.soldelix.bizalbum.ui.speedyedit;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.tonot.uibase.util.ToastHelper;

import app.core.album.R;

final class RenderErrorTask implements Runnable {

   final RenderTask task;

   @Override
   public final void run() {
      ToastHelper.getInstance().show(this.task.activity, R.string.str_render_error);
      RecyclerView.Adapter adapter = SpeedyEditActivity.getAdapter(this.task.activity);
      RenderTask renderTask = this.task;
      // The row is still refreshed with the task's payload, though its diff and elements stayed
      // unchanged.
      adapter.notifyItemChanged(renderTask.position, renderTask.type);
   }

   RenderErrorTask(RenderTask task) {
      this.task = task;
   }
}
