/*
 * Builds each row of a feed of FoodVideoItem entries. A hidden item gets a blank row; otherwise
 * the today_hot_list row shows a video card, an article card, or both. Only the first row of a
 * "today" item also shows a horizontal strip of top random videos from RecipeRepository. getView
 * fills the video card through bind helpers that work out the level, cooking time and liked state
 * and attach listeners for playing, liking, sharing and opening recipe links; it then binds the
 * article block and decides which blocks are visible. Liked state is read from the local
 * ActiveAndroid table on every bind.
 */
package com.talsavel.videocookbook.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.talsavel.videocookbook.MyApplication;
import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.ads.AdUtils;
import com.talsavel.videocookbook.core.SearchSpan;
import com.talsavel.videocookbook.core.SubtitleWorker;
import com.talsavel.videocookbook.models.Article;
import com.talsavel.videocookbook.models.FoodVideoItem;
import com.talsavel.videocookbook.models.VideoSubtitle;
import com.talsavel.videocookbook.services.firebase.RecipeRepository;

import java.util.List;

public class TodayHotListAdapter extends ArrayAdapter<FoodVideoItem> {
    /**
     * Used for the strip's layout manager and the tag spans; the other helpers call ArrayAdapter's
     * getContext.
     */
    private final Context context;
    private static final String TAG = "TodayHotListAdapter";
    /**
     * Shared singleton that supplies the top-video strip and builds share links.
     */
    RecipeRepository videoRepository = RecipeRepository.getInstance();
    /**
     * The resource id only goes to ArrayAdapter; getView inflates its own layouts.
     */
    public TodayHotListAdapter(final Context context, final int resource, final List<FoodVideoItem> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    /**
     * Indexes the levels string array directly by the level number, so entry 0 is never returned:
     * a level of zero or below, such as -2, is raised to 1 and returns levels[1]. A level at or
     * past the array length is caught as out of bounds and yields an empty string.
     */
    private String getLevelName(final Context context, int level) {
        if (level <= 0) {
            level = 1;
        }
        String rtnLevel = "";
        String[] levels = context.getResources().getStringArray(R.array.levels);
        try {
            rtnLevel = levels[level];
        }catch (IndexOutOfBoundsException e) {}
        return rtnLevel;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final FoodVideoItem datum = getItem(position);
        ViewHolder viewHolder;
        // A hidden item gets a freshly inflated row_null view; any recycled view offered is
        // discarded. That view never has a tag set.
        if (datum.isHidden()) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_null, null);
            return convertView;
        }
        // A recycled view with no tag is a blank row from a hidden item, which cannot be cast to
        // ViewHolder, so a full row is inflated in its place.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.today_hot_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // top random videos
        if (position == 0 && "today".equals(datum.getCategory())) {
            // The list is fetched and a new LinearLayoutManager and VideoHotAdapter are made on
            // every bind of this row. Every other row hides the strip, so a recycled first row
            // never carries it down the list.
            List<FoodVideoItem> hotVideos = videoRepository.getTopRandomVideos();
            if(!hotVideos.isEmpty()){
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                viewHolder.rvHotCooks.setLayoutManager(layoutManager);
                VideoHotAdapter adapter = new VideoHotAdapter(hotVideos);
                viewHolder.rvHotCooks.setAdapter(adapter);
                viewHolder.rlHotCooks.setVisibility(View.VISIBLE);
            }else{
                viewHolder.rlHotCooks.setVisibility(View.GONE);
            }
        }else{
            viewHolder.rlHotCooks.setVisibility(View.GONE);
        }

