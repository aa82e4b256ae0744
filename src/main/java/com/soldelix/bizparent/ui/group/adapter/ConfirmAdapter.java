/*
 * Binds each GroupInfo in a multitype list to a row with an avatar and repeat, yes and no
 * controls, and turns taps into ConfirmListener calls that carry the row's group id. Every bind,
 * full or partial, builds image options for the avatar view and hands them to the shared
 * ImageLoader's preloadImage. Those options use a circle transformation, a square target of
 * avatarSize and the item name as tag. The holder is an inner class, so its click handler reads
 * the listener passed to the adapter's constructor.
 */
package com.soldelix.bizparent.ui.group.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.base.display.AppUtils;
import app.lib.group.LayoutIds;
import app.lib.group.ViewIds;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;

import com.soldelix.bizparent.ui.group.item.GroupInfo;

import me.drakeet.multitype.ItemViewBinder;

import java.util.List;

public class ConfirmAdapter extends ItemViewBinder<GroupInfo, ConfirmAdapter.ConfirmViewHolder> {
    private ImageLoader memberService = ServiceManager.getInstance().get(ImageLoader.class);
    /**
     * Converted once when the adapter is created and used as both target width and height, so at a
     * density of 3 the avatar request asks for 300 by 300 pixels.
     */
    private int avatarSize = AppUtils.dp2px(100.0F);

    private ConfirmListener listener;

    public interface ConfirmListener {
        void onRepeat(int groupId);

        void onDetail(int groupId);

        void onYes(int groupId);

        void onNo(int groupId);
    }

    /**
     * Non-static so onClick can reach the adapter's listener; one handler serves the row and all
     * three buttons.
     */
    class ConfirmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View avatarView;
        View repeatView;
        View yesView;
        View noView;

        public ConfirmViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(ViewIds.avatar);
            repeatView = itemView.findViewById(ViewIds.repeat);
            noView = itemView.findViewById(ViewIds.no);
            yesView = itemView.findViewById(ViewIds.yes);
            itemView.setOnClickListener(this);
            repeatView.setOnClickListener(this);
            noView.setOnClickListener(this);
            yesView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            int pos = getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, which is reported when the holder no longer maps to
            // an adapter item, for example after removal before the next layout; such taps are
            // dropped.
            if (pos == -1) {
                return;
            }

            // The entry at this position is cast to GroupInfo, so positions bound by this binder
            // must hold GroupInfo objects.
            int groupId = ((GroupInfo) getAdapter().getItems().get(pos)).getGroupId();
            if (v.getId() == ViewIds.yes) {
                listener.onYes(groupId);
            } else if (v.getId() == ViewIds.no) {
                listener.onNo(groupId);
            } else if (v.getId() == ViewIds.repeat) {
                listener.onRepeat(groupId);
            } else {
                // Any view not matched above, which here is the row itself, opens details.
                listener.onDetail(groupId);
            }
        }

    }

    public ConfirmAdapter(ConfirmListener listener) {
        this.listener = listener;
    }

    private void bindItem(ConfirmViewHolder holder, GroupInfo item) {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setTarget(holder.avatarView);
        builder.setTag(item.getName());
        builder.setTransformation(DisplayOptions2.getCircleTransformation());
        builder.setTargetHeight(avatarSize);
        builder.setTargetWidth(avatarSize);
        ImageOptions options = builder.build();
        memberService.preloadImage(options);
    }

    @Override
    protected ConfirmViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ConfirmViewHolder(inflater.inflate(LayoutIds.item_unnamed_group,
                parent, false));
    }

    @Override
    protected void onBindViewHolder(ConfirmViewHolder holder, GroupInfo item) {
        bindItem(holder, item);
    }

    @Override
    protected void onBindViewHolder(ConfirmViewHolder holder, GroupInfo item, List<Object> payloads) {
        // Empty payloads mean a full bind, which the base class routes to the two-argument
        // overload; a partial bind also calls bindItem, so both paths re-request the avatar.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, item, payloads);
            return;
        }
        bindItem(holder, item);
    }

}
