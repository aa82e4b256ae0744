/*
 * Binds the title rows of the speed-edit list: each row shows the item's title and, when the page
 * type is not 0, an invite label. Both bind paths end in updateTitle, so a payload update redraws
 * the same two fields as a full bind. Tapping the invite label looks up the row's current item in
 * the owning MultiTypeAdapter, stores its page in ItemRepository, and then opens the single-edit
 * route with the presenter's subtitle as classId.
 */
package com.soldelix.bizalbum.ui.speedyedit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutIds;
import app.res2.ResId;
import app.album.database.PageInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.bizalbum.model.EditTitleItem;
import com.soldelix.bizalbum.ui.speedyedit.SpeedEditPresenter;
import com.soldelix.tonot.uibase.util.ItemRepository;

import kotlin.collections.CollectionsKt;

import me.drakeet.multitype.MultiTypeAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class EditTitleAdapter extends me.drakeet.multitype.ItemViewBinder<EditTitleItem, EditTitleAdapter.EditTitleHolder> {
    private final SpeedEditPresenter presenter;

    /**
     * A static accessor that lets the holder's click listener reach the binder's MultiTypeAdapter.
     * It is only usable once the binder has been registered with an adapter.
     */
    public static final MultiTypeAdapter adapterOf(EditTitleAdapter binder) {
        return binder.getAdapter();
    }

    public EditTitleAdapter(SpeedEditPresenter mPresenter) {
        Intrinsics.checkParameterIsNotNull(mPresenter, "mPresenter");
        this.presenter = mPresenter;
    }

    @Override
    protected void onBindViewHolder(EditTitleHolder holder, EditTitleItem item) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(item, "item");
        updateTitle(holder, item);
    }

    @Override
    protected void onBindViewHolder(EditTitleHolder holder, EditTitleItem item, List<Object> payloads) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(item, "item");
        Intrinsics.checkParameterIsNotNull(payloads, "payloads");
        // An empty payload list goes to the base binder. Any non-empty list, whatever its values,
        // simply re-runs updateTitle.
        if (!(!payloads.isEmpty())) {
            super.onBindViewHolder(holder, item, (List) payloads);
        } else {
            updateTitle(holder, item);
        }
    }

    @Override
    protected EditTitleHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = inflater.inflate(LayoutIds.item_edit_title, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou…dit_title, parent, false)");
        return new EditTitleHolder(view);
    }

    /**
     * A null title becomes an empty string, so a recycled row never keeps the previous title. The
     * invite label is visible (0) for any page type other than 0 and gone (8) for type 0.
     */
    public final void updateTitle(EditTitleHolder helper, EditTitleItem item) {
        Intrinsics.checkParameterIsNotNull(helper, "helper");
        Intrinsics.checkParameterIsNotNull(item, "item");
        helper.getTitleText().setText(item.getTitle() != null ? item.getTitle() : "");
        helper.getInviteText().setVisibility(item.getPageInfo().getType() != 0 ? 0 : 8);
    }

    public final class EditTitleHolder extends RecyclerView.ViewHolder {
        private TextView inviteText;
        private TextView titleText;

        public EditTitleHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View titleView = itemView.findViewById(ResId.tv_title);
            Intrinsics.checkExpressionValueIsNotNull(titleView, "itemView.findViewById(R.id.tv_title)");
            this.titleText = (TextView) titleView;
            View inviteView = itemView.findViewById(ResId.tv_invite);
            Intrinsics.checkExpressionValueIsNotNull(inviteView, "itemView.findViewById(R.id.tv_invite)");
            this.inviteText = (TextView) inviteView;
            this.inviteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Taps are ignored while the holder has no adapter position (-1).
                    if (EditTitleHolder.this.getAdapterPosition() != -1) {
                        MultiTypeAdapter adapter = EditTitleAdapter.adapterOf(EditTitleAdapter.this);
                        Intrinsics.checkExpressionValueIsNotNull(adapter, "adapter");
                        // The item is read from the adapter at click time rather than captured at
                        // bind, so it reflects moves since then. Entries that are not
                        // EditTitleItem do nothing.
                        Object item = adapter.getItems().get(EditTitleHolder.this.getAdapterPosition());
                        if (item instanceof EditTitleItem) {
                            // The page is put into ItemRepository as a one-element list before
                            // navigation starts. The route then receives type 2 and the
                            // presenter's subtitle as classId.
                            ItemRepository.setItems(CollectionsKt.listOf(new PageInfo[]{((EditTitleItem) item).getPageInfo()}));
                            ARouter.getInstance().build("/album/singleEdit").withInt("type", 2)
                                    .withString("classId", EditTitleAdapter.this.getPresenter().getSubtitle()).navigation();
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

    public final SpeedEditPresenter getPresenter() {
        return this.presenter;
    }
}
