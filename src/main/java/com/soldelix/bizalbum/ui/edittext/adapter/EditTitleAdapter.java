/*
 * Binds the title row of the edit list: shows the item's title and an invite button that is
 * visible only when the page type is non-zero. Tapping invite looks up the row's item in the
 * owning MultiTypeAdapter. It then stores that item's PageInfo as a one-element list in
 * ItemRepository and opens the /album/singleEdit route with type 2 plus the presenter's theme and
 * common flag. Full and payload binds both go through bindTitle.
 */
package com.soldelix.bizalbum.ui.edittext.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.bizalbum.model.EditTitleItem;
import com.soldelix.bizalbum.ui.edittext.EditTextPresenter;
import com.soldelix.tonot.uibase.util.ItemRepository;

import app.res2.LayoutIds;
import app.res2.ResId;
import app.album.database.PageInfo;

import kotlin.collections.CollectionsKt;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import java.util.List;

public final class EditTitleAdapter extends ItemViewBinder<EditTitleItem, EditTitleAdapter.TitleViewHolder> {
    private final EditTextPresenter presenter;

    /**
     * Holds the title and invite views. The invite click handler is attached once per holder and
     * resolves its item at click time.
     */
    public final class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView inviteText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(ResId.tv_title);
            this.titleText = (TextView) findViewById;
            findViewById = itemView.findViewById(ResId.tv_invite);
            this.inviteText = (TextView) findViewById;
            this.inviteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Drops clicks while the row has no position (-1), which would otherwise fail
                    // the list lookup.
                    if (TitleViewHolder.this.getAdapterPosition() != -1) {
                        MultiTypeAdapter adapter = EditTitleAdapter.this.getAdapter();
                        // The item is read from the adapter's list by current position, not
                        // captured at bind, so a recycled holder acts on the row it now shows.
                        Object element = adapter.getItems().get(TitleViewHolder.this.getAdapterPosition());
                        if (element instanceof EditTitleItem) {
                            // The page is stored before navigation starts.
                            ItemRepository.setItems(CollectionsKt.listOf(new PageInfo[]{((EditTitleItem) element).getPageInfo()}));
                            // The route receives type 2, the presenter's theme as classId, and its
                            // common flag as is_common.
                            ARouter.getInstance().build("/album/singleEdit").withInt("type", 2).withString("classId", EditTitleAdapter.this.getPresenter().getTheme()).withBoolean("is_common", EditTitleAdapter.this.getPresenter().isCommon()).navigation();
                        }
                    }
                }
            });
        }

        public final TextView getInviteText() {
            return this.inviteText;
        }

        public final TextView getTitleText() {
            return this.titleText;
        }
    }

    public EditTitleAdapter(EditTextPresenter mPresenter) {
        super();
        this.presenter = mPresenter;
    }

    public final EditTextPresenter getPresenter() {
        return this.presenter;
    }

    @Override
    protected TitleViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(LayoutIds.item_edit_title, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(TitleViewHolder holder, EditTitleItem item, List<Object> payloads) {
        // Empty payloads fall back to the full two-argument bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, item, payloads);
            return;
        }
        // Payload contents are ignored; the whole title is rebound once for each payload entry.
        for (Object obj : payloads) {
            bindTitle(holder, item);
        }
    }

    @Override
    protected void onBindViewHolder(TitleViewHolder holder, EditTitleItem item) {
        bindTitle(holder, item);
    }

    /**
     * Invite is VISIBLE (0) for any non-zero page type and GONE (8) for type 0.
     */
    public final void bindTitle(TitleViewHolder holder, EditTitleItem item) {
        holder.getTitleText().setText(item.getTitle());
        holder.getInviteText().setVisibility(item.getPageInfo().getType() != 0 ? 0 : 8);
    }
}
