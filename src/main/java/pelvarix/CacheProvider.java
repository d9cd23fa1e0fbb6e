package pelvarix;

/**
 * A store for the SDK's cached ad data (image files or metadata).
 */
public interface CacheProvider {
}
