/*
 * Click handler for element edit views. On click it reports the row's current adapter position,
 * the element's child id and its type to onElementSelected. Only the element, adapter and holder
 * are kept from the constructor arguments.
 */
package com.soldelix.bizalbum.ui.edittext.adapter;

import android.view.View;

import com.soldelix.bizalbum.model.EditTextItem;

import app.album.database.ElementRelationInfo;

import kotlin.jvm.internal.Ref;

final class ElementClickListener implements View.OnClickListener {
    final ElementRelationInfo elementInfo;
    final EditTextAdapter adapter;
    final EditTextAdapter.EditTextViewHolder holder;

    ElementClickListener(
            ElementRelationInfo elementRelationInfo,
            EditTextAdapter editTextAdapter,
            EditTextAdapter.EditTextViewHolder editTextViewHolder,
            Ref.BooleanRef isPhoto,
            EditTextItem editTextItem) {
        this.elementInfo = elementRelationInfo;
        this.adapter = editTextAdapter;
        this.holder = editTextViewHolder;
    }

    @Override
    public final void onClick(View view) {
        // The position is read at click time, so it follows the holder if the row moves or is
        // recycled.
        this.adapter.getListener().onElementSelected(this.holder.getAdapterPosition(), this.elementInfo.getChildElementId(), this.elementInfo.getType());
    }
}
