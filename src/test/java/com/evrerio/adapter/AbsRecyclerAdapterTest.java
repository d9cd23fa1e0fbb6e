/*
 * Checks how AbsRecyclerAdapter splices one ad slot into a wrapped list and translates wrapped
 * positions and change notifications around it. The anonymous adapter logs binds, an observer logs
 * what the outer adapter announces, and the moved listener logs each new ad position; expect
 * compares the log in order and clears it. wrapCount is changed before every wrapNotify call so
 * the wrapped count matches the change announced.
 */
package com.evrerio.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelvarix.ads.PelvarixAdRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbsRecyclerAdapterTest {
    private final List<String> events = new ArrayList<>();
    private int wrapCount = 10;

    private final AbsRecyclerAdapter<RecyclerView.ViewHolder> adapter = new AbsRecyclerAdapter<RecyclerView.ViewHolder>() {
        protected void bindWrapViewHolder(RecyclerView.ViewHolder holder, int position) {
            events.add("bind " + position);
        }

        protected int getWrapItemCount() {
            return wrapCount;
        }

        protected int getWrapItemViewType(int position) {
            // Echoing the position makes getItemViewType reveal which wrapped position an outer
            // one maps to.
            return position;
        }

        protected RecyclerView.ViewHolder onWrapViewHolder(ViewGroup viewGroup, int viewType) {
            return new RecyclerView.ViewHolder(new View(viewGroup.getContext())) {
            };
        }
    };

    /**
     * With no arguments it asserts that nothing was logged.
     */
    private void expect(String... expected) {
        assertEquals(java.util.Arrays.asList(expected), events);
        events.clear();
    }

    @Test
    public void positionsAreMappedAroundTheAd() {
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) {
                events.add("insert " + start + "+" + count);
            }

            public void onItemRangeRemoved(int start, int count) {
                events.add("remove " + start + "+" + count);
            }

            public void onItemRangeMoved(int from, int to, int count) {
                events.add("move " + from + ">" + to);
            }
        });
        PelvarixAdRequest request = new PelvarixAdRequest(new FrameLayout(RuntimeEnvironment.getApplication()));
        adapter.setAdPosition(request);   // no ad position yet: no slot
        expect();
        request.setAdPosition(3);
        request.setAdPositionMovedListener(new PelvarixAdRequest.AdPositionMovedListener() {
            public void onPositionMoved(int position) {
                events.add("ad " + position);
            }
        });
        // Position 3 inserts the slot there and announces one item; the ten wrapped rows plus the
        // slot make 11.
        adapter.setAdPosition(request);
        expect("insert 3+1");
        assertEquals(11, adapter.getItemCount());
        assertEquals(AbsRecyclerAdapter.TYPE_AD, adapter.getItemViewType(3));
        // Outer 5 follows the slot, so it maps to wrapped 4.
        assertEquals(4, adapter.getItemViewType(5));
        adapter.onBindViewHolder(null, 5);
        expect("bind 4");

        wrapCount++;
        // Wrapped 1 precedes the slot, so it stays at outer 1 and pushes the ad from 3 to 4.
        adapter.wrapNotifyItemInserted(1);
        expect("insert 1+1", "ad 4");
        wrapCount++;
        // Wrapped 6 lies past the ad at 4, so it becomes outer 7 and the ad stays put.
        adapter.wrapNotifyItemInserted(6);
        expect("insert 7+1");
        wrapCount--;
        adapter.wrapNotifyItemRemoved(6);
        expect("remove 7+1");
        wrapCount--;
        adapter.wrapNotifyItemRemoved(0);
        expect("remove 0+1", "ad 3");

        // Wrapped 0 to 5: only two wrapped rows now precede the ad, so it is at 2, and wrapped 5
        // becomes outer 6.
        adapter.wrapNotifyItemMoved(0, 5);
        expect("move 0>6", "ad 2");
        adapter.wrapNotifyItemMoved(5, 0);
        expect("move 6>0", "ad 3");
        // Both ends follow the slot, yet the listener still fires with the unchanged 3.
        adapter.wrapNotifyItemMoved(5, 7);
        expect("move 6>8", "ad 3");

        wrapCount += 2;
        adapter.wrapNotifyItemRangeInserted(2, 2);
        expect("insert 2+2", "ad 5");
        wrapCount -= 2;
        adapter.wrapNotifyItemRangeRemoved(6, 2);
        expect("remove 7+2", "ad 5");
        wrapCount -= 3;
        // Wrapped 4 to 6 straddle the ad at 5: outer 4 goes first, the slot slides to 4, and the
        // former outer 6 and 7 go as 5+2.
        adapter.wrapNotifyItemRangeRemoved(4, 3);
        expect("remove 4+1", "remove 5+2", "ad 4");
        wrapCount += 2;
        // Inserting at the ad's own index 4 places the new rows after the slot, at outer 5.
        adapter.wrapNotifyItemRangeInserted(4, 2);
        expect("insert 5+2", "ad 4");

        request.setAdPosition(4);
        adapter.setAdPosition(request);   // the slot is there already
        expect();
    }
}
