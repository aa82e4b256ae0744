/*
 * RecyclerView adapter base that keeps items in a list for subclasses to bind. None of its methods
 * notify the adapter, so callers must do that after changing items. Reads are tolerant of a null
 * or too short list.
 */
package com.soldelix.tonot.uibase.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private List<T> items = new ArrayList<>();
    protected LayoutInflater inflater;

    /**
     * Returns the cached inflater if a subclass set one; otherwise it creates one from context on
     * each call without storing it.
     */
    protected LayoutInflater getInflater(Context context) {
        if (null == inflater) {
            return LayoutInflater.from(context);
        } else {
            return inflater;
        }
    }

    public void clear() {
        if (null != items && !items.isEmpty()) {
            items.clear();
        }
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

    }

    /**
     * Out-of-range positions yield null instead of throwing; for example, with 3 items, position 5
     * returns null, and an empty or null list also returns null.
     */
    public T getItem(int position) {
        if (items != null && !items.isEmpty()) {
            try {
                return items.get(position);
            } catch (IndexOutOfBoundsException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // The null check covers setItems(null).
        return items == null ? 0 : items.size();
    }

    /**
     * Null or empty input is ignored. A list nulled by setItems is recreated before appending.
     * Returns this for chaining.
     */
    public BaseListAdapter addItems(Collection<T> items) {

        if (items != null && !items.isEmpty()) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.addAll(items);
        }
        return this;
    }

    public void setItems(List<T> items) {
        // Keeps the caller's list itself, so later changes the caller makes to it show up here.
        this.items = items;
    }
}
