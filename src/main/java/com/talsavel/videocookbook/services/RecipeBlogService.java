/*
 * Fetches a blog page over HTTP and pulls its Open Graph title, image and description into a
 * BlogPost. fetchBlogPost gives each request its own BlogResponseHandler, which calls back into
 * parseBlogPost and then the listener stored by setListener.
 */
package com.talsavel.videocookbook.services;

import com.loopj.android.http.AsyncHttpClient;
import com.talsavel.videocookbook.models.BlogPost;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class RecipeBlogService {
    private static AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);

    RecipeBlogListener listener;

    final BlogPost parseBlogPost(String url, String content) {
        BlogPost blogPost = new BlogPost();
        Document doc = Jsoup.parse(content);
        String title = getMetaContent(doc.select("meta[property=og:title]"));
        // jsoup's Elements.attr gives an empty string when no tag matches, so a page without
        // og:title falls back to its title element, while image and description stay empty.
        blogPost.setTitle(title == null || title.isEmpty() ? doc.title() : title);
        blogPost.setImage(getMetaContent(doc.select("meta[property=og:image]")));
        blogPost.setDescription(getMetaContent(doc.select("meta[property=og:description]")));
        blogPost.setLink(url);
        return blogPost;
    }

    /**
     * Returns the content attribute of the first matching tag that has one, or an empty string
     * when none does; the null branch is reached only for a null argument.
     */
    private String getMetaContent(Elements elements) {
        if (elements != null) {
            return elements.attr("content");
        }
        return null;
    }

    public void setListener(RecipeBlogListener listener) {
        this.listener = listener;
    }

    public void fetchBlogPost(String url) {
        httpClient.get(url, null, new BlogResponseHandler(this, url));
    }
}
