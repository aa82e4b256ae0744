/*
 * Binds each edit-text list row: one avatar image laid out from the item's elements of type 0, 1
 * or 2, plus a vertical list of name views with one view per element of the listed text types.
 * bindElements does the full bind and rebuilds the name list from scratch. The payload overload
 * makes partial updates, keyed by small integer payloads, and keeps the existing children. Both
 * paths read the shared SpeedEditPresenter for the selected position, the image scale and whether
 * data has changed. User actions go out through EditTextListener: the holder reports photo taps,
 * and the three click-listener classes attached to name views report element, input-changed and
 * input-submit events.
 */
package com.soldelix.bizalbum.ui.speedyedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res2.DrawableRes;
import app.res2.LayoutIds;
import app.res2.ResId;
import app.album.database.ElementRelationInfo;
import app.album.ui.AlbumItemViews;

import com.soldelix.bizalbum.model.EditTextItem;
import com.soldelix.bizalbum.ui.speedyedit.SpeedEditPresenter;
import com.soldelix.bizalbum.widget.PhotoNameEditView;
import com.soldelix.bizalbum.widget.PhotoNameView;
import com.soldelix.libimage.BaseImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.Iterator;
import java.util.List;

/**
 * Item binder for EditTextItem rows in a MultiType list. The presenter and listener are fixed at
 * construction, and Intrinsics rejects a null for either with an exception.
 */
public final class EditTextAdapter extends me.drakeet.multitype.ItemViewBinder<EditTextItem, EditTextAdapter.EditTextHolder> {
    private final SpeedEditPresenter presenter;
    private final EditTextListener listener;

    static {
        new Companion(null);
    }

    public EditTextAdapter(SpeedEditPresenter mPresenter, EditTextListener mListener) {
        Intrinsics.checkParameterIsNotNull(mPresenter, "mPresenter");
        Intrinsics.checkParameterIsNotNull(mListener, "mListener");
        this.presenter = mPresenter;
        this.listener = mListener;
    }

