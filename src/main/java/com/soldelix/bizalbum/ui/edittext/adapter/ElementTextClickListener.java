/*
 * Click handler for read-only name views. Each click passes the row's current adapter position and
 * the whole ElementRelationInfo to onElementClick. Only the element, adapter and holder are kept
 * from the constructor arguments.
 */
package com.soldelix.bizalbum.ui.edittext.adapter;

import android.view.View;

import com.soldelix.bizalbum.model.EditTextItem;

import app.album.database.ElementRelationInfo;

import kotlin.jvm.internal.Ref;

final class ElementTextClickListener implements View.OnClickListener {
    final ElementRelationInfo elementInfo;
    final EditTextAdapter adapter;
    final EditTextAdapter.EditTextViewHolder holder;

    ElementTextClickListener(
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
        // Unlike the other element handlers, this one hands over the full info object rather than
        // only its child id and type.
        this.adapter.getListener().onElementClick(this.holder.getAdapterPosition(), this.elementInfo);
    }
}
