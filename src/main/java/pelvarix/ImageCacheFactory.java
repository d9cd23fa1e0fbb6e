/*
 * Builds the disk cache provider for splash images, a CacheDirProvider under a fixed directory
 * name with a 30000000 size argument, holding the context weakly so the factory does not keep it
 * alive. create runs init first to set the description and to warn when the context is already
 * gone.
 */
package pelvarix;

import android.content.Context;

import java.lang.ref.WeakReference;

public class ImageCacheFactory implements CacheFactory {
    private String cacheDescription;
    private WeakReference<Context> contextRef;

    public ImageCacheFactory(Context context) {
        this.contextRef = new WeakReference(context);
    }

    @Override
    public CacheProvider create() {
        init();
        CacheDirProvider cacheDirProvider = null;
        try {
            // A cleared weak reference passes null here; the warning from init does not stop the
            // attempt.
            cacheDirProvider = new CacheDirProvider(this.contextRef.get(), "pelvarix_splash_image_cache", 30000000);
            cacheDirProvider.setDescription(this.cacheDescription);
            return cacheDirProvider;
        } catch (Exception e) {
            Logger.error("ImgLruCacheFactory", "call create throw exception.", e);
            Logger.warn("ImgLruCacheFactory", "unable to create PelvarixDiskLruCache.");
            // If the constructor threw, the variable is still null, so create can return null.
            return cacheDirProvider;
        }
    }

    public void init() {
        this.cacheDescription = "it only use splash advertising image LRU cache.";
        if (this.contextRef.get() == null) {
            Logger.warn("ImgLruCacheFactory", "something wrong (context == null)");
        }
    }
}
