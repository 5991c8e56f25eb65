/*
 * Base expandable-list adapter that stores its groups as an object array; both setItems overloads
 * replace the array and then notify the list.
 */
package com.welvator.hcc.adapter.base;

import android.widget.BaseExpandableListAdapter;

import java.util.Collection;

public abstract class MySimpleExpandAdapter extends BaseExpandableListAdapter {
    private static final Object[] EMPTY = {};
    private Object[] items;

    public void setItems(Collection<?> items) {
        // Null or empty collections all share the one EMPTY array; items stays null until the
        // first call.
        if (items == null || items.isEmpty()) {
            setItems(EMPTY);
        } else {
            setItems(items.toArray());
        }
    }

    public void setItems(Object[] items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = EMPTY;
        }
        notifyDataSetChanged();
    }
}
