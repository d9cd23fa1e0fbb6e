/*
 * Binds VideoSeriesItem entries into video_series_list rows showing description, name and a
 * thumbnail from the shared image loader. A row is inflated anew when there is no recycled view or
 * it has no tag. Otherwise its VideoSeriesHolder tag supplies the child views.
 */
package com.talsavel.videocookbook.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavel.videocookbook.MyApplication;
import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.models.VideoSeriesItem;

import java.util.List;

public class VideoSeriesAdapter extends ArrayAdapter<VideoSeriesItem> {

    public VideoSeriesAdapter(Context context, int resource, List<VideoSeriesItem> items) {
        super(context, resource, items);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        VideoSeriesItem item = getItem(position);
        VideoSeriesHolder holder = null;

        if (convertView == null || convertView.getTag() == null) {
            holder = new VideoSeriesHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.video_series_list, null);
            holder.descView = (TextView)convertView.findViewById(R.id.tvVDesc);
            holder.nameView = (TextView)convertView.findViewById(R.id.tvVname);
            holder.thumbView = (ImageView)convertView.findViewById(R.id.ivVthumbnail);

            convertView.setTag(holder);
        } else {
            holder = (VideoSeriesHolder)convertView.getTag();
        }
        holder.descView.setText(item.getDesc());
        // String.valueOf turns a null name into the text "null" and a non-String name into its
        // string form.
        holder.nameView.setText(String.valueOf(item.getName()));

        // Clearing the image first keeps a recycled row from showing the previous item's thumbnail
        // while the new one loads or when this item has no image.
        holder.thumbView.setImageResource(0);
        if (item.getImage() != null && !item.getImage().equals("")) {
            MyApplication.imageLoader
                    .load(item.getImage())
                    .into(holder.thumbView);
        }

        return convertView;
    }
}