        // Video rows fill the card fields. Every row with an article binds the article block below.
        if (!datum.isOnlyArticle()) {
            // The text fields are rewritten on every bind, so a recycled row never shows the
            // previous item's text; the counts appear as plain decimal strings.
            viewHolder.txtDesc.setText(datum.getDesc());
            viewHolder.txtTitle.setText(datum.getTitle());
            viewHolder.tvNumWatch.setText(String.valueOf(datum.getWatched()));
            viewHolder.tvNumCollect.setText(String.valueOf(datum.getCollected()));

            // if there is no recipe for this video dont show it
            if (datum.getBlogUrls().size() == 0) {
                viewHolder.rlBLogs.setVisibility(View.GONE);
            } else {
                // getBlogUrls must not be null here, since size() is called on it directly. The
                // hint takes the URL count, so 3 URLs put the number 3 into the formatted text.
                String hint =  String.format("有%d篇相關食譜",datum.getBlogUrls().size());
                viewHolder.tvRecipeHint.setText(hint);
                viewHolder.rlBLogs.setVisibility(View.VISIBLE);
            }

            // set level tag
            bindLevel(viewHolder, datum);

            // estimated cooking time
            bindClock(viewHolder, datum);

            // Runs a database query on each bind to choose the like icon.
            bindLikeState(viewHolder.ivLike, datum);

            // open video player
            bindVideoClick(viewHolder.imageView, datum);

            //set like on/off
            bindLikeClick(viewHolder.ivLike, datum);
            //start share
            bindShareClick(viewHolder.ivShare, datum);

            //load image
            viewHolder.imageView.setImageResource(0);
            // The image was cleared just above, so a null or empty URL leaves the picture blank
            // instead of a recycled one. TodayHotImageCallback gets the adapter, item and holder
            // when the load ends.
            if (datum.getVideoImage() != null && !datum.getVideoImage().equals("")) {
                MyApplication.imageLoader
                        .load(datum.getVideoImage())
                        .into(viewHolder.imageView, new TodayHotImageCallback(this, datum, viewHolder));
            }
            // open web list
            bindBlogLogsClick(viewHolder, datum);


            if (datum.getTags() != null) {
                // Splitting on '#' yields an empty first piece for a leading '#'. Both loops below
                // skip the same empty pieces, which keeps the span offsets in line with the built
                // text.
                String[] tags = datum.getTags().split("#");
                StringBuilder tagStr = new StringBuilder();
                for (String tag : tags) {
                    if (tag != null && !"".equals(tag)) {
                        tagStr.append("#" + tag + " ");
                    }
                }
                SpannableString spanTagStr = new SpannableString(tagStr);
                int prevIndex = 0;
                for (String tag : tags) {
                    if (tag != null && !"".equals(tag)) {
                        // Each span covers the tag plus its '#', and the index then moves past the
                        // trailing space. For "#soup#quick" the text is "#soup #quick " and the
                        // spans cover [0,5) and [6,12).
                        final int tagLength = tag.length() + 1;
                        spanTagStr.setSpan(new SearchSpan(context, tag), prevIndex, prevIndex + tagLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        prevIndex += (tagLength + 1);
                    }
                }
                viewHolder.tvTags.setText(spanTagStr);
                // LinkMovementMethod delivers taps to clickable spans in a TextView; a transparent
                // highlight hides the press colour.
                viewHolder.tvTags.setMovementMethod(LinkMovementMethod.getInstance());
                viewHolder.tvTags.setHighlightColor(Color.TRANSPARENT);
            } else {
                // Clearing means a recycled row does not show the previous item's tags.
                viewHolder.tvTags.setText("");
            }

        }
        if (datum.getArticle() != null) {
            Article article = datum.getArticle();
            viewHolder.tvArticleTitle.setText(article.getTitle());
            viewHolder.tvArticleDate.setText(article.getDate());
            // A light grey background marks an article already clicked; otherwise it is white.
            viewHolder.rlArticleItem.setBackgroundColor(article.isClicked() ? Color.rgb(232, 232, 232) : Color.WHITE);
            viewHolder.rlArticleItem.setOnClickListener(new WebLinkClickListener(this, article));
            // Article-only rows skip the video branch, so the recipe block is hidden here rather
            // than left in a recycled row's state.
            if (datum.isOnlyArticle()) {
                viewHolder.rlBLogs.setVisibility(View.GONE);
            }
        }

        // Article-only rows hide the video block and show the article block. Video rows without an
        // article show only the video block and return early; video rows with one show both.
        if (viewHolder != null && datum != null) {
            if (datum.isOnlyArticle()) {
                viewHolder.rlVideoItem.setVisibility(View.GONE);
            } else {
                viewHolder.rlVideoItem.setVisibility(View.VISIBLE);
                if (datum.getArticle() == null) {
                    viewHolder.rlArticleItem.setVisibility(View.GONE);
                    return convertView;
                }
            }
            viewHolder.rlArticleItem.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Binds a VideoOpenClickListener to this item; with a null view or item nothing is attached.
     */
    private void bindVideoClick(ImageView videoImageView, FoodVideoItem datum) {
        if (videoImageView != null && datum != null) {
            videoImageView.setOnClickListener(new VideoOpenClickListener(this, datum));
        }
    }

    /**
     * Tapping the recipe block passes the item to AlertClickListener.
     */
    private void bindBlogLogsClick(ViewHolder viewHolder, FoodVideoItem foodVideoItem) {
        viewHolder.rlBLogs.setOnClickListener(new AlertClickListener(this, foodVideoItem));
    }

    /**
     * The listener gets the icon view along with the adapter and item.
     */
    private void bindLikeClick(ImageView imageView, FoodVideoItem foodVideoItem) {
        if (imageView != null && foodVideoItem != null) {
            imageView.setOnClickListener(new FavoriteClickListener(this, foodVideoItem, imageView));
        }
    }

    /**
     * The background drawable is set only for the exact strings "1" to "5"; any other level passes
     * -1 as the background. A level that does not parse, including null, also blanks the text.
     */
    private void bindLevel(ViewHolder viewHolder, FoodVideoItem datum) {
        try {
            int level = Integer.valueOf(datum.getLevel());
            String localizeLevel = getLevelName(getContext(), level);
            viewHolder.tvLevel.setText(localizeLevel);
            // The parsed number chooses the text, but the switch compares the raw string. So "03"
            // parses to 3 and gets levels[3] as text, yet falls to the default background of -1.
            switch (datum.getLevel()){
                case "1":
                    AdUtils.setViewBackground(getContext(), viewHolder.tvLevel, R.drawable.level_1);
                    break;
                case "2":
                    AdUtils.setViewBackground(getContext(), viewHolder.tvLevel, R.drawable.level_2);
                    break;
                case "3":
                    AdUtils.setViewBackground(getContext(), viewHolder.tvLevel, R.drawable.level_3);
                    break;
                case "4":
                    AdUtils.setViewBackground(getContext(), viewHolder.tvLevel, R.drawable.level_4);
                    break;
                case "5":
                    AdUtils.setViewBackground(getContext(), viewHolder.tvLevel, R.drawable.level_5);
                    break;
                default:
                    AdUtils.setViewBackground(getContext(), viewHolder.tvLevel, -1);
                    break;
            }
        }catch (NumberFormatException e){
            viewHolder.tvLevel.setText("");
            AdUtils.setViewBackground(getContext(), viewHolder.tvLevel, -1);
        }
    }

    private void bindShareClick(ImageView ivShareBtn, FoodVideoItem datum) {
        if (ivShareBtn != null && datum != null) {
            Context bindContext = getContext();
            // The context is captured at bind time and shareVideo casts it to Activity. The
            // adapter must therefore be built with an Activity context, or a tap throws
            // ClassCastException.
            ivShareBtn.setOnClickListener(v -> shareVideo(bindContext, datum, v));
        }
    }

    /**
     * Estimated cooking time in seconds is the sum of pauses, plus the span from the first to the
     * last subtitle offset, plus a fixed 10 minutes. For 30 s of pauses and offsets 5000 ms and
     * 125000 ms this is 30+120+600 = 750 s, shown as "12:30". With no subtitles the clock is
     * blank.
     */
    private void bindClock(ViewHolder viewHolder, FoodVideoItem datum) {
        int totalTime = 0; //seconds

        // The list from parseSubtitles is used without a null check, so it must be non-null even
        // when there are no subtitles.
        List<VideoSubtitle> subtitles = SubtitleWorker.parseSubtitles(datum.getSubtitles());
        //add pause time
        for (int i = 0; i < subtitles.size(); i++) {
            totalTime += subtitles.get(i).getPauseTimeSec();
        }

        if (!subtitles.isEmpty()) {
            //add span between first and last subtitle
            totalTime += (subtitles.get(subtitles.size() - 1).getTimeOffsetMs() - subtitles.get(0).getTimeOffsetMs()) / 1000;

            totalTime += 10 * 60; //+10 min

            // Minutes are not folded into hours, so 75 minutes and 5 seconds show as "75:05".
            String clockText = String.format("%02d:%02d", totalTime / 60, totalTime % 60);

            viewHolder.tvClock.setText(clockText);
        } else {
            viewHolder.tvClock.setText("");
        }
    }

    private void bindLikeState(ImageView imageView, FoodVideoItem datum) {
        // The item counts as liked when a local FoodVideoItem row with the same video and isLiked
        // true exists. A failed query is logged and treated as not liked.
        FoodVideoItem likedVideo = null;

        try {
            likedVideo = new Select().from(FoodVideoItem.class)
                    .where("video=? and isLiked=?", datum.getVideo(), true)
                    .executeSingle();
        } catch (Exception e) {
            Log.i(TAG, "" + e.getMessage());
        }
        imageView.setImageResource(likedVideo == null ? R.drawable.ic_like : R.drawable.ic_like_done_2);
    }

    /**
     * A new CallbackManager and ShareDialog are created on each tap. The link content is built and
     * shown only when the dialog can present link shares; otherwise the tap does nothing.
     */
    private void shareVideo(Context activityContext, FoodVideoItem videoItem, View shareBtn) {
        CallbackManager callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog((Activity) activityContext);

        shareDialog.registerCallback(
                callbackManager,
                new ShareCallback(this));
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(videoRepository.buildShareLink(videoItem)))
                    .build();
            shareDialog.show(linkContent);
        }
    }

