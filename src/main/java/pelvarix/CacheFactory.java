/*
 * Creates a CacheProvider; callers cast the result to the concrete cache they need.
 */
package pelvarix;

public interface CacheFactory {
    CacheProvider create();
}
