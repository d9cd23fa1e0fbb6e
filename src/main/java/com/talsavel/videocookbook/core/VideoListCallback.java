/*
 * Receives a fetched list of video items, or the failure that stopped the fetch.
 */
package com.talsavel.videocookbook.core;

import com.talsavel.videocookbook.models.FoodVideoItem;

import java.util.List;

public interface VideoListCallback {

    void onSuccess(List<FoodVideoItem> foodVideoItems);

    void onError(Throwable t);
}
