/*
 * Binds each PublishVideoInfo to a row showing the user name, school and class, a time-of-day
 * label, a check mark, a rounded thumbnail that opens a video preview when tapped, and an editable
 * remark. Text typed into the remark is written back into the item, so the list data always holds
 * the current remarks. Clearing or applying a remark refreshes rows with a payload, so
 * convertPayloads updates only the edit text instead of rebinding the whole row. Edit events are
 * also passed on to an optional AddImageListener.
 */
package com.soldelix.bizparent.ui.publishvideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.bizparent.model.PublishVideoInfo;
import com.soldelix.libimage.BaseImageView;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.soldelix.tonot.uibase.widget.EditLayout;

import app.base.display.AppUtils;
import app.res3.IdRes;
import app.res3.StringIds;
import app.service.Service;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;

import java.util.List;

public final class PublishVideoAdapter extends BaseQuickAdapter<PublishVideoInfo, BaseViewHolder> {
    /**
     * Adapter position of the row whose remark was last applied to all rows, or -1 until that
     * happens; it is passed to every EditLayout on bind.
     */
    private int selectedPosition = -1;

    /**
     * Callbacks forwarded from a row's EditLayout; any of them may be skipped because the listener
     * is optional.
     */
    public interface AddImageListener {
        void onFocusTouch(int position);

        void onMaxLength();

        void onClear();
    }

    private AddImageListener addImageListener;

    public PublishVideoAdapter(int layoutResId, List<? extends PublishVideoInfo> data) {
        // The cast is unchecked, so the adapter treats the caller's wildcard list as a
        // List<PublishVideoInfo>.
        super(layoutResId, (List<PublishVideoInfo>) data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PublishVideoInfo item) {
        helper.setText(IdRes.tv_user_name, item.getNickName());
        helper.setText(IdRes.tv_school_class, item.getSchoolName() + " | " + item.getClassName());
        helper.setText(IdRes.tv_hours, DateUtils2.getAmPm(item.getTime()));
        ImageView ivAvatar = helper.getView(IdRes.iv_checkstate);
        // The check-state icon takes up no space when the item is not checked.
        ivAvatar.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);

        BaseImageView iv = helper.getView(IdRes.video_playview);
        Service service = ServiceManager.getInstance().get(ImageLoader.class);
        // Rows cannot be bound without an ImageLoader service; binding fails with a
        // NullPointerException instead.
        if (service == null) {
            throw new NullPointerException();
        }
        ImageLoader imageLoader = (ImageLoader) service;
        ImageOptions.Builder builder = new ImageOptions.Builder();
        // The thumbnail is loaded with corners rounded to a radius of 5 and drawn straight into
        // the row's BaseImageView.
        builder.setTag(item.getPhotoInfo().getThumb());
        DisplayOptions2 option = new DisplayOptions2();
        option.setRadius(5.0F);
        builder.setTransformation(option);
        builder.setTarget(iv);
        imageLoader.preloadImage(builder.build());
        RelativeLayout layout = helper.getView(IdRes.rl_video);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the preview route with the screen width and the item's photo info.
                ARouter.getInstance().build("/appcommon/previewVideo")
                        .withInt("width", AppUtils.getScreenWidth())
                        .withParcelable("item", item.getPhotoInfo())
                        .navigation(mContext);
            }
        });

        EditLayout editLayout = helper.getView(IdRes.edit_layout);
        editLayout.setOnEditListener(new EditLayout.EditListener() {
            @Override
            public void onFocusTouch() {
                if (addImageListener != null) {
                    // The position is read when the touch happens, not when the row was bound, so
                    // it follows the holder if rows have moved since.
                    addImageListener.onFocusTouch(helper.getAdapterPosition());
                }
            }

            @Override
            public void onMaxLength() {
                if (addImageListener != null) {
                    addImageListener.onMaxLength();
                }
            }

            @Override
            public void onClear() {
                if (addImageListener != null) {
                    addImageListener.onClear();
                }
                // The remark is reset after a 200 ms delay; the payload refresh then sets the
                // row's text to the new remark through convertPayloads.
                editLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        item.setRemark("");
                        notifyItemChanged(helper.getAdapterPosition(), "payloads");
                    }
                }, 200);
            }

            @Override
            public void onApply() {
                // Copies this row's remark into every item and refreshes each row with a payload,
                // so all edit fields show the same text. For example, with three rows, applying
                // "ok" from row 1 sets all three remarks to "ok".
                for (int i = 0; i < mData.size(); i++) {
                    mData.get(i).setRemark(item.getRemark());
                    notifyItemChanged(i, "payloads");
                }
                selectedPosition = helper.getAdapterPosition();
                ToastHelper.getInstance().show(mContext, StringIds.batch_edit_is_apply_all);
            }

            @Override
            public void onTextChange(String content) {
                // Keeps the item's remark in step with each keystroke, so a later rebind or
                // publish sees the typed text.
                item.setRemark(content);
            }
        });
        // Binding restores the stored remark and tells the layout both its own position and the
        // last applied position.
        editLayout.bindContent(helper.getAdapterPosition(), selectedPosition, item.getRemark());
    }

    @Override
    protected void convertPayloads(BaseViewHolder helper, PublishVideoInfo item, List<Object> payloads) {
        // 不全刷
        if (!CollectionUtils.isEmpty(payloads)) {
            // Any non-empty payload list refreshes only the remark text; an empty list changes
            // nothing here.
            EditLayout editLayout = helper.getView(IdRes.edit_layout);
            editLayout.setContent(item.getRemark());
        }
    }

    public void setAddImageListener(AddImageListener addImageListener) {
        this.addImageListener = addImageListener;
    }

    public AddImageListener getAddImageListener() {
        return addImageListener;
    }
}
