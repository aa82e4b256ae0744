/*
 * Binds each EditTextItem to a list row with one photo slot and one text row per editable element,
 * and sends taps back through EditItemListener. A full bind rebuilds the row from the item's
 * ElementRelationInfo list. Media types fill the avatar, and the other known types add
 * PhotoNameEditView or PhotoNameView rows whose click listeners report the holder's current
 * position. Partial binds keyed by integer payloads refresh only the avatar, the text rows or the
 * photo placeholder, without rebuilding. The presenter's current index decides which row looks
 * selected, and its scale decides whether the size hint is shown.
 */
package com.soldelix.bizalbum.ui.singleedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizalbum.model.EditTextItem;
import com.soldelix.bizalbum.ui.singleedit.SingleEditPresenter;
import com.soldelix.bizalbum.widget.PhotoNameEditView;
import com.soldelix.bizalbum.widget.PhotoNameView;
import com.soldelix.libimage.BaseImageView;

import app.res2.DrawableRes;
import app.res2.LayoutIds;
import app.res2.ResId;
import app.album.database.ElementRelationInfo;
import app.album.ui.AlbumItemViews;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.List;

public final class EditTextAdapter extends me.drakeet.multitype.ItemViewBinder<EditTextItem, EditTextAdapter.EditTextViewHolder> {

    /**
     * Supplies the selected row index and the scale factor that every bind reads.
     */
    private final SingleEditPresenter presenter;
    /**
     * Receives all row callbacks; the element click listeners reach it through getListener at
     * click time.
     */
    private final EditItemListener listener;

    static {
        // Creates the otherwise empty Companion once, when the class is loaded; the instance is
        // not stored.
        new Companion();
    }

    public EditTextAdapter(SingleEditPresenter mPresenter, EditItemListener mListener) {
        // Both dependencies must be non-null; a null argument throws here rather than failing
        // later during a bind.
        Intrinsics.checkParameterIsNotNull(mPresenter, "mPresenter");
        Intrinsics.checkParameterIsNotNull(mListener, "mListener");
        this.presenter = mPresenter;
        this.listener = mListener;
    }

    public final EditItemListener getListener() {
        return listener;
    }

