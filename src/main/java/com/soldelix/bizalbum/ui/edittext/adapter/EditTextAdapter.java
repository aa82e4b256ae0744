/*
 * Binds one editable album row in a MultiType list: a photo avatar plus a vertical list of text
 * element views built from the item's element relations. A full bind clears and rebuilds the row,
 * while payload binds patch one aspect at a time: avatar layout, refreshing edit or name views,
 * showing or hiding the description, or photo presence. Clicks on the avatar, the empty-photo
 * placeholder and each element view are forwarded to the EditTextListener along with the holder's
 * adapter position. Selection highlight, image scale and description visibility are read from the
 * shared EditTextPresenter at bind time, so changes there appear only after the row is rebound.
 */
package com.soldelix.bizalbum.ui.edittext.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizalbum.model.EditTextItem;
import com.soldelix.bizalbum.ui.edittext.EditTextPresenter;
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

import me.drakeet.multitype.ItemViewBinder;

import java.util.Iterator;
import java.util.List;

/**
 * The presenter supplies the selected index, scale and finished state; the listener receives every
 * user event raised by rows of this type.
 */
public final class EditTextAdapter extends ItemViewBinder<EditTextItem, EditTextAdapter.EditTextViewHolder> {
    private final EditTextPresenter presenter;
    private final EditTextListener listener;

    /**
     * Only onPhotoClick is guarded against -1; the element callbacks receive the raw
     * getAdapterPosition(), which is -1 when the row currently has no position.
     */
    public interface EditTextListener {
        void onElementLongClick(int position, String elementId, int type);

        void onElementClick(int position, ElementRelationInfo elementInfo);

        void onElementSelected(int position, String elementId, int type);

        void onPhotoClick(int position);
    }

    public EditTextAdapter(EditTextPresenter mPresenter, EditTextListener mListener) {
        super();
        this.presenter = mPresenter;
        this.listener = mListener;
    }

    public final EditTextListener getListener() {
        return this.listener;
    }

    /**
     * Full bind: builds one child view per text element, lays out the avatar for photo elements,
     * then sets the visibility of the description, the empty texts and the selection from
     * presenter state.
     */
    private final void bindElements(EditTextViewHolder holder, EditTextItem item) {
        // A recycled holder still holds the previous item's element views, so without this clear
        // they would pile up on each bind.
        holder.getDescLayout().removeAllViews();
        // Mutable flag, set to true once any element of type 0, 1 or 2 is seen. It decides the
        // photo-or-placeholder branch at the end.
        Ref.BooleanRef isPhoto = new Ref.BooleanRef();
        isPhoto.element = false;
        for (ElementRelationInfo info : item.getElementRelationInfos()) {
            // Types 0 to 2 drive the avatar. 100, 101, 103 and 104 become read-only name views.
            // 102, 105, 107, 110 and 111 become edit views reporting selection. 106, 108 and 109
            // become edit views reporting to onElementLongClick.
            switch (info.getType()) {
                case 0:
                case 1:
                case 2:
                    isPhoto.element = true;
                    holder.getAvatarView().setVisibility(0);
                    // Every photo element lays out the same avatar and select views, then
                    // re-checks the resolution warning for that element.
                    AlbumItemViews.INSTANCE.layoutAvatar(holder.getAvatarView(), holder.getSelectView(), item, info);
                    updateImageVisibility(info, holder);
                    break;
                case 100:
                case 101:
                case 103:
                case 104:
                    PhotoNameView nameView = new PhotoNameView(holder.itemView.getContext(), info);
                    // Clicking a name view passes the whole ElementRelationInfo to onElementClick.
                    nameView.setOnClickListener(new ElementTextClickListener(info, this, holder, isPhoto, item));
                    holder.getDescLayout().addView(nameView);
                    break;
                case 102:
                case 105:
                case 107:
                case 110:
                case 111:
                    PhotoNameEditView singleEditView = new PhotoNameEditView(holder.itemView.getContext(), info);
                    // Clicking reports the child element id and type through onElementSelected.
                    singleEditView.setOnClickListener(new ElementClickListener(info, this, holder, isPhoto, item));
                    holder.getDescLayout().addView(singleEditView);
                    break;
                case 106:
                case 108:
                case 109:
                    PhotoNameEditView textLabelEditView = new PhotoNameEditView(holder.itemView.getContext(), info);
                    // Registered as an ordinary click listener, yet it reports through
                    // onElementLongClick.
                    textLabelEditView.setOnClickListener(new ElementLongClickListener(info, this, holder, isPhoto, item));
                    holder.getDescLayout().addView(textLabelEditView);
                    break;
                // Any other type adds no view and does not count as a photo.
                default:
                    break;
            }
        }
        // 0 is View.VISIBLE and 8 is View.GONE. The description list shows only once the presenter
        // reports it is finished.
        holder.getDescLayout().setVisibility(this.presenter.isFinished() ? 0 : 8);
        // This depends on the child count, not on the description's visibility. An unfinished row
        // with no text elements therefore shows the empty text while the list is gone.
        holder.getEmptyText().setVisibility(holder.getDescLayout().getChildCount() > 0 ? 8 : 0);
        holder.getEmptyPhotoText().setVisibility(isPhoto.element ? 8 : 0);
        // No photo: hide the avatar and selection mark. The placeholder instead shows the selected
        // background when this row is the presenter's selected index.
        if (!isPhoto.element) {
            holder.getAvatarView().setVisibility(8);
            holder.getSelectView().setVisibility(8);
            holder.getEmptyPhotoText().setBackgroundResource(this.presenter.getSelectedIndex() == holder.getAdapterPosition() ? DrawableRes.bg_select_photo_white : DrawableRes.bg_white_round);
            return;
        }
        // With a photo, the select mark appears only on the row whose position equals the
        // presenter's selected index.
        ImageView selectView = holder.getSelectView();
        selectView.setVisibility(this.presenter.getSelectedIndex() == holder.getAdapterPosition() ? 0 : 8);
    }

