/*
 * Robolectric tests of PelvarixInReadAd against StandInAdServer: a load that plays and sends
 * tracking requests, the slot it takes in ListView and RecyclerView, error codes, player release
 * on destroy, the visible share of a row, and following a wrapper to its inline ad. setUp mounts
 * an empty FrameLayout as content for each test. Every load goes through one listener that appends
 * "received" or an error code to results.
 */
package com.pelvarix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrerio.adapter.AbsRecyclerAdapter;

import com.evrerio.view.ViewCandidate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.StandInAdServer;
import pelvarix.SessionStore;
import pelvarix.VideoPlayer;
import pelvarix.VisibilityListener;
import pelvarix.VisibilityScrollListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PelvarixInReadAdTest {
    /**
     * Mixed list of "received" strings and PelvarixErrorCode values, in arrival order.
     */
    private final List<Object> results = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;
    /**
     * Base URL returned by StandInAdServer.start, used to build the media URLs.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = StandInAdServer.start();
        // Registered as 4000 ms long with no preparation delay, so the shadow player can prepare
        // the video URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/media/video.mp4"),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        activity = Robolectric.setupActivity(Activity.class);
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        StandInAdServer.stop();
    }

    private PelvarixInReadAd load(String adUnitId) throws Exception {
        return load(adUnitId, new PelvarixAdRequest(container));
    }

    private PelvarixInReadAd load(String adUnitId, PelvarixAdRequest request) throws Exception {
        final PelvarixInReadAd ad = new PelvarixInReadAd(activity, adUnitId);
        ad.setAdListener(new PelvarixAdListener() {
            public void onPelvarixReceiveAd(PelvarixAd pelvarixAd) {
                results.add("received");
            }

            public void onPelvarixFailedToReceiveAd(PelvarixAd pelvarixAd, PelvarixAdRequest.PelvarixErrorCode code) {
                results.add(code);
            }

            public void onPelvarixPresentScreen(PelvarixAd pelvarixAd) {
            }
        });
        // Counting from the current size lets one test load several times and still wait for its
        // own result.
        final int before = results.size();
        ad.loadAd(request);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return results.size() > before;
            }
        });
        return ad;
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of draining the main looper and sleeping 10 ms, about 5 s, so
        // background network work can post back; the final assert fails the test if the condition
        // never held.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    @Test
    public void loadAdReceivesPlaysAndTracks() throws Exception {
        final PelvarixInReadAd ad = load("unit-1");
        assertEquals("received", results.get(0));
        // The loaded ad view is the container's first child.
        final ViewCandidate view = (ViewCandidate) container.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric draws no texture: hand the ad view the surface a device would give it.
        view.getTextureView().getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        assertTrue(ad.isReady());
        // Tracking requests arrive asynchronously, so the test polls for both the impression and
        // the start event.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return StandInAdServer.requests().contains("/vast/imp")
                        && StandInAdServer.requests().contains("/vast/track/start");
            }
        });
        // The ad request carries the ad unit id as a query parameter.
        assertTrue(StandInAdServer.requests().contains("/mob?ad_unit_id=unit-1"));
        ad.destroy();
    }

    @Test
    public void adTakesItsSlotInListViewAndRecyclerView() throws Exception {
        final ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        final RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(new AbsRecyclerAdapter<RecyclerView.ViewHolder>() {
            protected void bindWrapViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            protected int getWrapItemCount() {
                return 3;
            }

            protected RecyclerView.ViewHolder onWrapViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }
        });
        // -1 is MATCH_PARENT; the fixed 400 px height gives each list room to lay out rows.
        container.addView(list, new FrameLayout.LayoutParams(-1, 400));
        container.addView(recycler, new FrameLayout.LayoutParams(-1, 400));
        // Same request at row 1 for each container; three rows plus the ad make four items.
        for (ViewGroup group : new ViewGroup[]{list, recycler}) {
            final PelvarixAdRequest request = new PelvarixAdRequest(group);
            request.setAdPosition(1);
            load("unit-1", request);
            // Draining the looper lets layout place the ad row before the child check.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(4, group instanceof ListView ? list.getCount() : recycler.getAdapter().getItemCount());
            // Child 1 being the ad view shows the slot sits at position 1.
            assertTrue(group.getChildAt(1) instanceof ViewCandidate);
        }
        assertEquals(Arrays.asList("received", "received"), results);
    }

    @Test
    public void noContentIsNoFillAndAServerErrorFails() throws Exception {
        // The ad unit id selects the server's answer; removing the first result leaves the next
        // load's code at index 0.
        load("nofill");
        assertEquals(PelvarixAdRequest.PelvarixErrorCode.NO_FILL, results.remove(0));
        load("servererror");
        assertEquals(PelvarixAdRequest.PelvarixErrorCode.INTERNAL_ERROR, results.get(0));
        // Neither failure adds a view to the container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void destroyReleasesAPausedOrPreparingPlayer() throws Exception {
        final PelvarixInReadAd ad = load("unit-1");
        // adId is reachable from this package; the player is looked up in SessionStore by it.
        final VideoPlayer player = SessionStore.getInstance().getMediaPlayerData(ad.adId);
        ad.destroy();
        // END means the shadow player was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // A -1 preparation delay keeps the shadow player preparing, so the second ad is destroyed
        // before its video is ready.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/media/video.mp4"),
                new ShadowMediaPlayer.MediaInfo(4000, -1));
        final PelvarixInReadAd preparing = new PelvarixInReadAd(activity, "unit-1");
        // load is bypassed: it waits for a listener result, and this check needs only the player
        // to exist.
        preparing.loadAd(new PelvarixAdRequest(container));
        // Waits until an id is assigned and a player is registered under it.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return preparing.adId != null && SessionStore.getInstance().getMediaPlayerData(preparing.adId) != null;
            }
        });
        final VideoPlayer preparingPlayer = SessionStore.getInstance().getMediaPlayerData(preparing.adId);
        preparing.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preparingPlayer).getState());
    }

    @Test
    public void lastVisibleRowShareIsMeasuredInsideAListBelowTheTop() {
        final List<Double> shares = new ArrayList<>();
        for (RecyclerView.LayoutManager manager : new RecyclerView.LayoutManager[]{new LinearLayoutManager(activity),
                new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)}) {
            final RecyclerView recycler = new RecyclerView(activity);
            recycler.setLayoutManager(manager);
            recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    final TextView row = new TextView(parent.getContext());
                    row.setLayoutParams(new RecyclerView.LayoutParams(-1, 150));
                    return new RecyclerView.ViewHolder(row) {
                    };
                }

                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                }

                public int getItemCount() {
                    return 10;
                }
            });
            // Clears the previous iteration's list so each manager is measured alone.
            container.removeAllViews();
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, 400);
            // The margin puts the list 50 px below the container's top, so the share has to be
            // measured inside the list, not against the container.
            params.topMargin = 50;
            container.addView(recycler, params);
            // Draining the looper lays the rows out before measuring.
            shadowOf(Looper.getMainLooper()).idle();
            final PelvarixAdRequest request = new PelvarixAdRequest(recycler);
            request.setAdPosition(2);   // rows at 0, 150 and 300: 100 of the ad's 150 px show
            // Calling onScrolled directly with no scroll makes one measurement.
            new VisibilityScrollListener(null, new VisibilityListener() {
                public void onVisibilityChange(double visibleRatio) {
                    shares.add(visibleRatio);
                }
            }, request).onScrolled(recycler, 0, 0);
        }
        // Linear and staggered managers must agree.
        assertEquals(Arrays.asList(100 / 150.0, 100 / 150.0), shares);
    }

    @Test
    public void emptyAdUnitOrNoNetworkFails() throws Exception {
        load("");
        assertEquals(PelvarixAdRequest.PelvarixErrorCode.INVALID_REQUEST, results.remove(0));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network simulates being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        load("unit-1");
        assertEquals(PelvarixAdRequest.PelvarixErrorCode.NETWORK_ERROR, results.get(0));
        // No request reached the server: neither the empty id nor the missing network got that
        // far.
        assertTrue(StandInAdServer.requests().isEmpty());
    }

    @Test
    public void wrapperIsFollowedToTheInlineAd() throws Exception {
        final PelvarixInReadAd ad = load("wrapper");
        assertEquals("received", results.get(0));
        // The wrapper's VASTAdTagURI led to a second request for the inline document.
        assertTrue(StandInAdServer.requests().contains("/vast/inline"));
        assertEquals(base + "/media/video.mp4", ad.vast.getMediaFile().getUrl());
        // parse appends to the same AdData's lists, so the wrapper's and the inline ad's
        // impressions are both kept.
        assertEquals(2, ad.vast.getImpressionUrls().size());
    }
}
