/*
 * Lists download tasks. Each row shows a thumbnail of the task's first resource, the creation date
 * with its weekday, a status line and a choose checkbox. The status and checkbox read the
 * presenter: getTasks() holds the chosen tasks, and getType() picks a progress-count label (type
 * 1) or a plain total. Payload 0 reruns the status and payload 1 the checkbox, so progress
 * refreshes skip reloading the thumbnail. Taps on the checkbox and the retry view go to
 * BaseQuickAdapter's child-click listener.
 */
package com.soldelix.appcommon.ui.download;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.libimage.OssProcessUrl;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.DateUtils2;

import app.base.display.AppUtils;
import app.download.db.DownloadResource;
import app.download.db.DownloadTask;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;
import app.res3.DrawableIds;
import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringRes;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadAdapter extends BaseQuickAdapter<DownloadTask, BaseViewHolder> {

    /**
     * One Calendar is reused by every bind and reset per row before its weekday is read.
     */
    private Calendar calendar;
    private DownloadPresenter presenter;
    private int imageSize;

    public DownloadAdapter(List<DownloadTask> data, DownloadPresenter presenter) {
        super(LayoutResources.item_upload_memory, data);
        calendar = Calendar.getInstance();
        this.presenter = presenter;
        // 66dp converted to pixels, used as the thumbnail's target width and height.
        imageSize = AppUtils.dp2px(66.f);
    }


    private void updateCheckbox(BaseViewHolder helper, DownloadTask task) {
        helper.setChecked(IdResources.cb_choose, presenter.getTasks().contains(task));
    }

    private void updateStatus(BaseViewHolder helper, DownloadTask task) {
        // setGone(id, true) shows a view and false hides it. State 1 shows the progress bar, and
        // state 3 shows the retry button and error label.
        helper.setGone(IdResources.pb_ing, task.getState() == 1);
        helper.setGone(IdResources.tv_try, task.getState() == 3);
        helper.setGone(IdResources.tv_type, task.getState() == 3);
        // Always the network-error text; it is visible only in state 3.
        helper.setText(IdResources.tv_type, StringRes.download_network_error);
        if (presenter.getType() == 1) {
            // The count is the resources with a local path, plus one while in state 1. For
            // example, state 1 with 5 resources, 2 of them local, gives 3 of 5.
            int count = task.getState() == 1 ? 1 : 0;
            for (DownloadResource resource : task.getDownloadResources()) {
                if (!TextUtils.isEmpty(resource.getLocalPath())) {
                    count += 1;
                }
            }
            helper.setText(IdResources.tv_name, AppUtils.getFormattedString(task.getType() == 0 ? StringRes.download_image_in : StringRes.download_video_in, count, task.getDownloadResources().size()));
        } else {
            // Other list types show only the total in full-width parentheses, e.g. the image label
            // followed by (4).
            helper.setText(IdResources.tv_name, AppUtils.getString2(task.getType() == 0 ? StringRes.download_image : StringRes.download_video) + "（" + task.getDownloadResources().size() + "）");
        }
    }

    @Override
    protected void convertPayloads(BaseViewHolder holder, DownloadTask item, List<Object> payloads) {
        super.convertPayloads(holder, item, payloads);
        // Actions are collected into a set first, so repeated payloads of the same action in one
        // batch update the row once.
        Set<Integer> actions = new HashSet<>();
        for (Object o : payloads) {
            if (o instanceof Integer) {
                actions.add((int) o);
            }
        }
        // payload 0 refreshes the status, 1 the checkbox
        for (Integer action : actions) {
            switch (action) {
                case 0:
                    updateStatus(holder, item);
                    break;
                case 1:
                    updateCheckbox(holder, item);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, DownloadTask item) {
        // Tasks with no resources keep no new thumbnail request. Otherwise a local path is
        // preferred over the remote URL.
        if (!CollectionUtils.isEmpty(item.getDownloadResources())) {
            DownloadResource resource = item.getDownloadResources().get(0);
            if (!TextUtils.isEmpty(resource.getLocalPath())) {
                ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder.setTag(resource.getLocalPath());
                DisplayOptions2 roundedCorners = new DisplayOptions2();
                roundedCorners.setRadius(10.0f);

                builder.setTransformation(roundedCorners);
                builder.setPlaceholderResId(DrawableIds.bg_f8f8f8_round_10);
                builder.setTargetHeight(imageSize);
                builder.setTargetWidth(imageSize);
                builder.setTarget(helper.getView(IdResources.iv_img));
                imageLoader.preloadImage(builder.build());
            } else if (!TextUtils.isEmpty(resource.getUrl())) {
                ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
                ImageOptions.Builder builder = new ImageOptions.Builder();
                // videos show a snapshot frame instead of the file itself
                builder.setTag(new OssProcessUrl(item.getType() == 1 ? (resource.getUrl() + "&x-oss-process=video/snapshot,t_1000,f_jpg,w_800") : resource.getUrl()));
                DisplayOptions2 roundedCorners = new DisplayOptions2();
                roundedCorners.setRadius(10.0f);

                builder.setTransformation(roundedCorners);
                builder.setPlaceholderResId(DrawableIds.bg_f8f8f8_round_10);
                builder.setTargetHeight(imageSize);
                builder.setTargetWidth(imageSize);
                builder.setTarget(helper.getView(IdResources.iv_img));
                imageLoader.preloadImage(builder.build());
            }

        }

        // Registered on each bind; BaseQuickAdapter routes these taps to the adapter's child-click
        // listener.
        helper.addOnClickListener(IdResources.cb_choose);
        helper.addOnClickListener(IdResources.tv_try);

        calendar.setTimeInMillis(item.getCreateDate());

        helper.setText(IdResources.tv_date, DateUtils2.formatDate(item.getCreateDate()) + " " + AppUtils.getString2(DateUtils2.getWeekResId(calendar)));

        updateStatus(helper, item);
        updateCheckbox(helper, item);
    }
}
