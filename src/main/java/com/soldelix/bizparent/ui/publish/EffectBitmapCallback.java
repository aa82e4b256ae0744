/*
 * Receives the grid image that PublishEffectAdapter combines for one row and gives it to the
 * shared ImageLoader, with the bitmap itself as the load tag, so the loader draws it into that
 * row's thumbnail view.
 */
package com.soldelix.bizparent.ui.publish;

import android.graphics.Bitmap;

import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;

import com.othershe.combinebitmap.listener.OnProgressListener;

/**
 * Puts a finished bitmap into the holder's thumbnail with a corner radius of 10. onStart does
 * nothing.
 */
class EffectBitmapCallback implements OnProgressListener
{
  final PublishEffectAdapter.EffectViewHolder holder;

  EffectBitmapCallback(PublishEffectAdapter.EffectViewHolder holder) {
    this.holder = holder;
  }

  @Override
  public void onComplete(Bitmap bitmap) {
    ImageLoader loader = ServiceManager.getInstance().get(ImageLoader.class);
    ImageOptions.Builder builder = new ImageOptions.Builder();
    builder.setTag(bitmap);
    DisplayOptions2 options2 = new DisplayOptions2();
    options2.setRadius(10f);
    builder.setTransformation(options2);
    // The target view is read from the holder only when combining finishes, so the image goes to
    // whatever thumbnail that holder carries at that moment.
    builder.setTarget(holder.thumbnailView);
    loader.preloadImage(builder.build());
  }

  @Override
  public void onStart() {

  }
}
