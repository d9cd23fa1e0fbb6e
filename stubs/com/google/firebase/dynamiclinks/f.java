// Stand-in for Firebase Dynamic Links' DynamicLink.SocialMetaTagParameters.Builder (named
// com.google.firebase.dynamiclinks.f by the callers): a(String) title, b(String) description,
// a(Uri) image, a() build.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class f {
    private String title;
    private String description;
    private Uri imageUrl;

    public f a(String title) {
        this.title = title;
        return this;
    }

    public f b(String description) {
        this.description = description;
        return this;
    }

    public f a(Uri imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public DynamicLink.SocialMetaTagParameters a() {
        return new DynamicLink.SocialMetaTagParameters(title, description, imageUrl);
    }
}
