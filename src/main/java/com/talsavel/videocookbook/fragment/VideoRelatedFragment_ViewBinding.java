/*
 * Fills VideoRelatedFragment's view fields from an inflated layout and clears them on unbind. The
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

public class VideoRelatedFragment_ViewBinding implements Unbinder {
  private VideoRelatedFragment target;

  /**
   * findRequiredViewAsType throws if a view is missing or has another type, so the layout must
   * contain all five ids.
   */
  public VideoRelatedFragment_ViewBinding(VideoRelatedFragment target, View source) {
    this.target = target;

    target.lvVideoSeries = Utils.findRequiredViewAsType(source, R.id.lvVideoSeries, "field 'lvVideoSeries'", ListView.class);
    target.rlAdBodyVideoSeries = Utils.findRequiredViewAsType(source, R.id.rlAdBodyVideoSeries, "field 'rlAdBodyVideoSeries'", RelativeLayout.class);
    target.pbLoadingVideoSeries = Utils.findRequiredViewAsType(source, R.id.pbLoadingVideoSeries, "field 'pbLoadingVideoSeries'", ProgressBar.class);
    target.ivRefreshVideoSeries = Utils.findRequiredViewAsType(source, R.id.ivRefreshVideoSeries, "field 'ivRefreshVideoSeries'", ImageView.class);
    target.tvVideoTitle = Utils.findRequiredViewAsType(source, R.id.tvVideoTitle, "field 'tvVideoTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoRelatedFragment target = this.target;
    // unbind works only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvVideoSeries = null;
    target.rlAdBodyVideoSeries = null;
    target.pbLoadingVideoSeries = null;
    target.ivRefreshVideoSeries = null;
    target.tvVideoTitle = null;
  }
}
