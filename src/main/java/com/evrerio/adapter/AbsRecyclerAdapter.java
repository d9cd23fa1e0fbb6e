package com.evrerio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelvarix.ads.PelvarixAdRequest;
import com.pelvarix.ads.PelvarixInReadAd;
import com.evrerio.view.ViewCandidate;

import pelvarix.Logger;
import pelvarix.ResourceLookup;

/**
 * Wrapper for RecyclerView adapter.
 * <p>
 * All wrapNotifyItem{*} methods are designed to replace RecyclerView.Adapter.notifyItem{*} method.
 * They translate positions of the wrapped data to adapter positions, taking the extra ad item into account.
 * It works with method {@link #setAdPosition(PelvarixAdRequest)}.
 * <p>
 * {@link #onBindViewHolder(RecyclerView.ViewHolder, int)}
 * , {@link #onCreateViewHolder(ViewGroup, int)}
 * are final method.
 * <p>
 * Please see {@link #onWrapViewHolder(ViewGroup, int)}, {@link #bindWrapViewHolder(RecyclerView.ViewHolder, int)}
 * for other usage of the method.
 */
abstract public class AbsRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<VH> {

    protected static final int TYPE_HEADER = 1;
    protected static final int TYPE_NORMAL = 2;
    protected static final int TYPE_FOOTER = 3;
    /**
     * TYPE_AD is negative so it stays apart from the positive header, normal and footer types.
     * onCreateViewHolder sends this type to the ad container, so a wrapped item type equal to it
     * would also get an ad holder.
     */
    protected static final int TYPE_AD = -9999;
    private static final String TAG = "PelvarixInReadAd.AbsRecyclerAdapter";
    /**
     * Once NO ads, adPosition value is -999, default value
     */
    private int adPosition = -999;
    /**
     * Taken from the request in setAdPosition. After wrapped inserts, removals and moves it is
     * told the resulting ad position, even when that position did not change.
     */
    private PelvarixAdRequest.AdPositionMovedListener adPositionMovedListener = null;
    private PelvarixInReadAd.AdapterViewListener viewCreatedListener = null;

    private void notifyAdPositionChanged(int pos) {
        if (adPositionMovedListener != null) {
            adPositionMovedListener.onPositionMoved(pos);
        }
    }

    /**
     * Binds the data of the wrapped item at the given position to the holder, like
     * {@link RecyclerView.Adapter#onBindViewHolder(RecyclerView.ViewHolder, int)}.
     * The position excludes the extra ad item.
     */
    abstract protected void bindWrapViewHolder(VH holder, int position);

    @Override
    final public int getItemCount() {
        // While an ad slot exists (adPosition != -999), the adapter shows one more item than the
        // wrapped data, e.g. 10 wrapped items give 11.
        return adPosition != -999 ? getWrapItemCount() + 1 : getWrapItemCount();
    }

    @Override
    final public int getItemViewType(int position) {
        // Only the ad slot gets TYPE_AD. Positions after the ad slot are shifted back by one, as in
        // onBindViewHolder.
        return adPosition == position ? TYPE_AD : getWrapItemViewType(adPosition == -999 || position < adPosition ? position : position - 1);
    }

    /**
     * Return the total count of items, excluding the only one ad item.
     */
    abstract protected int getWrapItemCount();

    /**
     * Default TYPE value is {@link #TYPE_NORMAL}.
     *
     * @see RecyclerView.Adapter#getItemViewType(int)
     */
    protected int getWrapItemViewType(int position) {
        return TYPE_NORMAL;
    }

    @Override
    final public void onBindViewHolder(VH holder, int position) {
        Logger.debug(TAG, "onBindViewHolder(" + position + ") invoked!!");
        // When position equals adPosition, neither branch runs, so the ad holder never reaches
        // bindWrapViewHolder. With the ad at 3, adapter position 5 binds wrapped item 4.
        if (position < adPosition || adPosition == -999) {
            bindWrapViewHolder(holder, position);
        } else if (position > adPosition) {
            // skip the slot taken by the ad item
            bindWrapViewHolder(holder, position - 1);
        }
    }

