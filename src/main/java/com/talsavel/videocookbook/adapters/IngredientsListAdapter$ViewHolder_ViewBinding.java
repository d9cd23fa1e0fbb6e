/*
 * Binds the two views of an ingredient row's holder and later clears them. The constructor fills
 * the fields from the row view. unbind empties them and may run only once.
 */
package com.talsavel.videocookbook.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talsavel.videocookbook.R;

public class IngredientsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private IngredientsListAdapter.ViewHolder target;

  public IngredientsListAdapter$ViewHolder_ViewBinding(IngredientsListAdapter.ViewHolder target, View source) {
    this.target = target;

    // ButterKnife throws here if the row layout lacks the id or holds another view type, so the
    // holder never gets a null view.
    target.cbIngredient = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cbIngredient, "field 'cbIngredient'", CheckBox.class);
    target.tvIngredientVolume = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvIngredientVolume, "field 'tvIngredientVolume'", TextView.class);
  }

  @Override
  public void unbind() {
    IngredientsListAdapter.ViewHolder target = this.target;
    // Calling unbind a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the holder from keeping the row's views referenced.
    target.cbIngredient = null;
    target.tvIngredientVolume = null;
  }
}
