/*
 * Shows each ingredient string as a list row with a checkbox and a volume text. The first word
 * becomes the checkbox label and the rest becomes the volume. Row views are recycled through a
 * view holder stored in each view's tag.
 */
package com.talsavel.videocookbook.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavel.videocookbook.R;

import java.util.List;

public class IngredientsListAdapter  extends ArrayAdapter<String> {

    public IngredientsListAdapter(Context context, List<String> ingredients) {
        // Resource 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default.
        super(context, 0, ingredients);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null ;

        if (convertView == null) {
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ingredients_list, null);
            viewHolder = new ViewHolder(convertView);
            // Storing the holder in the tag lets a recycled view skip the lookups in later calls.
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String item = getItem(position);
        // The limit of 2 splits only at the first space, so "Sugar 2 tbsp" gives "Sugar" and "2
        // tbsp".
        String split[] = item.split(" ", 2);
        if (split.length >=2 ) {
            viewHolder.cbIngredient.setText(split[0]);
            viewHolder.tvIngredientVolume.setText(split[1]);
        }
        else {
            // An item with no space shows its text on the checkbox and no volume.
            viewHolder.cbIngredient.setText(item.toString());
            viewHolder.tvIngredientVolume.setText("");
        }


        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Holds a row's checkbox and volume text; the fields are filled by ButterKnife from the
     * annotations.
     */
    static class ViewHolder {
        @BindView(R.id.cbIngredient) CheckBox cbIngredient;
        @BindView(R.id.tvIngredientVolume) TextView tvIngredientVolume;

        public ViewHolder(View view) {
            // Binding runs once per inflated view and fills both fields, failing if either view is
            // missing.
            ButterKnife.bind(this, view);
        }
    }
}
