// Stand-in for Firebase Dynamic Links' DynamicLink with its Builder, AndroidParameters and
// SocialMetaTagParameters. The builder makes a long dynamic link:
//   https://<domain>/?link=<deep link>&apn=<package>&st=<title>&sd=<description>&si=<image>
// (parameters left out when absent); a() on the link gives its Uri.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class DynamicLink {
    static final String LINK = "link";

    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri a() {
        return uri;
    }

    public static class Builder {
        private Uri link;
        private String domain;
        private AndroidParameters androidParameters;
        private SocialMetaTagParameters socialParameters;

        Builder() {
        }

        public Builder a(Uri link) {
            this.link = link;
            return this;
        }

        /** The dynamic link domain, e.g. "example.page.link". */
        public Builder a(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder a(AndroidParameters parameters) {
            this.androidParameters = parameters;
            return this;
        }

        public Builder a(SocialMetaTagParameters parameters) {
            this.socialParameters = parameters;
            return this;
        }

        public DynamicLink a() {
            if (domain == null || link == null) {
                throw new IllegalArgumentException("A dynamic link needs a domain and a link");
            }
            Uri.Builder builder = new Uri.Builder().scheme("https").authority(domain);
            builder.path("/").appendQueryParameter(LINK, link.toString());
            if (androidParameters != null) {
                add(builder, "apn", androidParameters.packageName);
            }
            if (socialParameters != null) {
                add(builder, "st", socialParameters.title);
                add(builder, "sd", socialParameters.description);
                add(builder, "si", socialParameters.imageUrl == null ? null : socialParameters.imageUrl.toString());
            }
            return new DynamicLink(builder.build());
        }

        private static void add(Uri.Builder builder, String name, String value) {
            if (value != null) {
                builder.appendQueryParameter(name, value);
            }
        }
    }

    public static class AndroidParameters {
        final String packageName;

        AndroidParameters(String packageName) {
            this.packageName = packageName;
        }
    }

    public static class SocialMetaTagParameters {
        final String title;
        final String description;
        final Uri imageUrl;

        SocialMetaTagParameters(String title, String description, Uri imageUrl) {
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
        }
    }
}