    static class ViewHolder {

        @BindView(R.id.rlVideoItem)
        RelativeLayout rlVideoItem;
        @BindView(R.id.rlArticleItem)
        RelativeLayout rlArticleItem;
        @BindView(R.id.food_desc)
        TextView txtDesc;
        @BindView(R.id.food_title)
        TextView txtTitle;
        @BindView(R.id.video_picture)
        ImageView imageView;
        @BindView(R.id.ivLike)
        ImageView ivLike = null;
        @BindView(R.id.ivShare)
        ImageView ivShare;
        @BindView(R.id.tvNumWatch)
        TextView tvNumWatch;
        @BindView(R.id.tvNumCollect)
        TextView tvNumCollect;
        @BindView(R.id.tvLevel)
        TextView tvLevel;
        @BindView(R.id.tvClock)
        TextView tvClock;
        @BindView(R.id.ivArticleImage)
        ImageView ivArticleImage;
        @BindView(R.id.tvArticleTitle)
        TextView tvArticleTitle;
        @BindView(R.id.tvArticleDate)
        TextView tvArticleDate;
        @BindView(R.id.rlBLogs)
        RelativeLayout rlBLogs;

        @BindView(R.id.tvRecipeHint)
        TextView tvRecipeHint;
        @BindView(R.id.tvTags)
        TextView tvTags;
        @BindView(R.id.rlHotCooks)
        RelativeLayout rlHotCooks;
        @BindView(R.id.rvHotCooks)
        RecyclerView rvHotCooks;

        public ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }

    }
}
