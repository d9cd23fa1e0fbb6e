/*
 * Single error path back to the calling script, carrying a JSON error object.
 */
package pelvarix;

import org.json.JSONObject;

/**
 * Handle through which a bridge call answers the script that made it.
 */
public interface PluginCallbackContext {
    void sendError(JSONObject error);
}