    @Override
    final public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.debug(TAG, "onCreateViewHolder(" + viewType + ") invoked!!");
        switch (viewType) {
            case TYPE_AD:
                final Context context = parent.getContext();
                // Without a context the ad layout cannot be inflated, so the subclass is asked for
                // a TYPE_AD holder instead.
                if (context != null) {
                    // The root of the inflated layout must be a ViewCandidate, or this cast throws
                    // ClassCastException.
                    final ViewCandidate v = (ViewCandidate) LayoutInflater.from(context)
                            .inflate(ResourceLookup.getIdentifier(context, "layout", "vpon_inread_ad_container"), parent, false);
                    // Replaces the inflated layout params: full width, starting 1 pixel tall.
                    v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    v.setBackgroundColor(Color.TRANSPARENT);
                    if (viewCreatedListener != null) {
                        // The listener receives the container before the holder is returned to
                        // RecyclerView.
                        viewCreatedListener.noticeViewCreated(v);
                    }
                    // The cast is unchecked. It holds only when VH is AdViewHolder or one of its
                    // supertypes.
                    return (VH) new AdViewHolder(this, v);
                } else {
                    return onWrapViewHolder(parent, viewType);
                }
            default:
                return onWrapViewHolder(parent, viewType);
        }
    }

    /**
     * You should use `switch` statement to implements the method like general adapter.
     * Notice the TYPE_AD is already given to return value {@link #onCreateViewHolder(ViewGroup, int)},
     * so the return value of type TYPE_AD is reserved.
     *
     * @see RecyclerView.Adapter#onCreateViewHolder(ViewGroup, int)
     */
    abstract protected VH onWrapViewHolder(ViewGroup viewGroup, int viewType);

    /**
     * Clamps the requested position to the current item range. With 10 wrapped items and a request
     * of 15, the count becomes 11 and the ad lands at 10, the last slot.
     */
    final public void setAdPosition(PelvarixAdRequest request) {
        final int oldAdPosition = adPosition;
        adPosition = request.getAdPosition();
        Logger.info(TAG, "setAdPosition(" + adPosition + ") invoked!!");
        // Negative requests become 0, except -999, which keeps meaning "no ad".
        if (adPosition < 0 && adPosition != -999) {
            adPosition = 0;
        }
        adPositionMovedListener = request.getAdPositionMovedListener();

        // This must come after adPosition is assigned, because getItemCount already counts the ad
        // slot once adPosition is not -999.
        if (adPosition >= getItemCount()) {
            adPosition = getItemCount() - 1;
        }
        // Only a slot that moves is reported: the old one removed, the new one inserted.
        if (oldAdPosition != adPosition) {
            if (oldAdPosition != -999) {
                notifyItemRemoved(oldAdPosition);
            }
            if (adPosition != -999) {
                notifyItemInserted(adPosition);
            }
        }
    }

    final public void setViewCreatedListener(PelvarixInReadAd.AdapterViewListener listener) {
        viewCreatedListener = listener;
        Logger.debug(TAG, "setViewCreatedListener.adPosition : " + adPosition);
    }

    final public void wrapNotifyItemChanged(final int position) {
        // Wrapped positions at or after the ad shift by one. With the ad at 2, wrapped item 2 is
        // adapter position 3.
        notifyItemChanged(adPosition == -999 || adPosition > position ? position : position + 1);
    }

    final public void wrapNotifyItemInserted(final int position) {
        final int idx;
        if (adPosition == -999) {
            idx = position;
        } else if (adPosition > position) {
            notifyItemInserted(position);
            adPosition++;
            notifyAdPositionChanged(adPosition);
            return;
        } else {
            idx = position + 1;
        }
        notifyItemInserted(idx);
    }

    final public void wrapNotifyItemMoved(final int fromPosition, final int toPosition) {
        if (adPosition == -999) { //no ads
            notifyItemMoved(fromPosition, toPosition);
        } else {
            // Collects how far the ad slot shifts: +1 when an item crosses it upwards, -1 when an
            // item crosses it downwards.
            int deltaAdPosition = 0;
            // A wrapped position equal to adPosition is the item just after the ad, at adapter
            // position adPosition + 1.
            if (fromPosition == adPosition) {
                if (toPosition > adPosition) {
                    // adjusts the target to toPosition + 1, the ad offset
                    notifyItemMoved(fromPosition + 1, toPosition + 1);
                }
                if (toPosition < adPosition) {
                    notifyItemMoved(fromPosition + 1, toPosition);
                    // ad position offset value
                    deltaAdPosition++;
                }
            }
            if (toPosition == adPosition) {
                if (fromPosition > adPosition) {
                    // adjusts the target to toPosition + 1, the ad offset
                    notifyItemMoved(fromPosition + 1, toPosition + 1);
                }
                if (fromPosition < adPosition) {
                    notifyItemMoved(fromPosition, toPosition + 1);
                    // ad position offset value
                    deltaAdPosition--;
                }
            }
            // The ad lies between fromPosition and toPosition, item moves down past it.
            if ((fromPosition < adPosition) && (adPosition < toPosition)) {
                notifyItemMoved(fromPosition, toPosition + 1);
                // ad position offset value
                deltaAdPosition--;
            }
            // The ad lies between toPosition and fromPosition, item moves up past it.
            if ((fromPosition > adPosition) && (adPosition > toPosition)) {
                notifyItemMoved(fromPosition + 1, toPosition);
                // ad position offset value
                deltaAdPosition++;
            }
            // both positions on the same side of the ad, the ad position stays unchanged.
            if ((fromPosition < adPosition) && (toPosition < adPosition)) {
                notifyItemMoved(fromPosition, toPosition);
            }
            if ((fromPosition > adPosition) && (toPosition > adPosition)) {
                notifyItemMoved(fromPosition + 1, toPosition + 1);
            }

            adPosition += deltaAdPosition;
            notifyAdPositionChanged(adPosition);
        }
    }


    final public void wrapNotifyItemRangeChanged(final int positionStart, final int itemCount) {
        // A range on one side of the ad is passed whole (shifted by one after the ad); a range
        // across the ad is split around it.
        if (adPosition == -999 || positionStart >= adPosition || positionStart + itemCount <= adPosition) {
            notifyItemRangeChanged(adPosition == -999 || positionStart < adPosition ? positionStart : positionStart + 1, itemCount);
        } else {
            notifyItemRangeChanged(positionStart, adPosition - positionStart);
            notifyItemRangeChanged(adPosition + 1, positionStart + itemCount - adPosition);
        }
    }

    final public void wrapNotifyItemRangeInserted(final int positionStart, final int itemCount) {
        if (adPosition == -999) { //no ads
            notifyItemRangeInserted(positionStart, itemCount);
        } else if (positionStart >= adPosition) { //inserted range below ads
            // Inserting at or after the ad leaves it in place, but the listener is still notified.
            notifyItemRangeInserted(positionStart + 1, itemCount);
            notifyAdPositionChanged(adPosition);
        } else if (positionStart < adPosition) { //inserted range upon ads
            // A range inserted before the ad pushes the ad down by itemCount. With the ad at 10,
            // inserting 3 items at 2 moves it to 13.
            notifyItemRangeInserted(positionStart, itemCount);
            adPosition += itemCount;
            notifyAdPositionChanged(adPosition);
        } else {
            //inserted range contain ads
            notifyItemRangeInserted(positionStart, adPosition - 1);
            notifyItemRangeInserted(adPosition + 1, positionStart + itemCount);
            adPosition += adPosition - positionStart;
            notifyAdPositionChanged(adPosition);
        }
    }

    final public void wrapNotifyItemRangeRemoved(final int positionStart, final int itemCount) {
        if (adPosition == -999) { //no ads
            notifyItemRangeRemoved(positionStart, itemCount);
        } else if (positionStart >= adPosition) { //removed range below ads
            notifyItemRangeRemoved(positionStart + 1, itemCount);
            notifyAdPositionChanged(adPosition);
        } else if (positionStart + itemCount <= adPosition) { //removed range upon ads
            // A range that ends before the ad pulls the ad up by itemCount. With the ad at 10,
            // removing 3 items at 2 moves it to 7.
            notifyItemRangeRemoved(positionStart, itemCount);
            adPosition -= itemCount;
            notifyAdPositionChanged(adPosition);
        } else {
            //removed range contain ads
            notifyItemRangeRemoved(positionStart, adPosition - positionStart);
            notifyItemRangeRemoved(positionStart + 1, positionStart + itemCount - adPosition);
            adPosition -= adPosition - positionStart;
            notifyAdPositionChanged(adPosition);
        }
    }

    final public void wrapNotifyItemRemoved(final int position) {
        final int idx;
        if (adPosition == -999) {
            idx = position;
        } else if (adPosition > position) {
            // Removing before the ad pulls the ad up one slot, and the listener learns its new
            // position.
            notifyItemRemoved(position);
            adPosition--;
            notifyAdPositionChanged(adPosition);
            return;
        } else {
            idx = position + 1;
        }
        notifyItemRemoved(idx);
    }


}
