/*
 * Binds the views of a VideoHotAdapter.ViewHolder for ButterKnife. The constructor assigns the
 * image, title and likes views found by id in the item view and fails if one is missing or of the
 * wrong type. unbind nulls all three fields, and a second call throws because the target is
 * already cleared.
 */
package com.talsavel.videocookbook.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavel.videocookbook.R;

public class VideoHotAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoHotAdapter.ViewHolder target;

  public VideoHotAdapter$ViewHolder_ViewBinding(VideoHotAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivVideoImage = Utils.findRequiredViewAsType(source, R.id.ivVideoImage, "field 'ivVideoImage'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvLikes = Utils.findRequiredViewAsType(source, R.id.tvLikes, "field 'tvLikes'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoHotAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivVideoImage = null;
    target.tvTitle = null;
    target.tvLikes = null;
  }
}
