/*
 * Base listener for animators that tracks whether a run has started and not been cancelled, and
 * routes every end to a subclass hook.
 */
package com.soldelix.tonot.circularprogressbar;

import android.animation.Animator;

abstract class BaseAnimatorListener implements Animator.AnimatorListener {
   private boolean cancelled = false;
   private boolean running = false;

   public boolean isActive() {
      return this.running && !this.cancelled;
   }

   protected abstract void onFinished(Animator animator);

   @Override
   public void onAnimationCancel(Animator animator) {
      this.cancelled = true;
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      // The hook runs while running is still true, so isActive inside it is false only for a
      // cancelled run.
      this.onFinished(animator);
      this.running = false;
   }

   @Override
   public void onAnimationRepeat(Animator animator) {
   }

   @Override
   public void onAnimationStart(Animator animator) {
      this.cancelled = false;
      this.running = true;
   }
}
