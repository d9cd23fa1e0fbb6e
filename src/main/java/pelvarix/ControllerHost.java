/*
 * Hands a plugin its controller's Activity; SplashController returns the one it was built with, or
 * null after destroy.
 */
package pelvarix;

import android.app.Activity;

/**
 * The controller a JavaScript plugin works for; results are posted to its activity's UI thread.
 */
public interface ControllerHost {
    Activity getActivity();
}
