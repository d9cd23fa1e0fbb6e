/*
 * Renders StepItem entries into cook_steps_list rows, caching each row's views in a
 * CookStepViewHolder stored in the row's tag. Each bind sets the title and description and, when
 * the item's amount string is non-empty, loads it as an image URL with Picasso and shows the
 * image. Otherwise the image is cleared and removed from the layout.
 */
package com.talsavel.videocookbook.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.fragment.StepItem;

import java.util.List;

public class CookStepsAdapter extends ArrayAdapter<StepItem> {

    public CookStepsAdapter(final Context context, List<StepItem> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final StepItem item = getItem(position);
        final CookStepViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new CookStepViewHolder();
            // Inflating with the parent and attachToRoot false gives the row the parent's layout
            // params without adding it; the list adds it itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.cook_steps_list, parent, false);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tvCookSteps);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.ivCookStepsVideo);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.tvCoookStepsDesc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CookStepViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(item.getTitle());
        viewHolder.desc.setText(item.getDescription());

        if (item.getAmount() != null && !item.getAmount().isEmpty()) {
            viewHolder.image.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(item.getAmount()).into(viewHolder.image);
        } else {
            // Clearing to transparent before hiding means a recycled row does not keep the
            // previous step's picture.
            viewHolder.image.setImageResource(android.R.color.transparent);
            viewHolder.image.setVisibility(View.GONE);
        }
        return convertView;
    }

}
