/*
 * Builds the splash metadata cache, a SplashMetaDataCache stored under a fixed directory and file
 * name in the app's files directory, holding the context weakly. create calls init to set the
 * description, which is passed on as the cache key, and to warn when the context is gone.
 */
package pelvarix;

import android.content.Context;

import java.lang.ref.WeakReference;

public class MetaDataCacheFactory implements CacheFactory {
    private String cacheDescription;
    private WeakReference<Context> contextRef;

    public MetaDataCacheFactory(Context context) {
        this.contextRef = new WeakReference(context);
    }

    @Override
    public CacheProvider create() {
        init();
        // No exception is caught here; a null context only fails later, when the cache resolves
        // its files directory.
        SplashMetaDataCache splashMetaDataCache = new SplashMetaDataCache(this.contextRef.get(), "pelvarix_splash_metaData_cache", "PelvarixSplashAdData");
        splashMetaDataCache.setCacheKey(this.cacheDescription);
        return splashMetaDataCache;
    }

    public void init() {
        this.cacheDescription = "it only use splash advertising meta data cache.";
        if (this.contextRef.get() == null) {
            Logger.warn("MetaDataCacheFactory", "something wrong (context == null)");
        }
    }
}
