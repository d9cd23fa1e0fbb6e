/*
 * A plain View that draws nothing of its own and reports every change of its window's visibility,
 * tagged with the ad's uuid, to its NativeImpressionListener. The listener is set in the
 * constructor and can be swapped or cleared later through the setter.
 */
package pelvarix;

import android.content.Context;
import android.view.View;

/**
 * Small marker added to a registered native ad view. It tells its listener, with the ad's uuid,
 * when its window becomes visible or hidden (for example when a full-screen activity covers it).
 */
public class DetectedNativeBehaviorView extends View {
    private final String uuid;
    private NativeImpressionListener listener;

    DetectedNativeBehaviorView(Context context, String uuid, NativeImpressionListener listener) {
        super(context);
        this.uuid = uuid;
        this.listener = listener;
    }

    void setDetectedViewNotificationListener(NativeImpressionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // super runs first so View's own visibility handling is done before the listener hears of
        // the change.
        super.onWindowVisibilityChanged(visibility);
        // With a null listener the change is ignored.
        if (listener == null) {
            return;
        }
        // Only VISIBLE counts as visible; INVISIBLE and GONE both report invisible.
        if (visibility == VISIBLE) {
            listener.onDetectedViewChangeToVisible(uuid);
        } else {
            listener.onDetectedViewChangeToInvisible(uuid);
        }
    }
}
