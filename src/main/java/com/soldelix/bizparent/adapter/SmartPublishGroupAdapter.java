/*
 * Renders SmartPublishItem rows in a BaseQuickAdapter list. Each row has a title, an optional name
 * and group-select icon, an avatar row, a media area and an EditLayout for text. The media area is
 * either a three-column grid driven by a nested SmartPublishChildAdapter, whose clicks edit the
 * item's selected photos, or a video thumbnail that opens a preview route. Full binds run convert;
 * partial refreshes tagged "payloads" touch only the text, and any other string payload redraws
 * the selection icons and media. Events go to OnSmartPublishListener.
 */
package com.soldelix.bizparent.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizparent.model.SmartPublishItem;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.soldelix.tonot.uibase.widget.EditLayout;

import app.res3.DrawableIds;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;
import app.base.display.AppUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

public class SmartPublishGroupAdapter extends BaseQuickAdapter<SmartPublishItem, BaseViewHolder> {

    /**
     * Public as well as settable through setListener; every use in this class checks it for null
     * first.
     */
    public OnSmartPublishListener listener;
    /**
     * Value 3 hides the name, group-select icon and avatar views; any other value shows and fills
     * them.
     */
    private int mode;
    /**
     * 28 dp converted to pixels once, then used as the avatar request's target width and height.
     */
    private int avatarSize = AppUtils.dp2px(28.0F);
    /**
     * Passed to EditLayout.bindContent on each full bind. onApply sets it to the row where
     * apply-to-all was pressed, and any handled child click in the photo grid resets it to -1.
     */
    private int selectedPosition;

