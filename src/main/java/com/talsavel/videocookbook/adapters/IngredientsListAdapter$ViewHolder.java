package com.talsavel.videocookbook.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavel.videocookbook.R;

/**
 * Holds one ingredient row's checkbox and volume views; ButterKnife.bind fills both fields in the
 * constructor.
 */
class IngredientsListAdapter$ViewHolder {
    @BindView(R.id.cbIngredient) CheckBox cbIngredient;
    @BindView(R.id.tvIngredientVolume) TextView tvIngredientVolume;

    public IngredientsListAdapter$ViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
