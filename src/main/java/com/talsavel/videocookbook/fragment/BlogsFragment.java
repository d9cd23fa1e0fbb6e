/*
 * Shows a full-screen dialog listing blog posts about one recipe video and a progress bar that
 * tracks how many posts have loaded. The video item travels in the fragment arguments, and
 * onCreateView reads it back. onCreateView then starts one fetch per blog URL on a
 * RecipeBlogService, with this fragment as the listener. Each onSuccess appends a post to the list
 * shared with the adapter and moves the progress bar. onError only logs and hides the bar.
 */
package com.talsavel.videocookbook.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.adapters.BlogListAdapter;
import com.talsavel.videocookbook.models.BlogPost;
import com.talsavel.videocookbook.models.FoodVideoItem;
import com.talsavel.videocookbook.services.RecipeBlogListener;
import com.talsavel.videocookbook.services.RecipeBlogService;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the blog service's per-URL results. posts is the list the adapter displays, so adding
 * to it and then notifying the adapter updates the screen.
 */
public class BlogsFragment extends DialogFragment implements RecipeBlogListener {
    private ProgressBar progressBar;
    private ListView listView;
    private BlogListAdapter adapter;
    private RecipeBlogService blogService;
    private List<BlogPost> posts;
    private FoodVideoItem item;

    /**
     * Puts the item in the arguments, so a copy rebuilt by the framework through the no-argument
     * constructor still finds it in onCreateView. The "title" entry is not read back here; the
     * title comes from the item itself.
     */
    public static BlogsFragment newInstance(FoodVideoItem item) {
        BlogsFragment fragment = new BlogsFragment();
        Bundle args = new Bundle();
        args.putString("title", item.getTitle());
        args.putSerializable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onError(String error) {
        Log.i("BlogsFragment", "" + error);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(String url, BlogPost post) {
        Log.i("BlogsFragment", "Blog service success:" + post.toString());
        // Locks on posts while appending; the adapter holds the same list.
        synchronized (posts) {
            posts.add(post);
        }
        adapter.notifyDataSetChanged();

        //update progress bar
        if (item.getBlogUrls().size() <= posts.size()) {
            Log.i("BlogsFragment", "all blog done");
            this.progressBar.setProgress(100);
            this.progressBar.setVisibility(View.GONE);
        } else {
            // Integer percentage of URLs answered so far; for example, 1 post of 3 URLs gives 100
            // / 3 = 33.
            int progress = posts.size() * 100 / item.getBlogUrls().size();
            this.progressBar.setProgress(progress);
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_blogs, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pbBlogsLoading);
        listView = (ListView) rootView.findViewById(R.id.lvBlogList);
        blogService = new RecipeBlogService();
        blogService.setListener(this);
        // The item must come from the arguments set by newInstance; without them getArguments()
        // returns null and this line throws.
        item = (FoodVideoItem) getArguments().getSerializable("item");
        this.getDialog().setTitle(item.getTitle());

        //load blogs from video
        List<String> blogUrls = item.getBlogUrls();
        // posts and the adapter must exist before any fetch starts, because onSuccess adds to
        // posts and notifies the adapter.
        posts = new ArrayList<>();
        adapter = new BlogListAdapter(getActivity(), posts);
        listView.setAdapter(adapter);

        //run task
        progressBar.setProgress(0);
        // With no URLs, no fetch runs, so the bar stays at 0 and never hides.
        if (blogUrls != null && blogUrls.size() > 0) {
            for (String sourceUrl : blogUrls) {
                blogService.fetchBlogPost(sourceUrl);
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //make dialog full screen
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        getDialog().getWindow().setLayout(width, height);
    }
}
