package com.google.firebase.config;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.internal.config.zzk;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A {@link ResultCallback} that hands the received result together with its
 * {@link TaskCompletionSource} on to the handler.
 */
final class g implements ResultCallback {

  private final a_2 b;
  private final TaskCompletionSource a;

  g(a_2 handler, TaskCompletionSource source) {
    this.b = handler;
    this.a = source;
  }

  @Override
  public final void onResult(Result result) {
    // The cast assumes every delivered result is a zzk; any other Result type throws
    // ClassCastException here.
    zzk response = (zzk) result;
    b.a(this.a, response);
  }
}
