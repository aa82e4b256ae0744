/*
 * A text view that shows a name for one ElementRelationInfo and lays itself out full width in a
 * LinearLayout with a 15dp top margin. refresh picks the text and the colour. A non-empty md5 is
 * shown in dark grey. Otherwise light grey is used for the hint, falling back to the path, or for
 * the edit-hint string when edited is 1. When the item is null, refresh does nothing.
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

public final class PhotoNameEditView extends AppCompatTextView {
    /**
     * Set only in the constructor; refresh reads it again on every call.
     */
    private ElementRelationInfo item;

    public PhotoNameEditView(Context context, ElementRelationInfo elementRelationInfo) {
        super(context);
        this.item = elementRelationInfo;
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size is 14dp.
        setTextSize(1, 14.0f);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and gravity 16 is
        // CENTER_VERTICAL.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.gravity = 16;
        layoutParams.topMargin = AppUtils.dp2px(15.0f);
        setLayoutParams(layoutParams);
        refresh();
    }

    public final void refresh() {
        String hint;
        ElementRelationInfo elementRelationInfo = this.item;
        if (elementRelationInfo != null) {
            CharSequence md5 = elementRelationInfo.getMd5();
            boolean edited = true;
            // Null and empty md5 both take the placeholder branch.
            if (md5 == null || md5.length() == 0) {
                setTextColor(AppUtils.getColor(ColorIds.color_ff999999));
                if (TextUtils.isEmpty(elementRelationInfo.getHint())) {
                    hint = elementRelationInfo.getPath();
                } else {
                    hint = elementRelationInfo.getHint();
                }
                // Only edited == 1 overrides the hint or path. For example, edited 0 with an empty
                // hint shows the path.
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
            // Reached only when the item is non-null, so a null item leaves the previous text in
            // place.
            setText(hint);
        }
    }
}
