/*
 * A custom LinearLayout that, once inflated, caches its child views by position and tag and hands
 * them out through getters, with helpers that flip the replay card, mark the sound switch and sum
 * the non-video height. onFinishInflate must run before any other method, since every field stays
 * null until then.
 */
package com.evrerio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The in-read ad view (root of layout vpon_inread_ad_container): the video area (video surface,
 * replay card), the progress bar and a bar with the sound switch and "learn more". Its views are
 * found by the tags the ad's click handler switches on.
 */
public class ViewCandidate extends LinearLayout {
    private TextureView textureView;
    private View replayPanel;
    private View learnMorePanel;
    private ProgressBar progressBar;
    private ViewGroup bar;
    private View audioSwitcher;
    private View learnMore;

    public ViewCandidate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Relies on child order: 0 is the video group, 1 the ProgressBar and 2 the bar; another
        // order fails with ClassCastException or NullPointerException.
        final ViewGroup video = (ViewGroup) getChildAt(0);
        textureView = (TextureView) video.findViewWithTag("vpon_video_content");
        replayPanel = video.findViewWithTag("replay");
        // The tag "learnMore" exists in both the video group and the bar; the search root used
        // here and for learnMore below decides which view each field gets.
        learnMorePanel = video.findViewWithTag("learnMore");
        progressBar = (ProgressBar) getChildAt(1);
        bar = (ViewGroup) getChildAt(2);
        audioSwitcher = bar.findViewWithTag("audioSwitcher");
        learnMore = bar.findViewWithTag("learnMore");
    }

    /**
     * Shows the sound switch as on (selected) or off.
     */
    public void setSoundOn(boolean soundOn) {
        audioSwitcher.setSelected(soundOn);
    }

    /**
     * Back to the video: hides the replay card.
     */
    public void showEndCard() {
        replayPanel.setVisibility(View.GONE);
        learnMorePanel.setVisibility(View.GONE);
    }

    /**
     * Shows the replay card (replay and learn more) over the finished video.
     */
    public void showReplayCard() {
        replayPanel.setVisibility(View.VISIBLE);
        learnMorePanel.setVisibility(View.VISIBLE);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Height of everything but the video: the progress bar and the bar below it.
     */
    public int getAdHeightInPixel() {
        // Reads layout params, not measured sizes, so it holds only when both heights are fixed
        // pixel values; e.g. 6 + 48 gives 54.
        return progressBar.getLayoutParams().height + bar.getLayoutParams().height;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public View getLearnMore() {
        return learnMore;
    }

    public View getReplayPanel() {
        return replayPanel;
    }

    public View getLearnMorePanel() {
        return learnMorePanel;
    }

    public View getAudioSwitcher() {
        return audioSwitcher;
    }
}
