/*
 * Click handler for PhotoNameView rows of types 100, 101, 103 and 104, created during
 * EditTextAdapter's full bind. A click passes the row's current adapter position and the whole
 * ElementRelationInfo to onElementSelected.
 */
package com.soldelix.bizalbum.ui.singleedit.adapter;

import android.view.View;

import com.soldelix.bizalbum.model.EditTextItem;

import app.album.database.ElementRelationInfo;

import kotlin.jvm.internal.Ref;

final class ElementItemClickListener implements View.OnClickListener {

        final ElementRelationInfo elementInfo;
        final EditTextAdapter adapter;
        final EditTextAdapter.EditTextViewHolder holder;

        @Override
        public final void onClick(View it) {
            // Passing the relation object itself lets the receiver read any of its fields, not
            // only the id and type.
            adapter.getListener().onElementSelected(holder.getAdapterPosition(), elementInfo);
        }

        ElementItemClickListener(ElementRelationInfo elementRelationInfo, EditTextAdapter editTextAdapter, EditTextAdapter.EditTextViewHolder editTextViewHolder, Ref.BooleanRef hasVisible, EditTextItem item) {
            this.elementInfo = elementRelationInfo;
            this.adapter = editTextAdapter;
            this.holder = editTextViewHolder;
        }
    }
