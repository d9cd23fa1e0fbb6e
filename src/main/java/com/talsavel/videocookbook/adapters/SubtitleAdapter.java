/*
 * Binds VideoSubtitle entries into subtitle_list rows and highlights the entry at
 * SubtitleWorker.getCurrentIndex(). That row gets 25sp white text on black, and every other row
 * gets 18sp black on white. The index is read at bind time, so the highlight moves only when rows
 * are bound again.
 */
package com.talsavel.videocookbook.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.core.SubtitleWorker;
import com.talsavel.videocookbook.models.VideoSubtitle;

import java.util.List;

public class SubtitleAdapter extends ArrayAdapter<VideoSubtitle> {

    public SubtitleAdapter(Context context, List<VideoSubtitle> objects) {
        super(context, 0, objects);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VideoSubtitle item = getItem(position);
        SubtitleHolder holder = null;

        if(convertView == null){
            holder = new SubtitleHolder();
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.subtitle_list, parent, false);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.tvSubtitle);
            convertView.setTag(holder);
        } else {
            holder = (SubtitleHolder)convertView.getTag();
        }

        // Populate the data into the template view using the data object
        if (position != SubtitleWorker.getCurrentIndex()) {
            // Size and both colors are set in each branch because recycled rows keep whatever
            // style the previous item gave them.
            holder.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.subtitleView.setTextColor(Color.BLACK);
            holder.subtitleView.setBackgroundColor(Color.WHITE);
        } else {
            holder.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            holder.subtitleView.setTextColor(Color.WHITE);
            holder.subtitleView.setBackgroundColor(Color.BLACK);
        }

        // toString() is called on the subtitle value, so every entry needs a non-null subtitle.
        holder.subtitleView.setText(item.getSubtitle().toString());

        // Return the completed view to render on screen
        return convertView;
    }
}
