/*
 * Callback contract for blog fetches: one parsed post with its URL, or an error message.
 */
package com.talsavel.videocookbook.services;

import com.talsavel.videocookbook.models.BlogPost;

public interface RecipeBlogListener {
    void onSuccess(String url, BlogPost blogPost);

    void onError(String message);
}
