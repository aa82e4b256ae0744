/*
 * Bottom sheet that shares the photo info layout but lists the faces found in a photo instead of
 * related images. Faces of type 1 and 4 are dropped, and the rest are shown through
 * PublishFaceAdapter. Tapping a face opens one of two routes, chosen by whether its group id is
 * unrecognized. The lower half shows storage, publish state from getPublishType, the date, and the
 * size from the stored PhotoInfo.
 */
package com.soldelix.bizgroup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.bizgroup.BizIds;
import com.soldelix.bizgroup.BizLayouts;
import com.soldelix.bizgroup.BizStyles;
import app.res3.StringIds;
import com.soldelix.bizgroup.adapter.PublishFaceAdapter;
import com.soldelix.bizgroup.utils.FaceGroupHelper;
import com.soldelix.bizgroup.model.FaceRelationItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.widget.FacePhotoItem;
import com.soldelix.tonot.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PublishFaceDialog extends Dialog {
    private FacePhotoItem info;
    private PublishFaceAdapter adapter;
    /**
     * A private list that the constructor fills, so removing face types in onCreate leaves the
     * caller's list untouched.
     */
    private List<FaceRelationItem> faces = new ArrayList<>();
    public PublishFaceDialog(Context context, FacePhotoItem info, List<FaceRelationItem> list) {
        super(context, BizStyles.CommonDialog);
        this.info = info;
        faces.clear();
        faces.addAll(list);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BizLayouts.img_information_dialog);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        TextView person = findViewById(BizIds.tv_person_title);
        RecyclerView rv = findViewById(BizIds.rv);
        TextView save = findViewById(BizIds.tv_save);
        TextView status = findViewById(BizIds.tv_status);
        TextView time = findViewById(BizIds.tv_time);
        TextView size = findViewById(BizIds.tv_size);

        if (!CollectionUtils.isEmpty(faces)){
            // 去掉类型为1和4的人脸
            for (Iterator<FaceRelationItem> it = faces.iterator(); it.hasNext();) {
                int faceType = it.next().getType();
                if (1 == faceType || 4 == faceType) {
                    it.remove();
                }
            }
            LinearLayoutManager mgr = new LinearLayoutManager(getContext());
            mgr.setOrientation(RecyclerView.HORIZONTAL);
            rv.setLayoutManager(mgr);
            // The adapter shares faces, so positions reported by the click listener index the same
            // filtered list.
            adapter = new PublishFaceAdapter(faces);

            // The group id is sent as the "group_id" int extra; unrecognized groups open
            // /biz/unrecognized and all others open /biz/editList.
            adapter.setOnItemClickListener((adapter, view, position) -> {
                int groupId = faces.get(position).getGroupId();
                if (FaceGroupHelper.isUnrecognized(groupId)) {
                    ARouter.getInstance().build("/biz/unrecognized").withInt("group_id", groupId).navigation(getContext());
                } else {
                    ARouter.getInstance().build("/biz/editList").withInt("group_id", groupId).navigation(getContext());
                }
            });
            rv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // INVISIBLE keeps the title's space in the layout, whereas GONE would collapse it.
        person.setVisibility(View.INVISIBLE);
        // Milliseconds since the epoch, split into date fields in the device's default time zone.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(info.getPhotoInfo().getTime());

        // State 0 means local, 1 means online and 2 means both; any other value leaves the storage
        // text empty.
        int type = info.getPhotoInfo().getState();
        String strSave = "";
        switch (type){
            case 0:
                strSave = getContext().getString(StringIds.local);
                break;
            case 1:
                strSave = getContext().getString(StringIds.online);
                break;
            case 2:
                strSave = getContext().getString(StringIds.local_online);
                break;
        }

        save.setText(strSave);

        // 1 shows published and 0 shows unpublished; every other value shows the in-progress text.
        if (info.getPublishType()==1){
            status.setText(getContext().getString(StringIds.published));
        }else if (info.getPublishType()==0) {
            status.setText(getContext().getString(StringIds.unpublish));
        }else {
            status.setText(getContext().getString(StringIds.publishing));
        }

        // Calendar months start at 0, hence the +1.
        time.setText(getContext().getString(StringIds.year_month_day,cal.get(Calendar.YEAR),cal.get(Calendar.MONTH)+1,cal.get(Calendar.DAY_OF_MONTH)));

        PhotoInfo fi = info.getPhotoInfo();
        if (fi != null) {
            // Locale.ENGLISH keeps the digits ASCII; the byte count comes from PhotoInfo, not from
            // the file on disk, e.g. "1920*1080 2.5 MB".
            String strSize = String.format(Locale.ENGLISH, "%d*%d %s", fi.getWidth(), fi.getHeight(), Formatter.formatFileSize(getContext(), fi.getSize()));
            size.setText(strSize);
        }
    }

}
