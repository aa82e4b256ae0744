/*
 * Bottom sheet with details about one photo: related images in a horizontal list, where the photo
 * is stored, its publish status, its date, and its pixel size and file size. Every view is filled
 * once in onCreate from the FacePhotoItem passed to the constructor.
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

import com.soldelix.bizgroup.BizIds;
import com.soldelix.bizgroup.BizLayouts;
import com.soldelix.bizgroup.BizStyles;
import app.res3.StringIds;
import com.soldelix.bizgroup.adapter.ImageInfoAdapter;
import com.soldelix.bizgroup.widget.FacePhotoItem;

import java.io.File;
import java.util.Calendar;

public class ImageInfoDialog extends Dialog {
    private FacePhotoItem info;
    private ImageInfoAdapter imageAdapter;

    public ImageInfoDialog(Context context, FacePhotoItem info) {
        super(context, BizStyles.CommonDialog);
        this.info = info;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BizLayouts.img_information_dialog);
        Window window = getWindow();
        // Full screen width, height wrapping the content, and anchored to the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        TextView person = findViewById(BizIds.tv_person_title);
        RecyclerView rv = findViewById(BizIds.rv);
        TextView save = findViewById(BizIds.tv_save);
        TextView status = findViewById(BizIds.tv_status);
        TextView time = findViewById(BizIds.tv_time);
        TextView size = findViewById(BizIds.tv_size);

        // With no images the list title is hidden and the RecyclerView is left without an adapter.
        if (info.getImages()==null || info.getImages().size()==0){
            person.setVisibility(View.GONE);
        }else{
            LinearLayoutManager mgr = new LinearLayoutManager(getContext());
            mgr.setOrientation(RecyclerView.HORIZONTAL);
            rv.setLayoutManager(mgr);
            imageAdapter = new ImageInfoAdapter(info.getImages());
            rv.setAdapter(imageAdapter);
        }

        // The photo time is read as milliseconds since the epoch and split into date fields in the
        // device's default time zone.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(info.getPhotoInfo().getTime());
        File file = new File(info.getPhotoInfo().getPath());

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
        if (info.getPublishStatus()==1){
            status.setText(getContext().getString(StringIds.published));
        }else if (info.getPublishStatus()==0) {
            status.setText(getContext().getString(StringIds.unpublish));
        }else {
            status.setText(getContext().getString(StringIds.publishing));
        }

        // Calendar months start at 0, so a March date gives month 2 and is shown as 3.
        time.setText(getContext().getString(StringIds.year_month_day,cal.get(Calendar.YEAR),cal.get(Calendar.MONTH)+1,cal.get(Calendar.DAY_OF_MONTH)));

        String strSize = info.getPhotoInfo().getWidth()+"*"+info.getPhotoInfo().getHeight();
        // File.length() returns 0 for a path that does not exist, so a missing file shows as a
        // zero size.
        String strFile = Formatter.formatFileSize(getContext(),file.length());
        // Result looks like "1920*1080 2.5 MB".
        size.setText(strSize+" "+strFile);
    }

}
