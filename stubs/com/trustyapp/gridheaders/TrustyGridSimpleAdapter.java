/*
 * Stand-in for com.trustyapp.gridheaders.TrustyGridSimpleAdapter (not served by Maven Central): a
 * ListAdapter whose items are grouped in sections; items with the same header id in a row share one
 * header, given by getHeaderView.
 */
package com.trustyapp.gridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface TrustyGridSimpleAdapter extends ListAdapter {
    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
