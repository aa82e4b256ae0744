/*
 * Renders face entries whose numeric view type selects one of two layouts. Types 1 and 4 show a
 * text row with one of two strings, and types 2 and 3 show a rounded face image. During binding,
 * the face row at selectedPosition shows its background view and the other face rows hide it. The
 * item's group id chooses the background drawable and whether the shadow is shown.
 */
package com.soldelix.bizparent.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.bizgroup.model.FaceRelationItem;

import app.res3.DrawableIds;
import app.lib.module.LayoutIds;
import app.res3.StringIds;
import app.lib.module.ViewIds;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;

import java.util.List;

public class FaceListAdapter extends BaseMultiItemQuickAdapter<FaceRelationItem, BaseViewHolder> {

    /**
     * This is the adapter position of the highlighted face row and starts at 0. The setter only
     * stores the value, so a row shows the change only after it is rebound.
     */
    private int selectedPosition;

    public FaceListAdapter(List<FaceRelationItem> data) {
        super(data);
        // convert switches on these same codes: 1 and 4 share the text layout, and 2 and 3 share
        // the face-image layout.
        addItemType(1, LayoutIds.item_face_ok);
        addItemType(2, LayoutIds.item_face_list);
        addItemType(3, LayoutIds.item_face_list);
        addItemType(4, LayoutIds.item_face_ok);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, FaceRelationItem item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(ViewIds.tv_ok_face, StringIds.face_ok);
                break;
            case 2:
            case 3:

                // In this holder version, passing true to setGone keeps the view visible and false
                // sets it to GONE, so only the selected row keeps view_face_bg.
                if (selectedPosition == helper.getAdapterPosition()) {
                    helper.setGone(ViewIds.view_face_bg, true);
                } else {
                    helper.setGone(ViewIds.view_face_bg, false);
                }

                // A positive group id gets the normal background with the shadow hidden. A zero or
                // negative id gets the red background with the shadow shown.
                if (item.getGroupId() > 0) {
                    helper.setBackgroundRes(ViewIds.view_face_bg, DrawableIds.face_list_bg);
                    helper.setGone(ViewIds.view_shadow, false);
                } else {
                    helper.setBackgroundRes(ViewIds.view_face_bg, DrawableIds.face_list_bg_red);
                    helper.setGone(ViewIds.view_shadow, true);
                }
                ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
                ImageOptions.Builder builder = new ImageOptions.Builder();
                // An in-memory bitmap takes precedence over the file path as the load source. The
                // image is then drawn with a 14-radius rounded transformation.
                builder.setTag(item.getBitmap() == null ? item.getPath() : item.getBitmap());
                DisplayOptions2 options = new DisplayOptions2();
                options.setRadius(14F);
                builder.setTransformation(options);
                builder.setTarget(helper.getView(ViewIds.iv_face));
                imageLoader.preloadImage(builder.build());
                break;
            case 4:
                helper.setText(ViewIds.tv_ok_face, StringIds.face_not);
                break;
        }
    }
}
