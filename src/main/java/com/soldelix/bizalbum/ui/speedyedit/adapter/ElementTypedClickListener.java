/*
 * Forwards a tap on a name edit view to the adapter's listener as an input-changed event for the
 * element the view was built with.
 */
package com.soldelix.bizalbum.ui.speedyedit.adapter;

import android.view.View;

import com.soldelix.bizalbum.model.EditTextItem;

import app.album.database.ElementRelationInfo;

import kotlin.jvm.internal.Ref;

final class ElementTypedClickListener implements View.OnClickListener {
    final ElementRelationInfo elementInfo;

    final EditTextAdapter adapter;

    final EditTextAdapter.EditTextHolder holder;

    ElementTypedClickListener(ElementRelationInfo elementInfo, EditTextAdapter adapter, EditTextAdapter.EditTextHolder holder, Ref.BooleanRef hasVisible, EditTextItem item) {
        this.elementInfo = elementInfo;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // The position is read at tap time, so it follows moves since bind. The element's child
        // element id goes in the text argument, together with the element type.
        this.adapter.getListener().onInputChanged(this.holder.getAdapterPosition(), this.elementInfo.getChildElementId(), this.elementInfo.getType());
    }
}