    public SmartPublishGroupAdapter(List<SmartPublishItem> data) {
        super(LayoutRes.smart_batch_publish_item, data);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Rebuilds the media area on every call, including each partial refresh whose payload is not
     * "payloads". Each rebuild gives the grid a new child adapter over the item's own photo and
     * selection lists.
     */
    private void bindMedia(BaseViewHolder helper, SmartPublishItem item) {
        final RecyclerView recyclerView = helper.getView(IdRes.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        FrameLayout flVideo = helper.getView(IdRes.fl_video);
        if (item.getType() == 0) {
            recyclerView.setVisibility(View.VISIBLE);
            flVideo.setVisibility(View.GONE);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            recyclerView.setFocusableInTouchMode(false);
            final SmartPublishChildAdapter adapter = new SmartPublishChildAdapter(item.getPhotoInfos(), item.getmSelectPhotoInfos());
            // The row position is read at click time, not bind time, and the click is dropped if
            // the row no longer has a position (-1).
            adapter.setOnItemChildClickListener((adapter1, view, position) -> {
                int adapterPosition = helper.getAdapterPosition();
                if (-1 == adapterPosition) {
                    return;
                }
                if (view.getId() == IdRes.count) {
                    // Toggles the tapped photo in the item's selection. Removing always clears
                    // selectAll and refreshes the row's icons; adding sets selectAll and refreshes
                    // the row only when the selection now matches the photo count. Example: with 3
                    // photos and 2 selected, selecting the third gives 3 == 3, so the select-all
                    // icon turns on.
                    if (item.getmSelectPhotoInfos().contains(item.getPhotoInfos().get(position))) {
                        item.getmSelectPhotoInfos().remove(item.getPhotoInfos().get(position));
                        item.setSelectAll(false);
                        notifyItemChanged(adapterPosition, "count");
                    } else {
                        item.getmSelectPhotoInfos().add(item.getPhotoInfos().get(position));
                        if (item.getmSelectPhotoInfos().size() == item.getPhotoInfos().size()) {
                            item.setSelectAll(true);
                            notifyItemChanged(adapterPosition, "count");
                        }
                    }
                    // The tapped child cell is refreshed with the "count" payload in both cases.
                    adapter.notifyItemChanged(position, "count");
                    if (null != listener) {
                        listener.onCountChanged();
                    }
                } else if (view.getId() == IdRes.iv_add) {
                    if (null != listener) {
                        listener.onAddClicked(adapterPosition);
                    }
                } else if (view.getId() == IdRes.avatar) {
                    if (null != listener) {
                        listener.onAvatarClicked(position, adapterPosition);
                    }
                }
                selectedPosition = -1;
            });
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            flVideo.setVisibility(View.VISIBLE);
            // Only the first entry of getPhotoInfos is used, cast to PhotoFeatureItem. With an
            // empty list or no photo info, the frame is shown but no click handler or thumbnail is
            // set up in this call.
            if (!CollectionUtils.isEmpty(item.getPhotoInfos())) {
                if (null != ((PhotoFeatureItem) item.getPhotoInfos().get(0)).getPhotoInfo()) {
                    flVideo.setOnClickListener(v -> ARouter.getInstance().build("/appcommon/previewVideo")
                            .withParcelable("item", ((PhotoFeatureItem) item.getPhotoInfos().get(0)).getPhotoInfo())
                            .withInt("width", AppUtils.getScreenWidth())
                            .navigation(mContext));

                    ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
                    ImageOptions.Builder builder = new ImageOptions.Builder();
                    builder.setTag(((PhotoFeatureItem) item.getPhotoInfos().get(0)).getPhotoInfo().getThumb());
                    builder.setPlaceholderResId(DrawableIds.bg_f8f8f8_round_10);
                    DisplayOptions2 options = new DisplayOptions2();
                    options.setRadius(10f);
                    builder.setTransformation(options);
                    builder.setTarget(helper.getView(IdRes.iv_video));
                    imageLoader.preloadImage(builder.build());
                }
            }
        }
    }

    public void setListener(OnSmartPublishListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(final BaseViewHolder helper, final SmartPublishItem item) {
        helper.setText(IdRes.tv_date, TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle())
                .setImageResource(IdRes.select, item.isSelectAll() ? DrawableIds.bg_edit_photo_selected : DrawableIds.bg_edit_photo_un_selected);

        if (mode == 3) {
            helper.setGone(IdRes.tv_name, false);
            helper.setGone(IdRes.group_select, false);
            helper.setGone(IdRes.ll_avatar, false);
            helper.setGone(IdRes.avatar, false);
        } else {
            helper.setText(IdRes.tv_name, !TextUtils.isEmpty(item.getClassOrPerson()) ? item.getClassOrPerson() : "");
            helper.setImageResource(IdRes.group_select, item.isSelectGroupAll() ? DrawableIds.bg_edit_photo_selected : DrawableIds.bg_edit_photo_un_selected);

            // avatar row only shows where the group changes from the previous item
            if (helper.getAdapterPosition() == 0) {
                helper.setGone(IdRes.ll_avatar, true);
            } else {
                // Example: group ids 5, 5, 7 show the avatar row at positions 0 and 2 and hide it
                // at 1. If the previous index falls outside the data, the visibility is left as it
                // was.
                int position = helper.getAdapterPosition() - 1;
                if (position >= 0 && position < getData().size()) {
                    if (item.getGroupId() == mData.get(position).getGroupId()) {
                        helper.setGone(IdRes.ll_avatar, false);
                    } else {
                        helper.setGone(IdRes.ll_avatar, true);
                    }
                }
            }

            if (!TextUtils.isEmpty(item.getPath())) {
                ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder.setTag(item.getPath());
                builder.setTargetWidth(avatarSize);
                builder.setTargetHeight(avatarSize);
                DisplayOptions2 options = new DisplayOptions2();
                options.setRadius(30f);
                builder.setTransformation(options);
                builder.setTarget(helper.getView(IdRes.avatar));
                imageLoader.preloadImage(builder.build());
            }
            // The group-select and select icons report clicks through the adapter's child click
            // mechanism, not through OnSmartPublishListener.
            helper.addOnClickListener(IdRes.group_select);
        }
        helper.addOnClickListener(IdRes.select);

        bindMedia(helper, item);

        final EditLayout editLayout = helper.getView(IdRes.edit_layout);
        // A new listener is installed on every full bind, so a recycled EditLayout writes to the
        // item and holder it now shows.
        editLayout.setOnEditListener(new EditLayout.EditListener() {
            @Override
            public void onMaxLength() {
                if (null != listener) {
                    listener.onEditCancelled();
                }
            }

            @Override
            public void onClear() {
                if (null != listener) {
                    listener.onEditCleared();
                }
                // The listener hears onEditCleared at once. The item's content is emptied 200 ms
                // later, and the row is then refreshed with the "payloads" payload so only the
                // text is reset; the position is read when the delayed task runs.
                editLayout.postDelayed(() -> {
                    item.setContent("");
                    notifyItemChanged(helper.getAdapterPosition(), "payloads");
                }, 200);

            }

            @Override
            public void onApply() {
                // Copies this row's content into every item and refreshes each with the "payloads"
                // payload, then records this row as selectedPosition for later binds.
                for (int i = 0; i < mData.size(); i++) {
                    mData.get(i).setContent(item.getContent());
                    notifyItemChanged(i, "payloads");
                }
                selectedPosition = helper.getAdapterPosition();
                ToastHelper.getInstance().show(mContext, StringIds.batch_edit_is_apply_all);
            }

            @Override
            public void onFocusTouch() {
                if (null != listener) {
                    listener.onEditStarted(helper.getAdapterPosition());
                }

            }


            @Override
            public void onTextChange(String text) {
                // Stores typed text straight on the item without a refresh, so the text survives
                // rebinding and is what apply-to-all copies.
                item.setContent(text);
            }
        });
        editLayout.bindContent(helper.getAdapterPosition(), selectedPosition, item.getContent());
    }

    @Override
    protected void convertPayloads(BaseViewHolder helper, SmartPublishItem item, List<Object> payloads) {
        if (!CollectionUtils.isEmpty(payloads)) {
            if (TextUtils.equals((String) payloads.get(0), "payloads")) {
                EditLayout editLayout = helper.getView(IdRes.edit_layout);
                editLayout.setContent(item.getContent());
            } else {
                helper.setImageResource(IdRes.select,
                        item.isSelectAll() ? DrawableIds.bg_edit_photo_selected : DrawableIds.bg_edit_photo_un_selected);
                helper.setImageResource(IdRes.group_select,
                        item.isSelectGroupAll() ? DrawableIds.bg_edit_photo_selected : DrawableIds.bg_edit_photo_un_selected);
                bindMedia(helper, item);
            }
        }
    }

    public interface OnSmartPublishListener {
        void onCountChanged();

        void onAddClicked(int position);

        void onAvatarClicked(int childPosition, int groupPosition);

        void onEditStarted(int position);

        void onEditCancelled();

        void onEditCleared();
    }

}
