/*
 * Fills MainListFragment's view fields from an inflated layout and clears them on unbind. The
 * constructor looks up each view by id with a required type, and unbind sets the same five fields
 * back to null.
 */
package com.talsavel.videocookbook.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavel.videocookbook.R;

public class MainListFragment_ViewBinding implements Unbinder {
  private MainListFragment target;

  /**
   * findRequiredViewAsType throws if a view is missing or has another type, so the layout must
   * contain all five ids.
   */
  public MainListFragment_ViewBinding(MainListFragment target, View source) {
    this.target = target;

    target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.ivRefresh, "field 'ivRefresh'", ImageView.class);
    target.tvRefreshLabel = Utils.findRequiredViewAsType(source, R.id.tvRefreshLabel, "field 'tvRefreshLabel'", TextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.lvMain = Utils.findRequiredViewAsType(source, R.id.lvMain, "field 'lvMain'", ListView.class);
    target.rlAdBody = Utils.findRequiredViewAsType(source, R.id.rlAdBody, "field 'rlAdBody'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MainListFragment target = this.target;
    // unbind works only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRefresh = null;
    target.tvRefreshLabel = null;
    target.pbLoading = null;
    target.lvMain = null;
    target.rlAdBody = null;
  }
}
