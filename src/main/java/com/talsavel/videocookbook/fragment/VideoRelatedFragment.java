/*
 * Full-screen dialog listing videos whose tags match any of the tags passed in. Tapping a row
 * opens the player for that video. onCreateView runs a local database query built from the
 * argument tags, turns the results into VideoSeriesItem rows, sets up the title and click
 * handling, attaches the adapter and starts the ads. The query results and the row list share
 * positions, which the click handler depends on.
 */
package com.talsavel.videocookbook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.ads.AdProvider;
import com.talsavel.videocookbook.ads.VponAdbertProvider;
import com.talsavel.videocookbook.activity.YoutubePlayer2Activity;
import com.talsavel.videocookbook.adapters.VideoSeriesAdapter;
import com.talsavel.videocookbook.models.FoodVideoItem;
import com.talsavel.videocookbook.models.VideoSeriesItem;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.helper.StringUtil;

public class VideoRelatedFragment extends DialogFragment {

    //data source
    private List<VideoSeriesItem> videoItems;
    /**
     * Created after videoItems is filled, so the adapter starts with the query results.
     */
    private ArrayAdapter<VideoSeriesItem> adapter;

    //ads display
    private AdProvider adController;

    @BindView(R.id.lvVideoSeries)
    ListView lvVideoSeries;
    @BindView(R.id.rlAdBodyVideoSeries)
    RelativeLayout rlAdBodyVideoSeries;
    @BindView(R.id.pbLoadingVideoSeries)
    ProgressBar pbLoadingVideoSeries;
    @BindView(R.id.ivRefreshVideoSeries)
    ImageView ivRefreshVideoSeries;
    @BindView(R.id.tvVideoTitle)
    TextView tvVideoTitle;

    /**
     * Stores the tags for the query and the topic for the header title.
     */
    public static VideoRelatedFragment newInstance(ArrayList<String> tags,
                                                   String topic) {
        VideoRelatedFragment fragment = new VideoRelatedFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("tags", tags);
        bundle.putString("title", topic);
        fragment.setArguments(bundle);
        return fragment;
    }

    public VideoRelatedFragment() {
        videoItems = new ArrayList<>();
    }

    private List<FoodVideoItem> loadRelatedVideos() {
        List<FoodVideoItem> videos = new ArrayList<>();
        // With tags, the result list and videoItems get the same order; without tags, one empty
        // VideoSeriesItem is shown and the returned list stays empty.
        if (buildTagQuery() != null) {
            videos.addAll(new Select().from(FoodVideoItem.class).where(buildTagQuery(), buildTagArgs()).execute());
            fillVideoItems(videos);
        } else {
            videoItems.add(new VideoSeriesItem());
        }
        return videos;
    }

    private void hideRefreshButton(View view) {
        ivRefreshVideoSeries.setVisibility(View.GONE);
    }

    private void fillVideoItems(List<FoodVideoItem> videos) {
        videoItems.clear();
        for (FoodVideoItem item : videos) {
            videoItems.add(new VideoSeriesItem(item));
        }
    }

    /**
     * Uses the tapped position in videoItems and then in videos. This works because fillVideoItems
     * builds the rows in query order.
     */
    private void onVideoItemClick(final List<FoodVideoItem> videos,
                                  AdapterView<?> parent,
                                  View view,
                                  int position,
                                  long id) {
        VideoSeriesItem item = videoItems.get(position);
        //check invalid video id
        if (VideoSeriesItem.isValidVideo(item.getVideoKey()) == false) {
            return;
        }

        //change video
        FoodVideoItem videoItem = videos.get(position);
        Intent intent = new Intent();
        intent.putExtra("YOUTUBE_PARAM", videoItem);
        // The player activity starts only when the video has subtitles; otherwise the tap does
        // nothing.
        if (videoItem.getSubtitles() != null
                && !videoItem.getSubtitles().isEmpty()) {
            intent.setClass(VideoRelatedFragment.this
                    .getContext(), YoutubePlayer2Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            VideoRelatedFragment.this.getContext().startActivity(intent);
        }
    }

    private void initAds() {
        adController = new VponAdbertProvider(getActivity());
        // Needs the bound ad container, so it runs after ButterKnife.bind.
        adController.attachTo(rlAdBodyVideoSeries);
    }

    private void setupViews(List<FoodVideoItem> videos) {
        String title = this.getArguments().getString("title");
        if (!StringUtil.isBlank(title)) {
            tvVideoTitle.setVisibility(View.VISIBLE);
            tvVideoTitle.setText(
                    title + " - " + this.getContext()
                            .getResources().getString(R.string.tags_related_videos));
        } else {
            tvVideoTitle.setVisibility(View.GONE);
        }
        pbLoadingVideoSeries.setVisibility(View.GONE);
        // The refresh icon's click handler only hides the icon; it does not reload anything.
        ivRefreshVideoSeries.setOnClickListener(this::hideRefreshButton);
        // The lambda captures the list passed in, so clicks index the same results that filled
        // videoItems.
        lvVideoSeries.setOnItemClickListener((parent, view, position, id)
                -> onVideoItemClick(videos, parent, view, position, id));
    }

    /**
     * Builds one LIKE clause per tag joined by OR, for example 2 tags gives " tags like ? OR  tags
     * like ?", or returns null when there are no tags.
     */
    private String buildTagQuery() {
        List<String> tags = this.getArguments().getStringArrayList("tags");
        if (tags == null || tags.size() == 0) {
            return null;
        }

        StringBuilder builder = new StringBuilder("");
        for (int i = 0; i < tags.size() - 1; i++) {
            builder.append(" tags like ? OR ");
        }
        builder.append(" tags like ?");
        Log.i("VideoRelatedFragment", "SQL:" + builder);
        return builder.toString();
    }

    /**
     * Wraps each tag as %tag%, one argument per placeholder from buildTagQuery; for example, soup
     * becomes %soup%.
     */
    private String[] buildTagArgs() {
        List<String> tags = this.getArguments().getStringArrayList("tags");
        List<String> tagsArgs = new ArrayList<>();
        if (tags == null || tags.size() == 0) {
            return null;
        }
        for (int i = 0; i < tags.size(); i++) {
            tagsArgs.add("%" + tags.get(i) + "%");
        }
        return tagsArgs.toArray(new String[tagsArgs.size()]);
    }

    private void setupAdapter() {
        adapter = new VideoSeriesAdapter(getActivity(), R.layout.video_series_list, videoItems);
        lvVideoSeries.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //make fullscreen dialog
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_video_series_list, container, false);
        ButterKnife.bind(this, rootView);

        // Rows are filled here, before setupAdapter, so the adapter is created with the loaded
        // items.
        setupViews(loadRelatedVideos());
        setupAdapter();
        initAds();

        return rootView;
    }

    @Override
    public void onDestroy() {
        adController.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        adController.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adController.resume();
    }
}
