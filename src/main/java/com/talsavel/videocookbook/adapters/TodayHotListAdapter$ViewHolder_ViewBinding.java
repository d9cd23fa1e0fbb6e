/*
 * Binds the views of a TodayHotListAdapter.ViewHolder for ButterKnife. The constructor looks up
 * each of the holder's nineteen annotated views in the row by id and assigns it to the matching
 * field. unbind reverses this by nulling every field and then refuses a second call.
 * ButterKnife.bind in the holder's constructor is what reaches this class, so each field is set
 * before getView reads it.
 */
package com.talsavel.videocookbook.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavel.videocookbook.R;

public class TodayHotListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set for the life of the binding; null after unbind marks the bindings as cleared.
   */
  private TodayHotListAdapter.ViewHolder target;

  public TodayHotListAdapter$ViewHolder_ViewBinding(TodayHotListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the row or the view is not of the
    // given class, naming the field in the message. A row layout lacking any of these ids
    // therefore fails here, when the holder is created, not later during a bind.
    target.rlVideoItem = Utils.findRequiredViewAsType(source, R.id.rlVideoItem, "field 'rlVideoItem'", RelativeLayout.class);
    target.rlArticleItem = Utils.findRequiredViewAsType(source, R.id.rlArticleItem, "field 'rlArticleItem'", RelativeLayout.class);
    target.txtDesc = Utils.findRequiredViewAsType(source, R.id.food_desc, "field 'txtDesc'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.food_title, "field 'txtTitle'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.video_picture, "field 'imageView'", ImageView.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.ivLike, "field 'ivLike'", ImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", ImageView.class);
    target.tvNumWatch = Utils.findRequiredViewAsType(source, R.id.tvNumWatch, "field 'tvNumWatch'", TextView.class);
    target.tvNumCollect = Utils.findRequiredViewAsType(source, R.id.tvNumCollect, "field 'tvNumCollect'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tvLevel, "field 'tvLevel'", TextView.class);
    target.tvClock = Utils.findRequiredViewAsType(source, R.id.tvClock, "field 'tvClock'", TextView.class);
    target.ivArticleImage = Utils.findRequiredViewAsType(source, R.id.ivArticleImage, "field 'ivArticleImage'", ImageView.class);
    target.tvArticleTitle = Utils.findRequiredViewAsType(source, R.id.tvArticleTitle, "field 'tvArticleTitle'", TextView.class);
    target.tvArticleDate = Utils.findRequiredViewAsType(source, R.id.tvArticleDate, "field 'tvArticleDate'", TextView.class);
    target.rlBLogs = Utils.findRequiredViewAsType(source, R.id.rlBLogs, "field 'rlBLogs'", RelativeLayout.class);
    target.tvRecipeHint = Utils.findRequiredViewAsType(source, R.id.tvRecipeHint, "field 'tvRecipeHint'", TextView.class);
    target.tvTags = Utils.findRequiredViewAsType(source, R.id.tvTags, "field 'tvTags'", TextView.class);
    target.rlHotCooks = Utils.findRequiredViewAsType(source, R.id.rlHotCooks, "field 'rlHotCooks'", RelativeLayout.class);
    // All lookups use the same source view, so every id must belong to the one inflated row passed
    // in.
    target.rvHotCooks = Utils.findRequiredViewAsType(source, R.id.rvHotCooks, "field 'rvHotCooks'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field cleared first, so a repeated unbind fails fast
    // with an exception instead of running again.
    TodayHotListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views.
    target.rlVideoItem = null;
    target.rlArticleItem = null;
    target.txtDesc = null;
    target.txtTitle = null;
    target.imageView = null;
    target.ivLike = null;
    target.ivShare = null;
    target.tvNumWatch = null;
    target.tvNumCollect = null;
    target.tvLevel = null;
    target.tvClock = null;
    target.ivArticleImage = null;
    target.tvArticleTitle = null;
    target.tvArticleDate = null;
    target.rlBLogs = null;
    target.tvRecipeHint = null;
    target.tvTags = null;
    target.rlHotCooks = null;
    target.rvHotCooks = null;
  }
}
