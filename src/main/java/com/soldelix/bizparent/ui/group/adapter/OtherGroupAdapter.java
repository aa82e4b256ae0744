/*
 * Binds the photo-list rows for group ids 0 and -2. The id picks the title and hint strings, and a
 * tap opens UnrecognizedActivity for that group. If the item already has a count, the cached
 * photos are drawn. A count of zero makes the row query the relation and photo DAOs off the main
 * thread, write the result back into the item and then draw it. Any partial bind, such as payload
 * 1 from GroupDiffCallback, forces that query again.
 */
package com.soldelix.bizparent.ui.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.display.AppUtils;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupRelationDao;

import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.bizgroup.widget.StackingAvatarView;
import com.soldelix.bizparent.ui.group.item.GroupPhotoList;
import com.soldelix.bizparent.ui.unrecognized.UnrecognizedActivity;

import io.reactivex.disposables.Disposable;

import me.drakeet.multitype.ItemViewBinder;

import java.util.List;

public class OtherGroupAdapter extends ItemViewBinder<GroupPhotoList, OtherGroupAdapter.OtherGroupViewHolder> {
    /**
     * Both DAOs are fetched once when the binder is created and used only inside the background
     * queries.
     */
    private GroupRelationDao faceManager = AppDataHub.getInstance().getRelationDao();
    private PhotoDao photoStorage = StorageManager.getInstance().getPhotoDao();

    static class OtherGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        StackingAvatarView avatarView;
        TextView countView;
        TextView infoView;
        GroupPhotoList item;
        Disposable loadTask;
        TextView nickView;

        public OtherGroupViewHolder(View itemView) {
            super(itemView);
            this.nickView = (TextView) itemView.findViewById(IdRes.nick);
            this.infoView = (TextView) itemView.findViewById(IdRes.info);
            this.countView = (TextView) itemView.findViewById(IdRes.count);
            this.avatarView = (StackingAvatarView) itemView.findViewById(IdRes.stacking_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION (-1) means the row has no valid adapter position, so the tap does
            // nothing.
            if (getAdapterPosition() != -1) {
                Context context = v.getContext();
                context.startActivity(UnrecognizedActivity.newIntent(context, this.item.getGroupId()));
            }
        }
    }

    @Override
    protected OtherGroupViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new OtherGroupViewHolder(inflater.inflate(LayoutRes.item_group_other, parent, false));
    }

    @Override
    protected void onBindViewHolder(OtherGroupViewHolder holder, GroupPhotoList item) {
        holder.item = item;
        // -2 selects the no-face strings; every other id, including 0, uses the "other" strings.
        holder.nickView.setText(item.getGroupId() == -2 ? StringIds.group_item_no_face_title : StringIds.group_item_other_title);
        holder.infoView.setText(item.getGroupId() == -2 ? StringIds.group_item_no_face_hint : StringIds.group_item_other_hint);
        // Cancels a query started for the item this holder showed before, so its result cannot
        // overwrite the new row.
        if (holder.loadTask != null) {
            holder.loadTask.dispose();
            holder.loadTask = null;
        }
        // A non-zero count means the item was already loaded. Zero is treated as "not loaded", so
        // an empty group queries again on every bind.
        if (item.getCount() != 0) {
            bindFaces(holder, item);
        } else {
            loadFaces(holder, item);
        }
    }

    private void loadFaces(OtherGroupViewHolder holder, GroupPhotoList item) {
        if (holder.loadTask != null) {
            holder.loadTask.dispose();
            holder.loadTask = null;
        }
        // group 0 holds the remaining faces, any other id is counted per group
        holder.loadTask = io.reactivex.Observable.fromCallable(() -> {
            int groupId = item.getGroupId();
            return new androidx.core.util.Pair<>(Integer.valueOf(groupId == 0 ? this.faceManager.countUnlinked() : this.faceManager.countByGroupOrClass(groupId)), OtherGroupAdapter.this.photoStorage.listGroupPreview(groupId, true, false));
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((e) -> {
            // The finished task is cleared so a later bind does not dispose a subscription that
            // has already completed.
            holder.loadTask = null;
            item.setCount(((Integer) e.first).intValue());
            item.setPhotos((List) e.second);
            bindFaces(holder, item);
        });
    }

    private void bindFaces(OtherGroupViewHolder holder, GroupPhotoList item) {
        holder.avatarView.setData(item.getPhotos());
        // Id 0 formats the "other" count string and any other id the no-face count string; for
        // example, a -2 row with count 5 formats the no-face string with 5.
        holder.countView.setText(AppUtils.getFormattedString(item.getGroupId() == 0 ? StringIds.group_item_other_count : StringIds.group_item_no_face_count, Integer.valueOf(item.getCount())));
    }

    @Override
    protected void onBindViewHolder(OtherGroupViewHolder holder, GroupPhotoList item, List<Object> payloads) {
        holder.item = item;
        // No payloads means the base binder runs the full bind above; any payload means a fresh
        // query replaces the count and photos.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, item, payloads);
        } else {
            loadFaces(holder, item);
        }
    }
}
