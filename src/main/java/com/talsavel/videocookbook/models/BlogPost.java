/*
 * Mutable holder for one blog page's Open Graph title, image URL and description, plus its link.
 * An imageLoaded flag starts false and changes only through its setter.
 */
package com.talsavel.videocookbook.models;

/**
 * A blog page reduced to its Open Graph title, image and description, with the page's link.
 */
public class BlogPost {
    private String title;
    /**
     * A URL string taken from the page, not image data.
     */
    private String image;
    private String description;
    private String link;
    /**
     * Kept with the post, so the same object remembers its image state for as long as it is
     * reused.
     */
    private boolean imageLoaded = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isImageLoaded() {
        return imageLoaded;
    }

    public void setImageLoaded(boolean imageLoaded) {
        this.imageLoaded = imageLoaded;
    }
}
