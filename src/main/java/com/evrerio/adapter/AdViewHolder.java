/*
 * Holds an adapter reference on a view holder, which the ad view holder created by the adapter
 * receives.
 */
package com.evrerio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AdViewHolder extends RecyclerView.ViewHolder {
    final AbsRecyclerAdapter adapter;

    public AdViewHolder(AbsRecyclerAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
    }
}
