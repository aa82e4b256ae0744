/*
 * Posted to the UI thread by RenderTask after a successful render; refreshes the rendered row with
 * the task's payload.
 */
package com.soldelix.bizalbum.ui.speedyedit;

import androidx.recyclerview.widget.RecyclerView;

final class RenderDoneTask implements Runnable {

   final RenderTask task;

   @Override
   public final void run() {
      RecyclerView.Adapter adapter = SpeedyEditActivity.getAdapter(this.task.activity);
      RenderTask renderTask = this.task;
      adapter.notifyItemChanged(renderTask.position, renderTask.type);
      renderTask = this.task;
      // A task built with changed set also sends payload 5 to the same row.
      if (renderTask.changed) {
         SpeedyEditActivity.getAdapter(renderTask.activity).notifyItemChanged(this.task.position, 5);
      }
   }

   RenderDoneTask(RenderTask task) {
      this.task = task;
   }
}
