/*
 * Binds face entries into rows with a circular thumbnail, a shadow overlay, a "see" button and a
 * caption, using BaseQuickAdapter's layout and holder helper. The caption depends on the row
 * before it. The first row tells whether its face has a group, and each later row shows the
 * not-published text only where its type is greater than the previous row's type.
 */
package com.soldelix.bizgroup.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.bizgroup.BizIds;
import com.soldelix.bizgroup.BizLayouts;
import app.res3.StringIds;
import com.soldelix.bizgroup.model.FaceRelationItem;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;

import java.util.List;

public class PublishFaceAdapter extends BaseQuickAdapter<FaceRelationItem, BaseViewHolder> {
    private List<FaceRelationItem> faces;

    public PublishFaceAdapter(List<FaceRelationItem> data) {
        super(BizLayouts.item_face_publish, data);
        faces = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, FaceRelationItem item) {
        // The shadow's visibility depends only on whether the face has a positive group id.
        if (item.getGroupId() > 0) {
            helper.setGone(BizIds.view_shadow, false);
        } else {
            helper.setGone(BizIds.view_shadow, true);
        }
        // Taps on tv_see are delivered to the adapter's child click listener, not to the item
        // click listener.
        helper.addOnClickListener(BizIds.tv_see);

        ImageLoader loader = ServiceManager.getInstance().get(ImageLoader.class);
        ImageOptions.Builder imgOptions = new ImageOptions.Builder();
        // A bitmap already held by the item takes precedence over its file path.
        imgOptions.setTag(item.getBitmap() == null ? item.getPath() : item.getBitmap());
        DisplayOptions2 displayOptions = new DisplayOptions2();
        displayOptions.setCircleCrop(true);
        imgOptions.setTransformation(displayOptions);
        imgOptions.setTarget(helper.getView(BizIds.iv_face));
        loader.preloadImage(imgOptions.build());

        // The first row gets the published text when its group id is positive and the
        // not-published text otherwise.
        if (helper.getAdapterPosition() == 0) {
            if (item.getGroupId() > 0) {
                helper.setText(BizIds.tv_face, StringIds.publish_face_ok);
            } else {
                helper.setText(BizIds.tv_face, StringIds.publish_face_not);
            }
        } else {
            // Compares with the previous entry in faces, the same list handed to super; for types
            // 0, 0, 2, row 1 gets empty text and row 2 gets the not-published text.
            if (item.getType() > faces.get(helper.getAdapterPosition() - 1).getType()) {
                helper.setText(BizIds.tv_face, StringIds.publish_face_not);
            } else {
                helper.setText(BizIds.tv_face, "");
            }
        }
    }

}
