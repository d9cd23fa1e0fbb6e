/*
 * Computes what fraction of an ad is visible and passes that number to a VisibilityListener from
 * whichever scroll callback fires. onScroll handles AbsListView, onScrolled handles RecyclerView
 * with a linear or staggered layout manager, and onScrollChanged handles view-tree scrolling. The
 * list callbacks compare item positions against the request's ad position; an edge item that is
 * only partly on screen yields the share of its height that shows. onScrollChanged instead
 * measures the container's visible rectangle, clipped by a scrolling ancestor found once in the
 * constructor.
 */
package pelvarix;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.pelvarix.ads.PelvarixAdRequest;

public class VisibilityScrollListener extends RecyclerView.OnScrollListener implements ViewTreeObserver.OnScrollChangedListener,
        AbsListView.OnScrollListener {

    final OutStreamAd outer;
    private VisibilityListener listener;
    private PelvarixAdRequest adRequest;
    /**
     * Holds the nearest ScrollView or ListView ancestor of the ad container, or null. It is set
     * only during construction.
     */
    private ViewGroup scrollContainer = null;

    public VisibilityScrollListener(final OutStreamAd outer, final VisibilityListener listener, final PelvarixAdRequest adRequest) {
        super();
        this.outer = outer;
        this.listener = listener;
        this.adRequest = adRequest;
        ViewGroup container = adRequest.getContainer();
        // For other containers, find the nearest ScrollView or ListView ancestor. If there is
        // none, scrollContainer stays null and onScrollChanged measures the share in the window.
        if (!(container instanceof ListView || container instanceof RecyclerView)) {
            notifyParentVisibility(adRequest.getContainer());
        }
    }

    private void notifyRecyclerVisibility(final RecyclerView view) {

        // The cast requires a LinearLayoutManager; onScrolled calls this method only in that case,
        // and GridLayoutManager also qualifies as a subclass.
        final LinearLayoutManager layoutManager = ((LinearLayoutManager) view.getLayoutManager());
        final int first = layoutManager.findFirstVisibleItemPosition();
        final int last = layoutManager.findLastVisibleItemPosition();
        // Child 0 is taken as the view at position first; it is used only when the ad is that
        // first item.
        final View firstItem = view.getChildAt(0);


        if (first == adRequest.getAdPosition()) {
            // This is the top edge item scrolled partly off. Example: height 200 and top -50 give
            // 150/200 = 0.75.
            listener.onVisibilityChange((firstItem.getHeight() + firstItem.getTop()) / (double) firstItem.getHeight());

        } else if (first < adRequest.getAdPosition() && adRequest.getAdPosition() < last) {
            // Positions strictly between the first and last visible positions count as fully
            // shown.
            listener.onVisibilityChange(1);

        } else if (last == adRequest.getAdPosition()) {
            // The child index is the ad's offset from the first visible position. Example: first 4
            // and last 9 read child 5.
            final View targetItem = view.getChildAt(last - first);
            // Example: list height 1000, item top 900 and height 200 give 0.5.
            listener.onVisibilityChange((view.getHeight() - targetItem.getTop()) / (double) targetItem.getHeight());

        } else {
            // Any ad position outside first..last reports 0.
            listener.onVisibilityChange(0);
        }
    }

    /**
     * Walks up the parents recursively and keeps the first ScrollView or ListView. It stops
     * without setting anything when there is no parent or the parent is not a ViewGroup. It runs
     * only from the constructor, so parents added after construction are never seen.
     */
    private void notifyParentVisibility(final View view) {

        final ViewParent parentView = view.getParent();
        if (parentView != null && parentView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parentView;
            if ((viewGroup instanceof ScrollView) || (viewGroup instanceof ListView)) {
                scrollContainer = viewGroup;
            } else {
                notifyParentVisibility(viewGroup);
            }
        }
    }

    private void notifyStaggeredVisibility(final RecyclerView view) {

        final StaggeredGridLayoutManager layoutManager = ((StaggeredGridLayoutManager) view.getLayoutManager());
        final int adPosition = adRequest.getAdPosition();
        // Passing null lets the layout manager allocate an array with one entry per span.
        final int[] firstVisibles = layoutManager.findFirstVisibleItemPositions(null);
        final int[] lastVisibles = layoutManager.findLastVisibleItemPositions(null);
        // The visible range runs from span 0's first visible position to the last span's last
        // visible position. Example: firsts [4, 5] and lasts [9, 10] give the range 4..10.
        final int beginVisible = firstVisibles[0];
        final int endVisible = lastVisibles[lastVisibles.length - 1];

        // A position strictly inside the range counts as fully shown, just as in the linear case.
        if (beginVisible < adPosition && adPosition < endVisible) {
            listener.onVisibilityChange(1);

        } else if (adPosition >= beginVisible && adPosition <= endVisible) {

            // index counts the spans checked before the one whose first visible item is the ad.
            // That count is then used as the ad's child index.
            int index = 0;

            boolean inFirstVisible = false;
            for (int firstItem : firstVisibles) {
                if (firstItem == adPosition) {
                    inFirstVisible = true;
                    break;
                }
                index++;
            }

            if (inFirstVisible) {
                final View firstItem = view.getChildAt(index);

                // Same top-edge share as the linear case: visible height over full height.
                listener.onVisibilityChange((firstItem.getHeight() + firstItem.getTop()) / (double) firstItem.getHeight());
            } else {
                int position = 0;
                boolean inLastVisible = false;
                for (int lastItem : lastVisibles) {
                    if (lastItem == adPosition) {
                        inLastVisible = true;
                        break;
                    }
                    position++;
                }
                if (inLastVisible) {
                    // The child index is the ad's offset from beginVisible. Example: beginVisible
                    // 4 and an ad at 10 read child 6, then use the bottom-edge share.
                    final View targetItem = view.getChildAt(lastVisibles[position] - beginVisible);
                    listener.onVisibilityChange((view.getHeight() - targetItem.getTop()) / (double) targetItem.getHeight());
                }
            }


        } else {
            // An ad outside beginVisible..endVisible reports 0.
            listener.onVisibilityChange(0);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Nothing is reported when the request or the listener is missing.
        if (adRequest != null && listener != null) {

            int adPosition = adRequest.getAdPosition();
            // Anything after the first visible item within the visible count reports 1, including
            // the last visible row. Example: first 3 and count 5 cover 3..7, so an ad at 7 reports
            // 1.
            if ((adPosition > firstVisibleItem) && (firstVisibleItem + visibleItemCount) > adPosition) {
                // in visible range, means 100% visibility
                listener.onVisibilityChange(1);

            } else if (firstVisibleItem == adPosition) {

                // In an AbsListView, child 0 is the view for firstVisibleItem.
                final View firstItem = view.getChildAt(0);

                // Example: top -30 and height 120 give 90/120 = 0.75.
                listener.onVisibilityChange((firstItem.getHeight() + firstItem.getTop()) / (double) firstItem.getHeight());
            } else {
                listener.onVisibilityChange(0);
            }
        }
    }

    /**
     * Scroll state changes are ignored; visibility is updated only from positions in onScroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScrollChanged() {
        Rect rect = new Rect();
        ViewGroup container = adRequest.getContainer();
        // The rect starts in the container's own coordinates. getChildVisibleRect takes that as
        // input, while getGlobalVisibleRect overwrites it with window coordinates.
        container.getDrawingRect(rect);
        // Visible height over full height: 100 of 400 visible gives 0.25. Without a
        // scrollContainer the height visible in the window counts. A fully clipped container gives 0.
        if (scrollContainer != null ? scrollContainer.getChildVisibleRect(container, rect, null)
                : container.getGlobalVisibleRect(rect)) {
            listener.onVisibilityChange(rect.height() / (double) container.getHeight());
        } else {
            listener.onVisibilityChange(0);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The superclass call comes first, and only then is visibility worked out.
        super.onScrolled(recyclerView, dx, dy);

        RecyclerView.LayoutManager layoutMgr = recyclerView.getLayoutManager();
        // Layout managers other than linear or staggered produce no visibility update.
        if (layoutMgr instanceof LinearLayoutManager) {
            notifyRecyclerVisibility(recyclerView);

        } else if (layoutMgr instanceof StaggeredGridLayoutManager) {
            notifyStaggeredVisibility(recyclerView);
        }
    }
}
