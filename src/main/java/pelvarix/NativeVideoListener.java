package pelvarix;

/**
 * Marks a controller that takes the video calls of VponAdBridge.
 */
interface NativeVideoListener {
}
