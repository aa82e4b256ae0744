/*
 * Shows one row per publish effect, each with a thumbnail built by loading every photo's thumb on
 * an IO thread. The bitmaps are then combined on the main thread into one grid image through
 * CombineBitmap, and the result reaches the row through EffectBitmapCallback. Tapping a thumbnail
 * reports the row position to the EffectClickListener.
 */
package com.soldelix.bizparent.ui.publish;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.base.display.AppUtils;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.ImageOptions;
import app.res3.IdRes;
import app.res3.LayoutRes;

import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizparent.model.PublishEffectItem;
import com.soldelix.libimage.BaseImageView;

import com.othershe.combinebitmap.CombineBitmap;
import com.othershe.combinebitmap.helper.Builder;
import com.othershe.combinebitmap.layout.WechatLayoutManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PublishEffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private EffectClickListener clickListener;

  /**
   * setEffectItems replaces this reference without notifying the adapter, so the caller has to
   * trigger the refresh.
   */
  private List<PublishEffectItem> effectItems;

  public PublishEffectAdapter() {
    effectItems = new ArrayList<>();
  }

  public void setEffectItems(List<PublishEffectItem> effectItems) {
    this.effectItems = effectItems;
  }

  @Override
  public int getItemCount() {
    return effectItems.size();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
    EffectViewHolder holder = (EffectViewHolder) viewHolder;
    // The bind position is not passed on; loadThumbnails reads the position from the holder
    // itself.
    holder.loadThumbnails();
  }

  public void setClickListener(EffectClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.item_publish, viewGroup, false);
    EffectViewHolder viewHolder = new EffectViewHolder(view);
    return viewHolder;
  }

  class EffectViewHolder  extends RecyclerView.ViewHolder {
    BaseImageView thumbnailView;
    private ImageView playIcon;
    /**
     * The holder's running thumbnail job; it is disposed before a new one starts, so an earlier
     * item's bitmaps are never combined into a recycled holder.
     */
    private Disposable thumbnailTask;

    public EffectViewHolder(View itemView) {
      super(itemView);
      this.thumbnailView = itemView.findViewById(IdRes.iv_thumbnail);
      this.playIcon = itemView.findViewById(IdRes.iv_play);
      thumbnailView.setOnClickListener(v -> onThumbnailClick(v));
    }

    @SuppressLint("CheckResult")
    public void loadThumbnails() {
      playIcon.setVisibility(View.VISIBLE);
      // A play icon is shown on every row, whatever kind of item it holds.
      PublishEffectItem effectItem = effectItems.get(getAdapterPosition());
      // load the thumbnails in the background, then combine them into one grid image on the main thread
      if (thumbnailTask != null) {
        thumbnailTask.dispose();
      }
      // Each thumb is loaded one after another and blocks inside this callable, which is why it
      // runs on Schedulers.io.
      thumbnailTask = Observable.fromCallable(() -> {
        List<PhotoFeatureItem> photoFeatureItems = effectItem.getPhotoFeatureItems();
        List<Bitmap> list = new ArrayList<>();
        for (int i = 0; i < photoFeatureItems.size(); i++) {
          ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
          ImageOptions.Builder builder = new ImageOptions.Builder();
          Object imagePath = photoFeatureItems.get(i).getPhotoInfo().getThumb();
          builder.setTag(imagePath);
          // Each source bitmap is a quarter of the screen width minus 50 px square; on a 1080 px
          // wide screen that is 270 - 50 = 220 px.
          builder.setTargetHeight(AppUtils.getScreenWidth()/4-50);
          builder.setTargetWidth(AppUtils.getScreenWidth()/4-50);
          ImageOptions imageOptions = builder.build();
          Bitmap tempBitmap = imageLoader.loadBitmap(imageOptions);
          list.add(tempBitmap);
        }
        Bitmap[] bitmapArray = list.toArray(new Bitmap[photoFeatureItems.size()]);
        return bitmapArray;
      }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bitmaps -> {
        Builder gridTransformBuilder = CombineBitmap.init(itemView.getContext());
        gridTransformBuilder.setLayoutManager(new WechatLayoutManager());
        // The combined image is half the screen width minus 50 px; for 1080 px that is 490 px,
        // with 8 px light-grey gaps between cells.
        gridTransformBuilder.setSize(AppUtils.getScreenWidth()/2-50);
        gridTransformBuilder.setGap(8);
        gridTransformBuilder.setGapColor(Color.parseColor("#E8E8E8"));
        gridTransformBuilder.setBitmaps(bitmaps);
        // CombineBitmap delivers the finished image to EffectBitmapCallback, which loads it into
        // this holder's thumbnail.
        gridTransformBuilder.setOnProgressListener(new EffectBitmapCallback(this));
        gridTransformBuilder.build();
      }, throwable -> {
      });
    }

    private void onThumbnailClick(View v)
    {
      // setClickListener must have been called before the first tap; the position reported is the
      // holder's current adapter position.
      clickListener.onItemClick(getAdapterPosition());
    }
  }

  public interface EffectClickListener {
    void onItemClick(int position);
  }
}