    @Override
    protected EditTextViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(LayoutIds.item_edit_text, parent, false);
        return new EditTextViewHolder(view);
    }

    /**
     * Partial bind: each payload is an Integer id naming one aspect to refresh without rebuilding
     * the element views.
     */
    @Override
    protected void onBindViewHolder(EditTextViewHolder holder, EditTextItem editTextItem, List<Object> payloads) {
        // With no payloads, the superclass binder falls back to the two-argument onBindViewHolder,
        // which does the full bindElements.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, editTextItem, payloads);
            return;
        }
        // Partial updates, keyed by the payload id
        Iterator it = payloads.iterator();
        // RecyclerView can merge several payloads, and they are applied in list order. Values
        // other than 0 to 5 are ignored.
        while (it.hasNext()) {
            Object value = it.next();
            // Only read in the payload-0 branch, which recomputes it.
            boolean hasPhoto = true;
            // Payload 1: lays out the avatar again for photo elements and re-checks the resolution
            // warning, leaving the text views untouched.
            if (Intrinsics.areEqual(value, Integer.valueOf(1))) {
                for (ElementRelationInfo info : editTextItem.getElementRelationInfos()) {
                    switch (info.getType()) {
                        case 0:
                        case 1:
                        case 2:
                            AlbumItemViews.INSTANCE.layoutAvatar(holder.getAvatarView(), holder.getSelectView(), editTextItem, info);
                            updateImageVisibility(info, holder);
                            break;
                        default:
                            break;
                    }
                }
            } else if (Intrinsics.areEqual(value, Integer.valueOf(2))) {
                // Payload 2: refreshes each PhotoNameEditView in place. The loop runs from 0 to
                // count inclusive. With count 3, indices 0 to 2 are children and getChildAt(3)
                // returns null, which the null check skips.
                int count = holder.getDescLayout().getChildCount();
                if (count >= 0) {
                    int i = 0;
                    while (true) {
                        View childAt = holder.getDescLayout().getChildAt(i);
                        if (!(childAt == null || !(childAt instanceof PhotoNameEditView))) {
                            ((PhotoNameEditView) childAt).refresh();
                        }
                        if (i == count) {
                            break;
                        }
                        i++;
                    }
                }
            } else if (Intrinsics.areEqual(value, Integer.valueOf(3))) {
                // Payload 3 hides the description list. Payload 4 below shows it again.
                holder.getDescLayout().setVisibility(8);
            } else if (Intrinsics.areEqual(value, Integer.valueOf(0))) {
                // Payload 0: photo presence is recomputed with isValidType and stops at the first
                // match. When a photo exists, only the select mark is updated; avatar visibility
                // is left as it was.
                hasPhoto = false;
                Iterator<ElementRelationInfo> infoIterator = editTextItem.getElementRelationInfos().iterator();
                while (infoIterator.hasNext()) {
                    if (infoIterator.next().isValidType()) {
                        hasPhoto = true;
                        break;
                    }
                }
                holder.getEmptyPhotoText().setVisibility(hasPhoto ? 8 : 0);
                if (hasPhoto) {
                    holder.getSelectView().setVisibility(this.presenter.getSelectedIndex() == holder.getAdapterPosition() ? 0 : 8);
                } else {
                    holder.getAvatarView().setVisibility(8);
                    holder.getSelectView().setVisibility(8);
                    holder.getEmptyPhotoText().setBackgroundResource(this.presenter.getSelectedIndex() == holder.getAdapterPosition() ? DrawableRes.bg_select_photo_white : DrawableRes.bg_white_round);
                }
            } else if (Intrinsics.areEqual(value, Integer.valueOf(4))) {
                holder.getDescLayout().setVisibility(0);
            } else if (Intrinsics.areEqual(value, Integer.valueOf(5))) {
                // Payload 5: same walk as payload 2, but it refreshes PhotoNameView children
                // instead.
                int childCount = holder.getDescLayout().getChildCount();
                if (childCount >= 0) {
                    int index = 0;
                    while (true) {
                        View child = holder.getDescLayout().getChildAt(index);
                        if (!(child == null || !(child instanceof PhotoNameView))) {
                            ((PhotoNameView) child).refresh();
                        }
                        if (index == childCount) {
                            break;
                        }
                        index++;
                    }
                }
            }
        }
    }

    /**
     * Shows the resolution warning when the local image is smaller than the element's size times
     * the presenter's scale in either dimension. Example: height 1000, scale 0.5 gives a threshold
     * of 500, so a localHeight of 400 shows the warning.
     */
    private final void updateImageVisibility(ElementRelationInfo info, EditTextViewHolder holder) {
        // A zero local width or height hides the warning instead of comparing.
        if (info.getLocalHeight() == 0 || info.getLocalWidth() == 0) {
            holder.getDistinctText().setVisibility(8);
        } else if (info.getLocalHeight() < info.getHeight() * this.presenter.getScale() || info.getLocalWidth() < info.getWidth() * this.presenter.getScale()) {
            holder.getDistinctText().setVisibility(0);
        } else {
            holder.getDistinctText().setVisibility(8);
        }
    }

    /**
     * Full bind, reached directly or through the empty-payload path above.
     */
    @Override
    protected void onBindViewHolder(EditTextViewHolder holder, EditTextItem item) {
        bindElements(holder, item);
    }

    /**
     * Caches the row's views once per holder and attaches the photo click handlers a single time.
     * Handlers read the position at click time, so they stay correct when the holder is recycled.
     */
    public final class EditTextViewHolder extends RecyclerView.ViewHolder {
        private BaseImageView avatarView;
        private TextView distinctText;
        private LinearLayout descLayout;
        private ImageView selectView;
        private TextView emptyText;
        private TextView emptyPhotoText;

        public EditTextViewHolder(View itemView) {
            super(itemView);
            // tv_desc is looked up below but not stored.
            this.avatarView = (BaseImageView) itemView.findViewById(ResId.avatar);
            this.distinctText = (TextView) itemView.findViewById(ResId.tv_distinct);
            this.descLayout = (LinearLayout) itemView.findViewById(ResId.ll_desc);
            this.selectView = (ImageView) itemView.findViewById(ResId.iv_select);
            TextView descText = (TextView) itemView.findViewById(ResId.tv_desc);
            this.emptyText = (TextView) itemView.findViewById(ResId.tv_empty_text);
            this.emptyPhotoText = (TextView) itemView.findViewById(ResId.tv_empty_photo);
            this.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // -1 is RecyclerView.NO_POSITION, returned while the row is being removed or
                    // is not yet laid out. Such clicks are dropped.
                    if (EditTextViewHolder.this.getAdapterPosition() != -1) {
                        EditTextAdapter.this.getListener().onPhotoClick(EditTextViewHolder.this.getAdapterPosition());
                    }
                }
            });
            // The placeholder uses the same callback, so a row reaches onPhotoClick whether or not
            // it has a photo.
            this.emptyPhotoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (EditTextViewHolder.this.getAdapterPosition() != -1) {
                        EditTextAdapter.this.getListener().onPhotoClick(EditTextViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }

        public final BaseImageView getAvatarView() {
            return this.avatarView;
        }

        public final ImageView getSelectView() {
            return this.selectView;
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
}
