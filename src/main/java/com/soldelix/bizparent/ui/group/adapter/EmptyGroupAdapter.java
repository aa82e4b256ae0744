/*
 * Binds the placeholder row that MultiType shows for an empty group list. It inflates a fixed
 * layout, and on each bind asks the shared image loader to draw a drawable resource into the row's
 * icon. The item's own data is not read, and the attach and detach overrides only defer to the
 * base binder.
 */
package com.soldelix.bizparent.ui.group.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.res3.DrawableIds;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.ImageOptions;

import com.soldelix.bizparent.ui.group.item.PlaceholderItem;

import me.drakeet.multitype.ItemViewBinder;

public class EmptyGroupAdapter extends ItemViewBinder<PlaceholderItem, EmptyGroupAdapter.EmptyViewHolder> {
    /**
     * Looked up once from the service registry when the binder is constructed, then shared by
     * every row it binds.
     */
    private ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(IdRes.iv_empty);
        }
    }

    @Override // me.drakeet.multitype.ItemViewBinder
    protected EmptyViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new EmptyViewHolder(inflater.inflate(LayoutRes.layout_empty_group, parent, false));
    }

    @Override // me.drakeet.multitype.ItemViewBinder
    protected void onViewDetachedFromWindow(EmptyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override // me.drakeet.multitype.ItemViewBinder
    protected void onViewAttachedToWindow(EmptyViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override // me.drakeet.multitype.ItemViewBinder
    protected void onBindViewHolder(EmptyViewHolder holder, PlaceholderItem item) {
        // The loader is given the drawable resource id as its tag, with memory caching enabled so
        // rebinding the placeholder can reuse the decoded image.
        this.imageLoader.displayImage(new ImageOptions.Builder().setTag(Integer.valueOf(DrawableIds.ic_group_empty_top)).enableMemoryCache().setTarget(holder.iconView).build());
    }
}
