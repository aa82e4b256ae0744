/*
 * A text view that shows a name for one ElementRelationInfo and fills the width of a LinearLayout
 * with a 15dp top margin. refresh shows a non-empty md5 in dark grey. Otherwise it shows, in light
 * grey, the hint or the path as fallback, replaced by the edit-hint string when edited is 1. A
 * null item leaves the view untouched.
 */
package com.soldelix.bizalbum.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.res2.ColorIds;
import app.res2.StringResourceIds;
import app.album.database.ElementRelationInfo;
import app.base.display.AppUtils;

public final class PhotoNameView extends AppCompatTextView {
    /**
     * Assigned once in the constructor and read by each refresh.
     */
    private ElementRelationInfo item;

    public PhotoNameView(Context context, ElementRelationInfo elementRelationInfo) {
        super(context);
        this.item = elementRelationInfo;
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, giving 14dp text.
        setTextSize(1, 14.0f);
        // Runs before the layout params are set; refresh only touches text and colour, so the
        // order does not matter.
        refresh();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.gravity = 16;
        layoutParams.topMargin = AppUtils.dp2px(15.0f);
        setLayoutParams(layoutParams);
    }

    public final void refresh() {
        String hint;
        ElementRelationInfo elementRelationInfo = this.item;
        if (elementRelationInfo != null) {
            CharSequence md5 = elementRelationInfo.getMd5();
            boolean edited = true;
            // A null or empty md5 both count as having no name.
            if (md5 == null || md5.length() == 0) {
                setTextColor(AppUtils.getColor(ColorIds.color_ff999999));
                if (TextUtils.isEmpty(elementRelationInfo.getHint())) {
                    hint = elementRelationInfo.getPath();
                } else {
                    hint = elementRelationInfo.getHint();
                }
                // Any value other than 1 keeps the hint or path. For example, edited 1 shows the
                // edit-hint string even when a hint exists.
                if (elementRelationInfo.getEdited() != 1) {
                    edited = false;
                }
                if (edited) {
                    hint = AppUtils.getString2(StringResourceIds.str_edit_hint);
                }
            } else {
                hint = elementRelationInfo.getMd5();
                setTextColor(AppUtils.getColor(ColorIds.color_ff333333));
            }
            // Skipped for a null item, so the earlier text stays.
            setText(hint);
        }
    }
}
