/*
 * Shows a dialog with a title, an optional description, a circular avatar and a tappable toggle
 * icon, and reports the user's choice to an ActionListener. The views exist only after onCreate
 * inflates the layout, so the setters and loadAvatar do nothing if they are called before the
 * dialog is shown. Each tap on the toggle flips a boolean and swaps its icon, and confirm passes
 * that boolean to the listener.
 */
package com.soldelix.bizgroup.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.soldelix.bizgroup.BizIds;
import com.soldelix.bizgroup.BizLayouts;
import com.soldelix.bizgroup.BizStyles;
import app.res2.DrawableRes;
import com.soldelix.libimage.BaseImageView;

import app.base.display.AppUtils;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;

public class SmartAlbumDialog extends AlertDialog {
    private Context context;
    private ActionListener listener;

    private TextView tvConfirm;
    private BaseImageView avatar;

    private TextView tvCancel;
    private TextView tvDesc;
    private TextView tvTitle;

    /**
     * Toggle state flipped by each tap on ivCount; it starts false and is what onConfirm receives.
     */
    private boolean selected = false;
    private ImageView ivCount;

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public SmartAlbumDialog(Context context) {
        super(context, BizStyles.MyDialogStyle);
        this.context = context;
    }

    public void setConfirmText(String sureStr) {
        if (this.tvConfirm != null) {
            this.tvConfirm.setText(sureStr);
        }
    }

    public void setDescription(String str2) {
        if (this.tvDesc != null) {
            this.tvDesc.setVisibility(View.VISIBLE);
            this.tvDesc.setText(str2);
        }
    }

    public void setTitle(String str1) {
        if (this.tvTitle != null) {
            this.tvTitle.setText(str1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initListeners, because the listeners are attached to views
        // that initViews looks up; in the reverse order the fields would still be null.
        initViews();
        initListeners();
    }

    public void setCancelText(String str3) {
        if (tvCancel != null) {
            // A null or empty string hides the cancel button, and the text is still set
            // afterwards.
            if (TextUtils.isEmpty(str3)) {
                tvCancel.setVisibility(View.GONE);
            }
            tvCancel.setText(str3);
        }
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(BizLayouts.dialog_smart_album, null);
        setContentView(view);

        tvConfirm = view.findViewById(BizIds.tv_confirm);
        avatar = view.findViewById(BizIds.avatar);
        tvCancel = view.findViewById(BizIds.tv_cancel);
        tvDesc = view.findViewById(BizIds.tv_desc);
        TextView tvSubtitle = view.findViewById(BizIds.tv_subtitle);
        tvTitle = view.findViewById(BizIds.tv_title);
        ivCount = view.findViewById(BizIds.iv_count);
        LinearLayout llBottom = view.findViewById(BizIds.ll_bottom);
        try {
            // Width is 75% of the screen, e.g. 1080 px gives 810 after the int cast, and height
            // wraps the content. A failure is only printed, so the dialog still shows at its
            // default size.
            getWindow().setLayout((int) (AppUtils.getScreenWidth() * 0.75f), LinearLayout.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initListeners() {
        // Each button first notifies the listener, if one is set, then dismisses, so the callback
        // runs while the dialog is still showing.
        tvCancel.setOnClickListener(v -> {
            if (listener != null)
                listener.onCancel();
            dismiss();
        });
        tvConfirm.setOnClickListener(v -> {
            if (listener != null)
                listener.onConfirm(selected);
            dismiss();
        });
        ivCount.setOnClickListener(v -> {
            selected = !selected;
            ivCount.setImageResource(selected ? DrawableRes.bg_edit_photo_selected : DrawableRes.bg_edit_photo_un_selected);
        });
    }

    /**
     * Requests a circle-cropped image through the ImageLoader held by ServiceManager, with the
     * given object as the request tag and the avatar view as the target.
     */
    public void loadAvatar(final Object avatarUrl) {
        if (avatar != null) {
            avatar.setVisibility(View.VISIBLE);
            ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setTag(avatarUrl);
            DisplayOptions2 transformation = new DisplayOptions2();
            transformation.setCircleCrop(true);
            builder.setTransformation(transformation);
            builder.setTarget(avatar);
            imageLoader.displayImage(builder.build());
        }

    }

    public interface ActionListener {
        void onCancel();
        void onConfirm(boolean selected);
    }

}
