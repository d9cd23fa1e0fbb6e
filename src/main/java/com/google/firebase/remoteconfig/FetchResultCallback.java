/*
 * Bridges a Play services result callback to a Task: the TaskCompletionSource captured at
 * construction is passed, with the delivered fetch result, to FirebaseRemoteConfig.completeFetch,
 * which settles the Task tied to that source.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.internal.config.ConfigFetchResult;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A {@link ResultCallback} that hands the received result together with its
 * {@link TaskCompletionSource} on to the handler.
 */
final class FetchResultCallback implements ResultCallback {

  private final FirebaseRemoteConfig handler;
  private final TaskCompletionSource source;

  FetchResultCallback(FirebaseRemoteConfig handler, TaskCompletionSource source) {
    this.handler = handler;
    this.source = source;
  }

  @Override
  public final void onResult(Result result) {
    // The cast assumes every delivered result is a ConfigFetchResult; any other Result type throws
    // ClassCastException here.
    ConfigFetchResult response = (ConfigFetchResult) result;
    // Each callback carries its own source, so concurrent fetches each settle their own Task.
    handler.completeFetch(this.source, response);
  }
}
