/*
 * Click handler for PhotoNameEditView rows of types 102, 105, 107, 110 and 111, built by
 * EditTextAdapter. A click sends the row's current adapter position, the child element id and the
 * element type to onTextChanged.
 */
package com.soldelix.bizalbum.ui.singleedit.adapter;

import android.view.View;

import com.soldelix.bizalbum.model.EditTextItem;

import app.album.database.ElementRelationInfo;

import kotlin.jvm.internal.Ref;

final class ElementSelectClickListener implements View.OnClickListener {
    final ElementRelationInfo elementInfo;
    final EditTextAdapter adapter;
    final EditTextAdapter.EditTextViewHolder holder;

    @Override
    public final void onClick(View it) {
        // The child element id fills the listener's text parameter, and the position comes from
        // the holder at click time.
        adapter.getListener().onTextChanged(holder.getAdapterPosition(), elementInfo.getChildElementId(), elementInfo.getType());
    }

    ElementSelectClickListener(ElementRelationInfo elementRelationInfo, EditTextAdapter editTextAdapter, EditTextAdapter.EditTextViewHolder editTextViewHolder, Ref.BooleanRef hasVisible, EditTextItem item) {
        this.elementInfo = elementRelationInfo;
        this.adapter = editTextAdapter;
        this.holder = editTextViewHolder;
    }
}
