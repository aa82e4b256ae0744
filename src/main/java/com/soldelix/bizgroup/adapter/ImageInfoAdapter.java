/*
 * Shows a list of image paths as circle-cropped pictures, one per row. Each picture is requested
 * from the shared ImageLoader service when its row is bound. The adapter keeps a reference to the
 * list it receives instead of copying it, so changes the owner makes to that list appear only
 * after the owner notifies the adapter.
 */
package com.soldelix.bizgroup.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizgroup.BizIds;
import com.soldelix.bizgroup.BizLayouts;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;

import java.util.List;

public class ImageInfoAdapter extends RecyclerView.Adapter<ImageInfoAdapter.ImageViewHolder> {
    private List<String> images;

    public ImageInfoAdapter(List<String> datas) {
        images = datas;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // The position indexes straight into the list that was passed to the constructor.
        holder.bindImage(images.get(position));
    }


    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Delegates to the default RecyclerView.Adapter implementation, which calls the two-argument
     * bind, so payloads are ignored and the whole row is rebound.
     */
    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(BizLayouts.item_img_information, parent, false);
        return new ImageViewHolder(inflate);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv;

        public ImageViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(BizIds.iv_img);
        }

        /**
         * The path is passed as the request tag, and a circle-crop transformation is applied
         * before the image is shown in iv.
         */
        public void bindImage(String path) {
            ImageLoader loader = ServiceManager.getInstance().get(ImageLoader.class);
            ImageOptions.Builder imgOptions = new ImageOptions.Builder();
            imgOptions.setTag(path);
            DisplayOptions2 displayOptions = new DisplayOptions2();
            displayOptions.setCircleCrop(true);
            imgOptions.setTransformation(displayOptions);
            imgOptions.setTarget(iv);
            loader.preloadImage(imgOptions.build());
        }
    }
}
