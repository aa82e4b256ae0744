/*
 * Renders one PhotoInfo as a line of text: the md5 in dark text when the photo has one, otherwise
 * grey fallback text. Only the PhotoInfo constructor stores a photo and fills the text. Views
 * inflated from XML keep photo null, so refreshText leaves their text untouched. refreshText can
 * be called again after the photo's fields change to redraw the line.
 */
package com.soldelix.bizalbum.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import core.kit.common.CommonColors;
import core.kit.common.CommonStrings;
import core.kit.common.model.PhotoInfo;
import core.kit.base.app.utils.ResUtils;

public final class AlbumEditView extends AppCompatTextView {
    private PhotoInfo photo;

    public AlbumEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Shows the md5 when set; otherwise a grey hint or the photo's name/path.
    public final void refreshText() {
        PhotoInfo photoInfo = this.photo;
        if (photoInfo != null) {
            CharSequence md5 = photoInfo.getMd5();
            // A null md5 and an empty md5 are both treated as unset.
            if (md5 == null || md5.length() == 0) {
                setTextColor(ResUtils.getColor(CommonColors.color_ff999999));
                // TextUtils.isEmpty accepts null, so a display name of null or "" falls back to
                // the path.
                String displayName = TextUtils.isEmpty(photoInfo.getDisplayName()) ? photoInfo.getPath() : photoInfo.getDisplayName();
                // For type 1 the hint replaces the name, and the displayName computed above is not
                // used.
                if (photoInfo.getType() == 1) {
                    setText(ResUtils.getString(CommonStrings.str_edit_hint));
                } else {
                    setText(displayName);
                }
            } else {
                setText(photoInfo.getMd5());
                setTextColor(ResUtils.getColor(CommonColors.color_ff333333));
            }
        }
    }

    public AlbumEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Text is filled before the layout params are set. Size 14 uses unit 1 (dip); -1/-2 are
     * MATCH_PARENT/WRAP_CONTENT; gravity 16 centres vertically.
     */
    public AlbumEditView(Context context, PhotoInfo photoInfo) {
        super(context);
        this.photo = photoInfo;
        setTextSize(1, 14.0f);
        refreshText();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.gravity = 16;
        params.topMargin = ResUtils.dpToPx(15.0f);
        setLayoutParams(params);
    }
}