    @Override
    protected EditTextViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Inflated without attaching to the parent, since RecyclerView attaches the row itself.
        View view = inflater.inflate(LayoutIds.item_edit_text, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou\u2026edit_text, parent, false)");
        return new EditTextViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(EditTextViewHolder holder, EditTextItem item) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(item, "item");
        bindElements(holder, item);
    }

    /**
     * Rebuilds the whole row. hasVisible records whether any media element (type 0, 1 or 2) was
     * found, and at the end it decides between the avatar and the empty-photo placeholder.
     * Example: an item with relations of types 1 and 102 shows the avatar and one
     * PhotoNameEditView row, and hides both empty texts.
     */
    private final void bindElements(final EditTextViewHolder holder, EditTextItem item) {
        // Holders are recycled, so text rows from the previously bound item are cleared first;
        // otherwise rows would pile up on each rebind.
        holder.getDescLayout().removeAllViews();
        // Resets the avatar image so a recycled holder does not show the previous item's photo.
        holder.getAvatar().setImageResource(DrawableRes.bg_white_round);
        Ref.BooleanRef hasVisible = new Ref.BooleanRef();
        hasVisible.element = false;
        for (final ElementRelationInfo relationInfo: item.getElementRelationInfos()) {
            int type = relationInfo.getType();
            // media elements fill the avatar; the other known types add a text row
            if (type == 0 || type == 1 || type == 2) {
                // Each media relation re-lays the avatar, so when there are several, the size hint
                // set for the last one in the list is the one that remains.
                holder.getAvatar().setVisibility(View.VISIBLE);
                hasVisible.element = true;
                AlbumItemViews.INSTANCE.layoutAvatar(holder.getAvatar(), holder.getSelectIcon(),
                        item, relationInfo);
                updateMediaVisibility(relationInfo, holder);
            } else if (type == 102 || type == 105 || type == 107 || type == 110 || type == 111) {
                Context context = holder.itemView.getContext();
                Intrinsics.checkExpressionValueIsNotNull(context, "helper.itemView.context");
                TextView subText = new PhotoNameEditView(context, relationInfo);
                // Tapping this row reports the element's child id and type through onTextChanged.
                subText.setOnClickListener(new ElementSelectClickListener(relationInfo, this, holder, hasVisible, item));
                holder.getDescLayout().addView(subText);
            } else if (type == 106 || type == 108 || type == 109) {
                Context context = holder.itemView.getContext();
                Intrinsics.checkExpressionValueIsNotNull(context, "helper.itemView.context");
                TextView subText = new PhotoNameEditView(context, relationInfo);
                // A plain click on rows of these types is reported through onTextLongClick.
                subText.setOnClickListener(new ElementActionClickListener(relationInfo, this, holder, hasVisible, item));
                holder.getDescLayout().addView(subText);
            } else if (type == 100 || type == 101 || type == 103 || type == 104) {
                Context context = holder.itemView.getContext();
                Intrinsics.checkExpressionValueIsNotNull(context, "helper.itemView.context");
                // Rows of these types use PhotoNameView and report the whole relation through
                // onElementSelected; relations of any other type add nothing to the row.
                TextView subText = new PhotoNameView(context, relationInfo);
                subText.setOnClickListener(new ElementItemClickListener(relationInfo, this, holder, hasVisible, item));
                holder.getDescLayout().addView(subText);
            }
        }
        // The check icon marks the row whose adapter position equals the presenter's current
        // index; the branches below may set it again.
        holder.getSelectIcon().setVisibility(presenter.getCurrentIndex() == holder.getAdapterPosition() ? View.VISIBLE : View.GONE);
        // The empty-text hint appears only when no text row was added, which includes items whose
        // relations are all media or of unknown types.
        holder.getEmptyText().setVisibility(holder.getDescLayout().getChildCount() > 0 ? View.GONE : View.VISIBLE);
        holder.getEmptyPhotoText().setVisibility(hasVisible.element ? View.GONE : View.VISIBLE);
        // Without a media element, the avatar, size hint and check icon are hidden, and selection
        // is shown by the placeholder's background instead.
        if (!hasVisible.element) {
            holder.getAvatar().setVisibility(View.GONE);
            holder.getDistinctText().setVisibility(View.GONE);
            holder.getSelectIcon().setVisibility(View.GONE);
            holder.getEmptyPhotoText().setBackgroundResource(this.presenter.getCurrentIndex() == holder.getAdapterPosition() ? DrawableRes.bg_select_photo_white
                    : DrawableRes.bg_white_round);
        } else {
            holder.getSelectIcon().setVisibility(this.presenter.getCurrentIndex() == holder.getAdapterPosition() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onBindViewHolder(EditTextViewHolder holder, EditTextItem editTextItem, List<Object> payloads) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(editTextItem, "editTextItem");
        Intrinsics.checkParameterIsNotNull(payloads, "payloads");
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, editTextItem, payloads);
        } else {
            // partial refresh keyed by an integer payload code
            for (Object payload: payloads) {
                // Code 1 re-lays the avatar and size hint for media relations without changing
                // visibility or the text rows.
                if (Intrinsics.areEqual(payload, Integer.valueOf(1))) {
                    for (ElementRelationInfo relationInfo: editTextItem.getElementRelationInfos()) {
                        int type = relationInfo.getType();
                        if (type == 0 || type == 1 || type == 2) {
                            AlbumItemViews.INSTANCE.layoutAvatar(holder.getAvatar(), holder.getSelectIcon(),
                                    editTextItem, relationInfo);
                            updateMediaVisibility(relationInfo, holder);
                        }
                    }
                } else if (Intrinsics.areEqual(payload, Integer.valueOf(2))) {
                    // Code 2 refreshes only PhotoNameEditView rows; PhotoNameView rows keep their
                    // content.
                    int count = holder.getDescLayout().getChildCount();
                    for (int index = 0; index < count; index++) {
                        View childView = holder.getDescLayout().getChildAt(index);
                        if (childView != null && childView instanceof PhotoNameEditView) {
                            ((PhotoNameEditView) childView).refresh();
                        }
                    }
                } else if (Intrinsics.areEqual(payload, Integer.valueOf(0))) {
                    // Code 0 decides photo presence with isValidType rather than the type 0–2
                    // check used by the full bind, then applies the same visibility and selection
                    // styling.
                    boolean hasOu = false;
                    for (ElementRelationInfo relationInfo: editTextItem.getElementRelationInfos()) {
                        if (relationInfo.isValidType()) {
                            hasOu = true;
                            break;
                        }
                    }
                    holder.getEmptyPhotoText().setVisibility(hasOu ? View.GONE : View.VISIBLE);
                    if (!hasOu) {
                        holder.getAvatar().setVisibility(View.GONE);
                        holder.getSelectIcon().setVisibility(View.GONE);
                        holder.getEmptyPhotoText().setBackgroundResource(this.presenter.getCurrentIndex() == holder.getAdapterPosition() ? DrawableRes.bg_select_photo_white
                                : DrawableRes.bg_white_round);
                    } else {
                        holder.getAvatar().setVisibility(View.VISIBLE);
                        holder.getSelectIcon().setVisibility(this.presenter.getCurrentIndex() == holder.getAdapterPosition() ? View.VISIBLE : View.GONE);
                    }
                } else if (Intrinsics.areEqual(payload, Integer.valueOf(5))) {
                    // Code 5 refreshes only PhotoNameView rows, the counterpart of code 2.
                    int count = holder.getDescLayout().getChildCount();
                    for (int index = 0; index < count; index++) {
                        View childView = holder.getDescLayout().getChildAt(index);
                        if (childView != null && childView instanceof PhotoNameView) {
                            ((PhotoNameView) childView).refresh();
                        }
                    }
                }
            }
        }
    }

    // the hint is shown when the local media is smaller than the required size
    private final void updateMediaVisibility(ElementRelationInfo relationInfo, EditTextViewHolder holder) {
        // A zero local width or height means there is no usable local size, so the hint stays
        // hidden.
        if (relationInfo.getLocalHeight() == 0 || relationInfo.getLocalWidth() == 0) {
            holder.getDistinctText().setVisibility(View.GONE);
        } else {
            // Both local dimensions must reach the required size times the presenter's scale.
            // Example: required 1000 wide by 800 high at scale 1.5 needs at least 1500 by 1200, so
            // local 1500 by 1200 hides the hint while local 1400 by 1200 shows it.
            if (relationInfo.getLocalHeight() >= relationInfo.getHeight() * presenter.getScale()
                    && relationInfo.getLocalWidth() >= relationInfo.getWidth() * presenter.getScale()) {
                holder.getDistinctText().setVisibility(View.GONE);
            } else {
                holder.getDistinctText().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up the row's subviews once per inflated view, so binds avoid repeated lookups.
     */
    public final class EditTextViewHolder extends RecyclerView.ViewHolder {
        private BaseImageView avatar;
        private TextView distinctText;
        private LinearLayout descLayout;
        private ImageView selectIcon;
        private TextView emptyPhotoText;
        private TextView emptyText;

        public EditTextViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            // Each lookup is checked for null, so a layout missing one of these ids fails as soon
            // as the holder is created.
            View avatarView = itemView.findViewById(ResId.avatar);
            Intrinsics.checkExpressionValueIsNotNull(avatarView, "itemView.findViewById(R.id.avatar)");
            this.avatar = (BaseImageView) avatarView;
            View distinctView = itemView.findViewById(ResId.tv_distinct);
            Intrinsics.checkExpressionValueIsNotNull(distinctView, "itemView.findViewById(R.id.tv_distinct)");
            this.distinctText = (TextView) distinctView;
            View descLayoutView = itemView.findViewById(ResId.ll_desc);
            Intrinsics.checkExpressionValueIsNotNull(descLayoutView, "itemView.findViewById(R.id.ll_desc)");
            this.descLayout = (LinearLayout) descLayoutView;
            View selectIconView = itemView.findViewById(ResId.iv_select);
            Intrinsics.checkExpressionValueIsNotNull(selectIconView, "itemView.findViewById(R.id.iv_select)");
            this.selectIcon = (ImageView) selectIconView;
            View descTextView = itemView.findViewById(ResId.tv_desc);
            Intrinsics.checkExpressionValueIsNotNull(descTextView, "itemView.findViewById(R.id.tv_desc)");
            TextView descText = (TextView) descTextView;
            View emptyPhotoView = itemView.findViewById(ResId.tv_empty_photo);
            Intrinsics.checkExpressionValueIsNotNull(emptyPhotoView, "itemView.findViewById(R.id.tv_empty_photo)");
            this.emptyPhotoText = (TextView) emptyPhotoView;
            View emptyTextView = itemView.findViewById(ResId.tv_empty_text);
            Intrinsics.checkExpressionValueIsNotNull(emptyTextView, "itemView.findViewById(R.id.tv_empty_text)");
            this.emptyText = (TextView) emptyTextView;

            this.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // -1 is RecyclerView.NO_POSITION, returned when the holder is not bound to a
                    // position, so such taps are dropped.
                    if (EditTextViewHolder.this.getAdapterPosition() != -1) {
                        listener.onPhotoClick(EditTextViewHolder.this.getAdapterPosition());
                    }
                }
            });

            // The placeholder shown for an item without a photo reports the same photo tap as the
            // avatar.
            this.emptyPhotoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (EditTextViewHolder.this.getAdapterPosition() != -1) {
                        listener.onPhotoClick(EditTextViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }

        public final BaseImageView getAvatar() {
            return avatar;
        }

        public final ImageView getSelectIcon() {
            return selectIcon;
        }

        public final LinearLayout getDescLayout() {
            return descLayout;
        }

        public final TextView getDistinctText() {
            return distinctText;
        }

        public final TextView getEmptyPhotoText() {
            return emptyPhotoText;
        }

        public final TextView getEmptyText() {
            return emptyText;
        }
    }

    /**
     * Row callbacks: photo taps come from the avatar or placeholder, and the three element click
     * listeners call the other methods according to element type, each passing the holder's
     * adapter position at tap time.
     */
    public interface EditItemListener {
        void onPhotoClick(int position);
        void onElementSelected(int position, ElementRelationInfo info);
        void onTextChanged(int position, String text, int type);
        void onTextLongClick(int position, String text, int type);
    }

    /**
     * Holds no members; its private constructor leaves the static initializer as its only creator.
     */
    public static final class Companion {
        private Companion() {}
    }
}
