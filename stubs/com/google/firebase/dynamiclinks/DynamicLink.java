// Stand-in for Firebase Dynamic Links' DynamicLink with its Builder, AndroidParameters and
// SocialMetaTagParameters (each with its Builder). The builder makes a long dynamic link:
//   https://<domain>/?link=<deep link>&apn=<package>&st=<title>&sd=<description>&si=<image>
// (parameters left out when absent); getUri() on the link gives its Uri. AndroidParameters.Builder()
// names the running app's package.
package com.google.firebase.dynamiclinks;

import android.app.Application;
import android.net.Uri;

public class DynamicLink {
    static final String LINK = "link";

    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Builder {
        private Uri link;
        private String domain;
        private AndroidParameters androidParameters;
        private SocialMetaTagParameters socialParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        /** The dynamic link domain, e.g. "example.page.link". */
        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            this.androidParameters = parameters;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            this.socialParameters = parameters;
            return this;
        }

        public DynamicLink buildDynamicLink() {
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

        public static class Builder {
            private final String packageName;

            /**
             * Firebase's no-argument Builder reads the package from the default FirebaseApp and
             * throws when that app has not been initialized, where this one falls back to no
             * package.
             */
            public Builder() {
                String name = null;
                try {
                    Application application = (Application) Class.forName("android.app.ActivityThread")
                            .getMethod("currentApplication").invoke(null);
                    name = application == null ? null : application.getPackageName();
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // no running application: the link names no package
                }
                packageName = name;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName);
            }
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

        public static class Builder {
            private String title;
            private String description;
            private Uri imageUrl;

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(title, description, imageUrl);
            }
        }
    }
}
