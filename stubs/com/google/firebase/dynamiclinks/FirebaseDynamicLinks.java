// Stand-in for Firebase Dynamic Links' FirebaseDynamicLinks: createDynamicLink() gives a DynamicLink.Builder;
// getDynamicLink(intent) completes a gms Task with the link the launch intent's data carries: the "link"
// parameter of a long dynamic link (as DynamicLink.Builder makes them), else the data Uri itself; the result
// is null when the intent has no data.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /**
     * Completes the Task before returning it and never resolves short links; Firebase completes it
     * later, resolving short links through its service.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        TaskCompletionSource<PendingDynamicLinkData> source = new TaskCompletionSource<>();
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            source.setResult(null);
        } else {
            String link = data.isHierarchical() ? data.getQueryParameter(DynamicLink.LINK) : null;
            source.setResult(new PendingDynamicLinkData(link != null ? Uri.parse(link) : data));
        }
        return source.getTask();
    }
}
