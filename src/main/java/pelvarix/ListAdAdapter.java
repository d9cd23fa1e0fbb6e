/*
 * Adapter that adds one ad row to a ListView's existing adapter without changing that adapter.
 * Every position call maps list positions to wrapped positions: the ad position answers with the
 * ad, and positions after it shift down by one. The ad row is inflated once, reused, and announced
 * to the view-created listener when made. Data-set observers go to both this adapter and the
 * wrapped one, so changes in the publisher's data refresh the combined list.
 */
package pelvarix;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evrerio.view.ViewCandidate;
import com.pelvarix.ads.PelvarixAdRequest;
import com.pelvarix.ads.PelvarixInReadAd;

/**
 * ListView counterpart of AbsRecyclerAdapter: wraps the adapter the request's ListView had and
 * shows the ad view at the request's ad position (clamped to the end of the list).
 */
public class ListAdAdapter extends BaseAdapter {
    private final ListAdapter wrapped;
    private final PelvarixAdRequest adRequest;
    private PelvarixInReadAd.AdapterViewListener viewCreatedListener;
    private ViewCandidate adView;

    public ListAdAdapter(PelvarixAdRequest adRequest) {
        this.adRequest = adRequest;
        // The wrapped adapter is read once here, so the ListView must already hold its adapter; a
        // null adapter counts as zero items.
        this.wrapped = ((ListView) adRequest.getContainer()).getAdapter();
    }

    public void setViewCreatedListener(PelvarixInReadAd.AdapterViewListener listener) {
        viewCreatedListener = listener;
    }

    private int wrappedCount() {
        return wrapped == null ? 0 : wrapped.getCount();
    }

    private int adPosition() {
        // Example: ad position 5 with 3 wrapped items gives 3, the last row; a negative position
        // gives 0, the first row.
        return Math.max(0, Math.min(adRequest.getAdPosition(), wrappedCount()));
    }

    @Override
    public int getCount() {
        // One extra row for the ad, even when the wrapped list is empty.
        return wrappedCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Example with ad position 2: position 1 maps to wrapped item 1, position 2 is the ad
        // (null), position 3 maps to wrapped item 2.
        return position == adPosition() ? null : wrapped.getItem(position < adPosition() ? position : position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The ad row reports id -1.
        return position == adPosition() ? -1 : wrapped.getItemId(position < adPosition() ? position : position - 1);
    }

    @Override
    public int getViewTypeCount() {
        // One extra view type for the ad, so ListView never hands a publisher row to the ad slot
        // as convertView or the reverse.
        return (wrapped == null ? 0 : wrapped.getViewTypeCount()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The ad takes the last type index: a wrapped adapter with types 0 and 1 gives the ad type
        // 2.
        return position == adPosition() ? getViewTypeCount() - 1 : wrapped.getItemViewType(position < adPosition() ? position : position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position != adPosition()) {
            return wrapped.getView(position < adPosition() ? position : position - 1, convertView, parent);
        }
        // Created once and cached, so convertView is ignored for the ad row and the same view
        // object is returned each time.
        if (adView == null) {
            adView = (ViewCandidate) LayoutInflater.from(parent.getContext()).inflate(
                    ResourceLookup.getIdentifier(parent.getContext(), "layout", "vpon_inread_ad_container"), parent, false);
            // The row starts one pixel high with a transparent background.
            adView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            adView.setBackgroundColor(Color.TRANSPARENT);
            if (viewCreatedListener != null) {
                viewCreatedListener.noticeViewCreated(adView);
            }
        }
        return adView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Also forwarded to the wrapped adapter, so notifyDataSetChanged on the publisher's
        // adapter reaches the ListView directly.
        super.registerDataSetObserver(observer);
        if (wrapped != null) {
            wrapped.registerDataSetObserver(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        if (wrapped != null) {
            wrapped.unregisterDataSetObserver(observer);
        }
    }
}
