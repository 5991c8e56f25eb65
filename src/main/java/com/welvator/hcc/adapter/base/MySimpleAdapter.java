/*
 * Base list adapter that keeps its rows in items and redraws after each setItems call.
 */
package com.welvator.hcc.adapter.base;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MySimpleAdapter <E>extends BaseAdapter{
    protected List<E> items = new ArrayList<E>();
    public void setItems(List<E> items) {
        // A null or empty list leaves the previous items in place, but the adapter still notifies.
        if(items == null || items.isEmpty()){
            //EMpty
        }else {
            this.items = items;
        }
        notifyDataSetChanged();
    }
}
