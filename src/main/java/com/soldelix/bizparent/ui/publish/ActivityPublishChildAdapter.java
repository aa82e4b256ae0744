/*
 * Binds each photo in the publish grid: it shows the checkbox and thumbnail and marks the checkbox
 * from the presenter's selected list. It also loads a rounded, resized thumbnail. Full binds go
 * through convert, while updates with payload 1 redraw only the checkbox, so selection changes
 * don't reload images.
 */
package com.soldelix.bizparent.ui.publish;

import android.widget.ImageView;

import app.base.display.AppUtils;
import com.applib.res.R;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.bizgroup.model.PhotoFeatureItem;

import java.util.List;

public class ActivityPublishChildAdapter extends BaseQuickAdapter<PhotoFeatureItem, BaseViewHolder> {
    private ActivityPublishPresenter presenter;
    /**
     * One third of the screen width less 60dp. On a 1080px screen where 60dp is 180px, this gives
     * 300.
     */
    private int itemWidth = (AppUtils.getScreenWidth() - AppUtils.dp2px(60.0F)) / 3;


    public ActivityPublishChildAdapter(ActivityPublishPresenter presenter) {
        super(R.layout.quick_publish_child_item);
        this.presenter = presenter;
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoFeatureItem item) {
        // Shows the checkbox and the image and hides the add control.
        helper.setGone(R.id.count, true);
        helper.setGone(R.id.avatar, true);
        helper.setGone(R.id.iv_add, false);

        ImageView checkBox = helper.getView(R.id.count);
        // Registering these child clicks sends them to the activity's item-child click listener,
        // which tells the two views apart by id.
        helper.addOnClickListener(R.id.count);
        helper.addOnClickListener(R.id.avatar);
        if (presenter.getSelectedItems().contains(item)) {
            checkBox.setImageResource(R.drawable.bg_edit_photo_selected);
        } else {
            checkBox.setImageResource(R.drawable.bg_edit_photo_un_selected);
        }


        ImageLoader loader = ServiceManager.getInstance().get(ImageLoader.class);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setTag(item.getPhotoInfo().getThumb());
        builder.setPlaceholderResId(R.drawable.bg_f8f8f8_round_10);
        // The image is requested at the cell width divided by 1.2, so a 300px cell asks for
        // 250x250.
        builder.setTargetWidth((int) (itemWidth / 1.2f));
        builder.setTargetHeight((int) (itemWidth / 1.2f));
        DisplayOptions2 transformation = new DisplayOptions2();
        transformation.setRadius(10f);
        builder.setTransformation(transformation);
        builder.setTarget(helper.getView(R.id.avatar));
        loader.preloadImage(builder.build());
    }

    @Override
    protected void convertPayloads(BaseViewHolder helper, PhotoFeatureItem item, List<Object> payload) {
        if (payload.isEmpty()) {
            return;
        }
        // Only payload 1 is handled: it re-reads selection for this item and swaps the checkbox
        // image.
        if (1 == (int) payload.get(0)) {
            ImageView checkBox = helper.getView(R.id.count);
            if (presenter.getSelectedItems().contains(item)) {
                checkBox.setImageResource(R.drawable.bg_edit_photo_selected);
            } else {
                checkBox.setImageResource(R.drawable.bg_edit_photo_un_selected);
            }
        }
    }
}
