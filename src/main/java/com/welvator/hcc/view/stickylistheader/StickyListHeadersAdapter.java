/*
 * List adapter whose positions also report a header id and build a header view.
 */
package com.welvator.hcc.view.stickylistheader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {
    public long getHeaderId(int position);

    public View getHeaderView(int position, View convertView, ViewGroup parent);
}
