/*
 * Forwards a tap on a read-only name view to the adapter's listener as an element click for the
 * element the view was built with.
 */
package com.soldelix.bizalbum.ui.speedyedit.adapter;

import android.view.View;

import com.soldelix.bizalbum.model.EditTextItem;

import app.album.database.ElementRelationInfo;

import kotlin.jvm.internal.Ref;

final class RelationClickListener implements View.OnClickListener {
    final ElementRelationInfo elementInfo;

    final EditTextAdapter adapter;

    final EditTextAdapter.EditTextHolder holder;

    RelationClickListener(ElementRelationInfo elementInfo, EditTextAdapter adapter, EditTextAdapter.EditTextHolder holder, Ref.BooleanRef hasVisible, EditTextItem item) {
        this.elementInfo = elementInfo;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // The position is read at tap time, so it follows moves since bind, and the whole element
        // object is passed along with it.
        this.adapter.getListener().onElementClick(this.holder.getAdapterPosition(), this.elementInfo);
    }
}
