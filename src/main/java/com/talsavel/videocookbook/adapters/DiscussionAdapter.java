/*
 * Binds VideoNote rows into the discussion_list layout: note text, last-modified time as
 * yyyy/MM/dd HH:mm, and nickname. Rows reuse a DiscussionHolder stored as the view tag. When the
 * note's user id equals the user id in CookPreferences, the like icon and its label are hidden.
 * Otherwise a DiscussionLikeListener is attached, and it captures the holder field set earlier in
 * the same getView call.
 */
package com.talsavel.videocookbook.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.core.CookPreferences;
import com.talsavel.videocookbook.models.VideoNote;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class DiscussionAdapter extends ArrayAdapter<VideoNote> {

    /**
     * Reassigned on every getView call to the holder of the row being bound.
     * DiscussionLikeListener reads it in its constructor, so each listener must be created after
     * this field is set for its row.
     */
    DiscussionHolder holder;
    private CookPreferences prefs;
    public DiscussionAdapter(Context context, List<VideoNote> objects) {
        super(context, 0, objects);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        prefs = new CookPreferences(getContext());
        VideoNote item = getItem(position);
        if(convertView == null){
            holder = new DiscussionHolder();
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.discussion_list, parent, false);
            holder.noteView = (TextView)convertView.findViewById(R.id.tvPeoplesNote);
            holder.timeView = (TextView)convertView.findViewById(R.id.tvDiscussionTime);
            holder.likeIcon = (ImageView)convertView.findViewById(R.id.ivLikeNote);
            holder.likeCountView = (TextView)convertView.findViewById(R.id.tvNoteLikeNum);
            holder.userNameView = (TextView) convertView.findViewById(R.id.tvUserName);
            convertView.setTag(holder);
        } else {
            holder = (DiscussionHolder)convertView.getTag();
        }
        holder.noteView.setText(item.getNote());
        long time = item.getLastModifyTime();

        Timestamp tStamp = new Timestamp(time);
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        holder.timeView.setText(df.format(tStamp));
        holder.userNameView.setText(item.getNickName());

        // Calls equals on the note's user id, so the note must carry a non-null user id.
        if (item.getUserId().equals(prefs.getUserId())) {
            holder.likeIcon.setVisibility(View.GONE);
            convertView.findViewById(R.id.tvLikeNoteLabel).setVisibility(View.GONE);
        } else {
            holder.likeIcon.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.tvLikeNoteLabel).setVisibility(View.VISIBLE);
            holder.likeIcon.setOnClickListener(new DiscussionLikeListener(this));
        }
        return convertView;
    }
}