    @Override
    protected EditTextHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Inflates without attaching to the parent, because RecyclerView attaches the row itself.
        // The holder looks up its child views once, at this point.
        View view = inflater.inflate(LayoutIds.item_edit_text, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou…edit_text, parent, false)");
        return new EditTextHolder(view);
    }

    @Override
    protected void onBindViewHolder(EditTextHolder holder, EditTextItem item) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(item, "item");
        // A bind without payloads always rebuilds the whole row.
        bindElements(holder, item);
    }

    @Override
    protected void onBindViewHolder(EditTextHolder holder, EditTextItem editTextItem, List<Object> payloads) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(editTextItem, "editTextItem");
        Intrinsics.checkParameterIsNotNull(payloads, "payloads");
        // An empty payload list goes to the base binder's payload version, which falls back to the
        // full bind.
        if (!(!payloads.isEmpty())) {
            super.onBindViewHolder(holder, editTextItem, (List) payloads);
            return;
        }
        // Payloads are handled one after another in list order. Each is compared with
        // Intrinsics.areEqual against a boxed Integer, so only Integer values 0 to 5 match, and
        // any other payload is ignored. For example, payloads [4, 5] first show the name list and
        // then refresh its PhotoNameView children.
        for (Object obj : payloads) {
            // Payload 1 repeats the avatar part of the full bind: every element of type 0, 1 or 2
            // is laid out again in list order, and the resolution warning is recomputed for it.
            if (Intrinsics.areEqual(obj, 1)) {
                for (ElementRelationInfo elementRelationInfo : editTextItem.getElementRelationInfos()) {
                    int type = elementRelationInfo.getType();
                    if (type == 0 || type == 1 || type == 2) {
                        AlbumItemViews.INSTANCE.layoutAvatar(holder.getAvatar(), holder.getSelectIcon(), editTextItem, elementRelationInfo);
                        updateElementVisibility(elementRelationInfo, holder);
                    }
                }
            } else {
                // The index i is shared by both child-refresh loops below, and each loop starts it
                // at 0.
                int i = 0;
                if (!Intrinsics.areEqual(obj, 2)) {
                    if (Intrinsics.areEqual(obj, 3)) {
                        // Payload 3 hides the name list (8 is View.GONE).
                        holder.getDescLayout().setVisibility(8);
                    } else if (Intrinsics.areEqual(obj, 0)) {
                        // Payload 0 recomputes the empty-photo state. It tests isValidType, not
                        // the type 0/1/2 check used in the full bind, and stops at the first valid
                        // element it finds.
                        boolean noValidElement = true;
                        Iterator<ElementRelationInfo> it = editTextItem.getElementRelationInfos().iterator();
                        while (true) {
                            if (it.hasNext()) {
                                if (it.next().isValidType()) {
                                    noValidElement = false;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                        int visibility = 8;
                        // The placeholder shows (0 is View.VISIBLE) only when no element is valid.
                        // Its background marks selection by comparing the presenter's position
                        // with this holder's adapter position.
                        holder.getEmptyPhotoText().setVisibility(noValidElement ? 0 : 8);
                        if (noValidElement) {
                            holder.getAvatar().setVisibility(8);
                            holder.getSelectIcon().setVisibility(8);
                            holder.getEmptyPhotoText().setBackgroundResource(this.presenter.getPosition() == holder.getAdapterPosition() ? DrawableRes.bg_select_photo_white : DrawableRes.bg_white_round);
                        } else {
                            // A valid element exists, so the avatar is shown, and the select icon
                            // is shown only on the selected row.
                            holder.getAvatar().setVisibility(0);
                            ImageView selectIcon = holder.getSelectIcon();
                            if (this.presenter.getPosition() == holder.getAdapterPosition()) {
                                visibility = 0;
                            }
                            selectIcon.setVisibility(visibility);
                        }
                    } else if (Intrinsics.areEqual(obj, 4)) {
                        // Payload 4 shows the name list again.
                        holder.getDescLayout().setVisibility(0);
                    } else if (Intrinsics.areEqual(obj, 5)) {
                        // Payload 5 visits children 0 through childCount-1 inclusive and refreshes
                        // only the PhotoNameView ones. With no children, childCount is -1 and the
                        // loop is skipped.
                        int childCount = holder.getDescLayout().getChildCount() - 1;
                        if (childCount >= 0) {
                            while (true) {
                                View childAt = holder.getDescLayout().getChildAt(i);
                                if (childAt != null && (childAt instanceof PhotoNameView)) {
                                    ((PhotoNameView) childAt).refresh();
                                }
                                if (i == childCount) {
                                    break;
                                }
                                i++;
                            }
                        }
                    }
                } else {
                    // Payload 2 walks the children the same way but refreshes only the
                    // PhotoNameEditView ones.
                    int lastIndex = holder.getDescLayout().getChildCount() - 1;
                    if (lastIndex >= 0) {
                        while (true) {
                            View child = holder.getDescLayout().getChildAt(i);
                            if (child != null && (child instanceof PhotoNameEditView)) {
                                ((PhotoNameEditView) child).refresh();
                            }
                            if (i == lastIndex) {
                                break;
                            }
                            i++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Full bind. It resets the row, lets each element either drive the avatar or add one name
     * view, and then sets the empty, desc and selection states from what the loop found.
     */
    private final void bindElements(EditTextHolder holder, EditTextItem item) {
        // Holders are recycled, so the previous row's name views are removed first. Without this
        // step the new views would be appended after the old ones.
        holder.getDescLayout().removeAllViews();
        // Resets the avatar to a placeholder drawable before any element lays it out.
        holder.getAvatar().setImageResource(DrawableRes.bg_white_round);
        // A mutable flag, passed to each name listener, that becomes true once any element of type
        // 0, 1 or 2 is seen.
        Ref.BooleanRef hasVisible = new Ref.BooleanRef();
        hasVisible.element = false;
        for (ElementRelationInfo elementRelationInfo : item.getElementRelationInfos()) {
            // Element types outside the listed cases add nothing to the row.
            switch (elementRelationInfo.getType()) {
                // Types 0, 1 and 2 make the avatar visible and lay it out. If several are present,
                // each one runs in list order.
                case 0:
                case 1:
                case 2:
                    hasVisible.element = true;
                    holder.getAvatar().setVisibility(0);
                    AlbumItemViews.INSTANCE.layoutAvatar(holder.getAvatar(), holder.getSelectIcon(), item, elementRelationInfo);
                    updateElementVisibility(elementRelationInfo, holder);
                    break;
                // Types 100, 101, 103 and 104 get a read-only PhotoNameView, and a tap on it
                // reports onElementClick.
                case 100:
                case 101:
                case 103:
                case 104: {
                    View itemView = holder.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(itemView, "helper.itemView");
                    Context context = itemView.getContext();
                    Intrinsics.checkExpressionValueIsNotNull(context, "helper.itemView.context");
                    PhotoNameView photoNameView = new PhotoNameView(context, elementRelationInfo);
                    photoNameView.setOnClickListener(new RelationClickListener(elementRelationInfo, this, holder, hasVisible, item));
                    holder.getDescLayout().addView(photoNameView);
                    break;
                }
                // Types 102, 105, 107, 110 and 111 get a PhotoNameEditView, and a tap on it
                // reports onInputChanged.
                case 102:
                case 105:
                case 107:
                case 110:
                case 111: {
                    View itemView = holder.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(itemView, "helper.itemView");
                    Context context = itemView.getContext();
                    Intrinsics.checkExpressionValueIsNotNull(context, "helper.itemView.context");
                    PhotoNameEditView photoNameEditView = new PhotoNameEditView(context, elementRelationInfo);
                    photoNameEditView.setOnClickListener(new ElementTypedClickListener(elementRelationInfo, this, holder, hasVisible, item));
                    holder.getDescLayout().addView(photoNameEditView);
                    break;
                }
                // Types 106, 108 and 109 also get a PhotoNameEditView, but a tap on it reports
                // onInputSubmit instead.
                case 106:
                case 108:
                case 109: {
                    View itemView = holder.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(itemView, "helper.itemView");
                    Context context = itemView.getContext();
                    Intrinsics.checkExpressionValueIsNotNull(context, "helper.itemView.context");
                    PhotoNameEditView photoNameEditView = new PhotoNameEditView(context, elementRelationInfo);
                    photoNameEditView.setOnClickListener(new ElementSecondaryClickListener(elementRelationInfo, this, holder, hasVisible, item));
                    holder.getDescLayout().addView(photoNameEditView);
                    break;
                }
            }
        }
        // The name list is shown only after the presenter reports changed data. Payloads 3 and 4
        // toggle it later without a rebind.
        holder.getDescLayout().setVisibility(this.presenter.isDataChanged() ? 0 : 8);
        holder.getSelectIcon().setVisibility(this.presenter.getPosition() == holder.getAdapterPosition() ? 0 : 8);
        // The empty-text label appears when no name view was added, for example for an item whose
        // only element is of type 0.
        holder.getEmptyText().setVisibility(holder.getDescLayout().getChildCount() > 0 ? 8 : 0);
        holder.getEmptyPhotoText().setVisibility(hasVisible.element ? 8 : 0);
        // With no photo element, the avatar, resolution warning and select icon are all hidden.
        // The placeholder's background then carries the selection highlight instead.
        if (!hasVisible.element) {
            holder.getAvatar().setVisibility(8);
            holder.getDistinctText().setVisibility(8);
            holder.getSelectIcon().setVisibility(8);
            holder.getEmptyPhotoText().setBackgroundResource(this.presenter.getPosition() == holder.getAdapterPosition() ? DrawableRes.bg_select_photo_white : DrawableRes.bg_white_round);
            return;
        }
        // The selected row shows the select icon over the avatar.
        holder.getSelectIcon().setVisibility(this.presenter.getPosition() == holder.getAdapterPosition() ? 0 : 8);
    }

    /**
     * Shows the resolution warning when the local image is smaller than the element's size times
     * the presenter scale. For example, with height 1000, width 800 and scale 1.5, a local size of
     * 1200x1500 shows the warning because 1200 < 1500. A local height or width of 0 always hides
     * it.
     */
    private final void updateElementVisibility(ElementRelationInfo elementInfo, EditTextHolder holder) {
        if (elementInfo.getLocalHeight() == 0 || elementInfo.getLocalWidth() == 0) {
            holder.getDistinctText().setVisibility(8);
        } else if (elementInfo.getLocalHeight() >= elementInfo.getHeight() * this.presenter.getScale() && elementInfo.getLocalWidth() >= elementInfo.getWidth() * this.presenter.getScale()) {
            holder.getDistinctText().setVisibility(8);
        } else {
            holder.getDistinctText().setVisibility(0);
        }
    }

    /**
     * Caches the row's views once per holder. Taps on the avatar or the empty-photo placeholder
     * both report onPhotoClick for the row.
     */
    public final class EditTextHolder extends RecyclerView.ViewHolder {
        private BaseImageView avatar;
        private LinearLayout descLayout;
        private TextView distinctText;
        private TextView emptyText;
        private TextView emptyPhotoText;
        private ImageView selectIcon;

        public EditTextHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View avatarView = itemView.findViewById(ResId.avatar);
            Intrinsics.checkExpressionValueIsNotNull(avatarView, "itemView.findViewById(R.id.avatar)");
            this.avatar = (BaseImageView) avatarView;
            View distinctView = itemView.findViewById(ResId.tv_distinct);
            Intrinsics.checkExpressionValueIsNotNull(distinctView, "itemView.findViewById(R.id.tv_distinct)");
            this.distinctText = (TextView) distinctView;
            View descLayoutView = itemView.findViewById(ResId.ll_desc);
            Intrinsics.checkExpressionValueIsNotNull(descLayoutView, "itemView.findViewById(R.id.ll_desc)");
            this.descLayout = (LinearLayout) descLayoutView;
            View selectView = itemView.findViewById(ResId.iv_select);
            Intrinsics.checkExpressionValueIsNotNull(selectView, "itemView.findViewById(R.id.iv_select)");
            this.selectIcon = (ImageView) selectView;
            View descView = itemView.findViewById(ResId.tv_desc);
            Intrinsics.checkExpressionValueIsNotNull(descView, "itemView.findViewById(R.id.tv_desc)");
            View emptyTextView = itemView.findViewById(ResId.tv_empty_text);
            Intrinsics.checkExpressionValueIsNotNull(emptyTextView, "itemView.findViewById(R.id.tv_empty_text)");
            this.emptyText = (TextView) emptyTextView;
            View emptyPhotoView = itemView.findViewById(ResId.tv_empty_photo);
            Intrinsics.checkExpressionValueIsNotNull(emptyPhotoView, "itemView.findViewById(R.id.tv_empty_photo)");
            this.emptyPhotoText = (TextView) emptyPhotoView;
            this.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // -1 is RecyclerView.NO_POSITION, returned while the holder has no bound
                    // position, for example during removal. Such taps are dropped.
                    if (EditTextHolder.this.getAdapterPosition() != -1) {
                        EditTextAdapter.this.getListener().onPhotoClick(EditTextHolder.this.getAdapterPosition());
                    }
                }
            });
            this.emptyPhotoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (EditTextHolder.this.getAdapterPosition() != -1) {
                        EditTextAdapter.this.getListener().onPhotoClick(EditTextHolder.this.getAdapterPosition());
                    }
                }
            });
        }

        public final BaseImageView getAvatar() {
            return this.avatar;
        }

        public final ImageView getSelectIcon() {
            return this.selectIcon;
        }

        public final LinearLayout getDescLayout() {
            return this.descLayout;
        }

        public final TextView getDistinctText() {
            return this.distinctText;
        }

        public final TextView getEmptyPhotoText() {
            return this.emptyPhotoText;
        }

        public final TextView getEmptyText() {
            return this.emptyText;
        }
    }

    public final EditTextListener getListener() {
        return this.listener;
    }

    /**
     * Every position passed here is the holder's adapter position read at click time.
     */
    public interface EditTextListener {
        void onElementClick(int position, ElementRelationInfo elementInfo);

        void onInputChanged(int position, String inputText, int elementType);

        void onInputSubmit(int position, String inputText, int elementType);

        void onPhotoClick(int position);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
