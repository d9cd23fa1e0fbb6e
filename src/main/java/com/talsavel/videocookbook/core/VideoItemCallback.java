/*
 * Receives the result of a single-video request, either the item or the failure.
 */
package com.talsavel.videocookbook.core;

import com.talsavel.videocookbook.models.FoodVideoItem;

public interface VideoItemCallback {

    public void onSuccess(FoodVideoItem foodVideoItem);

    public void onError(Throwable t);

}
