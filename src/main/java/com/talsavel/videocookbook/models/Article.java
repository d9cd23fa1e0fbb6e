/*
 * Serializable model of one today-list article. Title, date and link have no setters here; only
 * clicked can change after creation.
 */
package com.talsavel.videocookbook.models;

import java.io.Serializable;

/**
 * An article row of the today list: title, date and the page it links to.
 */
public class Article implements Serializable {
    private String title;
    private String date;
    private String link;
    /**
     * Starts false and, being a plain field, is serialized along with the rest of the object.
     */
    private boolean clicked;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getLink() {
        return link;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
