/*
 * Turns a list of BlogPost items into rows of the blogs_list layout, inflating each row once and
 * then reusing its views through a BlogViewHolder kept in the row's tag. Each bind sets the title
 * and description, loads the post's image with Picasso, marks the post as image-loaded and
 * attaches a BlogClickListener that opens the post's link.
 */
package com.talsavel.videocookbook.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.models.BlogPost;

import java.util.List;

public class BlogListAdapter extends ArrayAdapter<BlogPost> {
    /**
     * Kept for the Picasso calls; it is the same context passed to the ArrayAdapter superclass.
     */
    private Context context;

    public BlogListAdapter(final Context context, final List<BlogPost> objects) {
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default row.
        super(context, 0, objects);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final BlogViewHolder viewHolder;
        // A null convertView means no recycled row is on offer, so the layout is inflated and its
        // four views are looked up once and cached in the tag.
        if (convertView == null) {
            viewHolder = new BlogViewHolder(this);
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.blogs_list, null);
            viewHolder.blogParent = (RelativeLayout) convertView.findViewById(R.id.rlBlogParent);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.ivBlogImage);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tvBlogTitle);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.tvBlogDesc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BlogViewHolder) convertView.getTag();
        }

        final BlogPost blog = getItem(position);

        viewHolder.title.setText(blog.getTitle());
        viewHolder.desc.setText(blog.getDescription());

        // Every bind loads the post's image into the row, so a reused row never keeps another
        // post's image; a blank URL clears the row's image.
        if (blog.getImage() != null && !blog.getImage().trim().isEmpty()) {
            Picasso.with(context).load(blog.getImage()).into(viewHolder.image);
        } else {
            Picasso.with(context).load((String) null).into(viewHolder.image);
        }
        // The flag is set on every bind, whether or not a URL was present.
        blog.setImageLoaded(true);

        // A new listener is attached on each bind, so a recycled row opens the post it now shows.
        viewHolder.blogParent.setOnClickListener(new BlogClickListener(this, blog));

        return convertView;
    }
}
