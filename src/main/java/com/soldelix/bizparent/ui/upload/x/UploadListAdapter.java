/*
 * Shows upload tasks as rows with thumbnail, type label, name, date, status text, progress ring,
 * retry button and selection checkbox. Selection lives in UploadListPresenter, not in the adapter.
 * The checkbox adds or removes the item there, and bindChecked reads it back by membership. The
 * UploadActionListener is told after each toggle and when retry is tapped. A full bind fills every
 * view; partial updates carry integer payloads 0 and 1, which rerun only bindStatus or
 * bindChecked. Tapping a row opens the summary detail for type 4 and UploadDetailActivity for
 * other types.
 */
package com.soldelix.bizparent.ui.upload.x;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonSyntaxException;
import com.soldelix.bizgroup.model.PublishAlbumItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizparent.ui.upload.UploadDetailActivity;
import com.soldelix.bizparent.ui.upload.UploadListPresenter;
import com.soldelix.tonot.circularprogressbar.CircularProgressBar;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.GsonUtils;
import com.soldelix.tonot.common.utils.MediaUtils;
import com.soldelix.tonot.uibase.adapter.BaseListAdapter;

import app.album.AlbumImageLoader;
import app.album.AlbumImageRequest;
import app.res3.ColorRes;
import app.res3.DrawableIds;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.core.service.image.request.CornerOptions;
import app.image.request.ImageOptions;
import app.base.display.AppUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UploadListAdapter extends BaseListAdapter<UploadItem, UploadListAdapter.UploadViewHolder> {
    /**
     * Only passed on unchanged to UploadDetailActivity when a non-summary row is opened.
     */
    private int mode = 0;
    private UploadListPresenter presenter;

    /**
     * onSelectionChanged follows every checkbox toggle; retryUpload gets the task id of the row
     * whose retry text was tapped.
     */
    public interface UploadActionListener {
        void onSelectionChanged();

        void retryUpload(long taskId);
    }

    public UploadListAdapter(UploadActionListener listener, UploadListPresenter presenter, int mode2) {
        this.listener = listener;
        this.presenter = presenter;
        this.mode = mode2;
    }

    /**
     * Called with no null check from the click handlers, so it must be set before any click.
     */
    private UploadActionListener listener;

    public class UploadViewHolder extends RecyclerView.ViewHolder {
        public UploadViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(IdRes.iv_img);
            bottomLabel = itemView.findViewById(IdRes.tv_bottom);
            nameText = itemView.findViewById(IdRes.tv_name);
            dateText = itemView.findViewById(IdRes.tv_date);
            typeText = itemView.findViewById(IdRes.tv_type);
            tryText = itemView.findViewById(IdRes.tv_try);
            chooseBox = itemView.findViewById(IdRes.cb_choose);
            progressBar = itemView.findViewById(IdRes.pb_ing);
            chooseBox.setOnClickListener(this::onChooseClick);
            itemView.setOnClickListener(this::onItemClick);
            tryText.setOnClickListener(this::onTryClick);
        }

        private ImageView thumbImage;
        private TextView bottomLabel;
        private TextView nameText;
        private TextView dateText;
        private TextView typeText;
        private TextView tryText;
        private CheckBox chooseBox;
        private CircularProgressBar progressBar;

        /**
         * The checkbox has already toggled when this runs, so isChecked is the new state.
         * UploadItem does not override equals, so any equals-based lookup in the presenter matches
         * only the same instance.
         */
        public void onChooseClick(View v) {
            // -1 is RecyclerView.NO_POSITION, seen while the row is being removed or rebound.
            if (getAdapterPosition() == -1) {
                return;
            }
            UploadItem item = getItem(getAdapterPosition());
            if (chooseBox.isChecked()) {
                presenter.addItem(item);
            } else {
                presenter.removeItem(item);
            }
            listener.onSelectionChanged();
        }

        public void onItemClick(View v) {
            if (getAdapterPosition() == -1) {
                return;
            }
            UploadItem item = UploadListAdapter.this.getItem(getAdapterPosition());
            // A summary item travels whole as a Parcelable under the key "item"; any other type is
            // reopened by task id and the adapter mode.
            if (4 == item.getItemType()) {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/biz/summaryDetail").withParcelable("item",
                        item).navigation(itemView.getContext());
            } else {
                itemView.getContext().startActivity(UploadDetailActivity.createIntent(itemView.getContext(),
                        item.getTaskId(), mode));
            }
        }

        public void onTryClick(View v) {
            if (getAdapterPosition() == -1) {
                return;
            }
            UploadItem item = UploadListAdapter.this.getItem(getAdapterPosition());
            listener.retryUpload(item.getTaskId());
        }
    }

    @Override
    public void onBindViewHolder(UploadViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        UploadItem item = getItem(position);
        // Types 5 and 6 share a label. The default case hides the label, which a recycled holder
        // needs so it does not keep a label from another row.
        switch (item.getItemType()) {
            case 5:
            case 6:
                holder.bottomLabel.setVisibility(View.VISIBLE);
                holder.bottomLabel.setText(AppUtils.getString2(StringIds.upload_effect_mark));
                holder.bottomLabel.setBackgroundResource(DrawableIds.bg_00cac4_bottom_round_10);
                break;
            case 7:
                holder.bottomLabel.setVisibility(View.VISIBLE);
                holder.bottomLabel.setText(AppUtils.getString2(StringIds.upload_activity_mark));
                holder.bottomLabel.setBackgroundResource(DrawableIds.bg_1eb6ff_bottom_round_10);
                break;
            case 8:
                holder.bottomLabel.setVisibility(View.VISIBLE);
                holder.bottomLabel.setText(AppUtils.getString2(StringIds.upload_larg_mark));
                holder.bottomLabel.setBackgroundResource(DrawableIds.bg_ff8c8c_bottom_round_10);
                break;
            case 10:
                holder.bottomLabel.setVisibility(View.VISIBLE);
                holder.bottomLabel.setText(AppUtils.getString2(StringIds.str_upload_album));
                holder.bottomLabel.setBackgroundResource(DrawableIds.bg_000000_bottom_round_10);
                break;
            default:
                holder.bottomLabel.setVisibility(View.GONE);
                break;
        }
        // The old bitmap is cleared first so a recycled holder shows nothing from its previous row
        // while the album image loads. Malformed JSON is caught and logged, and a null parse
        // result is skipped; either way the thumbnail stays blank. The width and height are read
        // at bind time and are 0 if the image view has not been laid out yet.
        if (item.getItemType() == 10) {
            holder.thumbImage.setImageBitmap(null);
            if (!TextUtils.isEmpty(item.getAlbumJson())) {
                try {
                    PublishAlbumItem albumItem = GsonUtils.getGson().fromJson(item.getAlbumJson(), PublishAlbumItem.class);

                    if (albumItem != null) {
                        CornerOptions displayOptions = new CornerOptions();
                        displayOptions.setRadius(10.0F);
                        AlbumImageRequest albumEditView = new AlbumImageRequest(holder.thumbImage,
                                albumItem.getOrderId(),
                                albumItem.getAlbumId(),
                                albumItem.getSheetId(),
                                albumItem.getPageId(),
                                item.getThumbUrl(),
                                "", "", null, holder.thumbImage.getWidth(),
                                holder.thumbImage.getHeight()
                                , displayOptions);
                        albumEditView.setDiff(albumItem.getDiff());
                        AlbumImageLoader.INSTANCE.display(albumEditView, true);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }
        } else {
            ImageLoader loader = ServiceManager.getInstance().get(ImageLoader.class);
            ImageOptions.Builder builder = new ImageOptions.Builder();
            // thumbnail of the first photo whose file is still there
            Object thumbUrl = "";
            if (!CollectionUtils.isEmpty(item.getPhotos())) {
                for (PhotoInfo info : item.getPhotos()) {
                    if (null != info && MediaUtils.checkFileExists(info.getPath())) {
                        thumbUrl = info.getThumb();
                        break;
                    }
                }
            }
            builder.setTag(item.getItemType() == 4 ? Integer.valueOf(DrawableIds.icon_upload_summary) : thumbUrl);
            CornerOptions displayOptions = new CornerOptions();
            displayOptions.setRadius(10.0F);
            builder.setTransformation(displayOptions);
            builder.setTarget(holder.thumbImage);
            loader.preloadImage(builder.build());
        }
        holder.nameText.setText(item.getName());
        // Uses the device's default time zone. Calendar.MONTH counts from zero, so a timestamp in
        // March gives 2 and the text shows 3; the weekday name is appended after a space.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(item.getTimestamp());
        String dateText = holder.itemView.getContext().getString(StringIds.smart_publish_day,
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        dateText = dateText + " " + AppUtils.getString2(DateUtils2.getWeekResId(calendar));
        holder.dateText.setText(dateText);
        bindStatus(holder, item);
        bindChecked(holder, item);
    }


    @Override
    public UploadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UploadViewHolder(getInflater(parent.getContext()).inflate(LayoutRes.item_upload_memory, parent, false));
    }

    /**
     * The retry text shows only for status 3. Status 2 hides the ring, then hides the type text
     * when uploadState is 0 or shows the local-only text otherwise. Any other status forces the
     * type text visible before the branches below set its text and colour. A status outside 0 to 3
     * leaves the text, colour and ring as the recycled holder last had them.
     */
    private void bindStatus(UploadViewHolder holder, UploadItem item) {
        holder.tryText.setVisibility(item.getStatus() == 3 ? View.VISIBLE : View.GONE);
        if (item.getStatus() == 2) {
            holder.progressBar.setVisibility(View.GONE);
            if (item.getUploadState() == 0) {
                holder.typeText.setVisibility(View.GONE);
            } else {
                holder.typeText.setText(StringIds.upload_type_only_local);
                holder.typeText.setTextColor(AppUtils.getColor(ColorRes.app_text_hint));
                holder.typeText.setVisibility(View.VISIBLE);
            }
        } else {
            holder.typeText.setVisibility(View.VISIBLE);
        }
        if (item.getStatus() == 1) {
            holder.progressBar.setVisibility(View.VISIBLE);
            // While uploading, uploadState 2 shows exporting text, with itemType 5 choosing
            // between its two wordings; any other state shows the uploading text.
            if (item.getUploadState() == 2) {
                holder.typeText.setText(item.getItemType() == 5 ? StringIds.upload_type_exporting : StringIds.upload_type_exporting_image);
            } else {
                holder.typeText.setText(StringIds.upload_type_ing);
            }
            holder.typeText.setTextColor(holder.itemView.getContext().getResources().getColor(ColorRes.app_color));
        } else if (item.getStatus() == 0) {
            holder.progressBar.setVisibility(View.GONE);
            holder.typeText.setText(StringIds.upload_type_wait);
            holder.typeText.setTextColor(holder.itemView.getContext().getResources().getColor(ColorRes.app_color));
        } else if (item.getStatus() == 3) {
            holder.progressBar.setVisibility(View.GONE);
            holder.typeText.setTextColor(holder.itemView.getContext().getResources().getColor(ColorRes.color_warning));
            // A fail code outside 1 to 11 keeps the text the holder already had, but still
            // switches to the warning colour.
            switch (item.getFailCode()) {
                case 1:
                    holder.typeText.setText(StringIds.upload_fail_net);
                    break;
                case 2:
                    holder.typeText.setText(StringIds.upload_fail_delete);
                    break;
                case 3:
                    holder.typeText.setText(StringIds.upload_fail_permission);
                    break;
                case 4:
                    holder.typeText.setText(StringIds.upload_fail_no_child);
                    break;
                case 5:
                    holder.typeText.setText(StringIds.upload_fail_no_resource);
                    break;
                case 6:
                    holder.typeText.setText(StringIds.upload_fail_teacher);
                    break;
                case 7:
                    holder.typeText.setText(StringIds.upload_fail_argument);
                    break;
                case 8:
                    holder.typeText.setText(StringIds.upload_fail_pack);
                    break;
                case 9:
                    holder.typeText.setText(StringIds.upload_fail_export);
                    break;
                case 10:
                    holder.typeText.setText(StringIds.upload_fail_compress);
                    break;
                case 11:
                    holder.typeText.setText(StringIds.upload_fail_duplicated);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(UploadViewHolder holder, int position, List<Object> payloads) {
        // Without payloads this falls back to the full bind, so a plain notifyItemChanged redraws
        // everything.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        UploadItem item = getItem(position);
        // Merged notifications can repeat a payload; for example [0, 0, 1] becomes {0, 1}, so each
        // part is rebound once. Non-Integer payloads are dropped. Set order does not matter
        // because bindStatus and bindChecked touch different views.
        Set<Integer> payloadSet = new HashSet<>();
        for (Object obj : payloads) {
            if (obj instanceof Integer) {
                payloadSet.add((Integer) obj);
            }
        }
        // payload 0 refreshes the status, payload 1 the check state
        for (int payload : payloadSet) {
            switch (payload) {
                case 0:
                    bindStatus(holder, item);
                    break;
                case 1:
                    bindChecked(holder, item);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The check state comes from the presenter on each bind, so a recycled checkbox never keeps
     * another row's state.
     */
    private void bindChecked(UploadViewHolder holder, UploadItem item) {
        holder.chooseBox.setChecked(presenter.getItems().contains(item));
    }
}
