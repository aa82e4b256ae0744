/*
 * Binds named-group rows in a MultiType list. Each row shows a name, a type badge, an avatar, an
 * unpublished count and a "+N" new-count badge, and a tap routes to that group's edit list. A full
 * bind runs all four bind helpers. A partial bind merges the payload codes produced by
 * GroupDiffCallback (1 name, 2 avatar, 3 unpublished, 4 new count) and runs only the matching
 * helpers. For group -1 with no avatar, a background query picks the latest photo. The holder
 * keeps that load's Disposable so a rebind can cancel it.
 */
package com.soldelix.bizparent.ui.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.display.AppUtils;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;

import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.bizparent.ui.group.item.GroupSortItem;

import io.reactivex.disposables.Disposable;

import me.drakeet.multitype.ItemViewBinder;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class NamedGroupAdapter extends ItemViewBinder<GroupSortItem, NamedGroupAdapter.NamedGroupViewHolder> {
    /**
     * A 100 dp square converted to pixels once; it is used as both the target width and height of
     * avatar loads.
     */
    private int avatarSize = AppUtils.dp2px(100.0f);
    private ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);

    static class NamedGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View avatarView;
        TextView newCountView;
        TextView nameView;
        TextView unpublishedCountView;
        View typeView;
        GroupSortItem item;
        /**
         * The pending background avatar query for this row, kept so a rebind can dispose it before
         * the row shows another item.
         */
        Disposable loadTask;

        public NamedGroupViewHolder(View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(IdRes.avatar);
            this.typeView = itemView.findViewById(IdRes.type_class);
            this.newCountView = (TextView) itemView.findViewById(IdRes.new_group_count);
            this.unpublishedCountView = (TextView) itemView.findViewById(IdRes.unpublished_count);
            this.nameView = (TextView) itemView.findViewById(IdRes.name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // -1 is RecyclerView.NO_POSITION, meaning the row is being removed or not yet laid
            // out, so the tap is ignored.
            if (getAdapterPosition() != -1) {
                Context context = v.getContext();
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/biz/editList").withInt("group_id", this.item.getGroupId()).navigation(context);
            }
        }
    }

    @Override
    protected NamedGroupViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new NamedGroupViewHolder(inflater.inflate(LayoutRes.item_named_group, parent, false));
    }

    @Override
    protected void onBindViewHolder(NamedGroupViewHolder holder, GroupSortItem item) {
        holder.item = item;
        // Only type 1 shows the type badge; every other type hides it.
        holder.typeView.setVisibility(item.getType() == 1 ? View.VISIBLE : View.GONE);
        bindName(holder, item);
        bindAvatar(holder, item);
        bindUnpublished(holder, item);
        bindCount(holder, item);
    }

    @Override
    protected void onBindViewHolder(NamedGroupViewHolder holder, GroupSortItem item, List<Object> payloads) {
        // Any earlier avatar query is cancelled first, so a recycled holder cannot receive a photo
        // meant for its previous item.
        if (holder.loadTask != null) {
            holder.loadTask.dispose();
        }
        holder.item = item;
        if (payloads.isEmpty()) {
            // With no payloads, the base binder calls the two-argument onBindViewHolder, which
            // does a full bind.
            super.onBindViewHolder(holder, item, payloads);
            return;
        }
        // Payloads can arrive as single Integers or as the Set from getChangePayload; merging into
        // a set runs each helper at most once, even when several diffs were batched.
        Set<Integer> res = new HashSet<>();
        for (Object obj : payloads) {
            if (obj instanceof Integer) {
                res.add((Integer) obj);
            } else if (obj instanceof Collection) {
                res.addAll((Collection) obj);
            }
        }
        for (Integer val : res) {
            switch (val) {
                case 1:
                    bindName(holder, item);
                    break;
                case 2:
                    bindAvatar(holder, item);
                    break;
                case 3:
                    bindUnpublished(holder, item);
                    break;
                case 4:
                    bindCount(holder, item);
                    break;
            }
        }
    }

    private void bindName(NamedGroupViewHolder holder, GroupSortItem item) {
        holder.nameView.setText(item.getName());
    }

    private void bindAvatar(NamedGroupViewHolder holder, GroupSortItem item) {
        // Group -1 with an empty avatar path is the only case resolved from the photo store; other
        // groups load their stored path directly.
        if (item.getGroupId() == -1 && TextUtils.isEmpty(item.getAvatarPath())) {
            if (holder.loadTask != null) {
                holder.loadTask.dispose();
            }
            // no avatar yet: load one photo in the background and use it
            holder.loadTask = io.reactivex.Observable.fromCallable(() -> Collections.singletonList(StorageManager.getInstance().getPhotoDao().getLatestPhoto())).onErrorReturn(throwable -> Collections.singletonList(null)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(photos -> {
                // Storing the path on the item means later binds of this item take the direct
                // branch instead of querying again.
                item.setAvatarPath(photos.get(0) == null ? null : photos.get(0).getPath());
                Object thumb = photos.get(0) != null ? photos.get(0).getThumb() : null;
                ImageLoader imageLoader = this.imageLoader;
                imageLoader.preloadImage(new ImageOptions.Builder().setTarget(holder.avatarView).setTag(thumb).setTransformation(DisplayOptions2.roundCorners(10.0f)).setTargetHeight(this.avatarSize).setTargetWidth(this.avatarSize).build());
            });
            return;
        }
        ImageLoader imageLoader = this.imageLoader;
        imageLoader.preloadImage(new ImageOptions.Builder().setTarget(holder.avatarView).setTag(item.getAvatarPath()).setTransformation(DisplayOptions2.roundCorners(10.0f)).setTargetHeight(this.avatarSize).setTargetWidth(this.avatarSize).build());
    }

    private void bindUnpublished(NamedGroupViewHolder holder, GroupSortItem item) {
        holder.unpublishedCountView.setText(String.valueOf(item.getUnpublishedCount()));
    }

    private void bindCount(NamedGroupViewHolder holder, GroupSortItem item) {
        // A zero count hides the badge; for example, 3 shows as "+3".
        if (item.getNewCount() == 0) {
            holder.newCountView.setVisibility(View.GONE);
            return;
        }
        // Locale.ENGLISH keeps the digits ASCII whatever the device language.
        holder.newCountView.setText(String.format(Locale.ENGLISH, "+%d", Integer.valueOf(item.getNewCount())));
        holder.newCountView.setVisibility(View.VISIBLE);
    }
}
