/*
 * Runs tasks in parallel on AsyncTask's shared pool rather than the serial executor that plain
 * execute uses.
 */
package pelvarix;

import android.os.AsyncTask;

/**
 * Runs the SDK's request tasks on the shared thread pool.
 */
public class HttpSender {

    @SuppressWarnings("unchecked")
    public static void execute(AsyncTask task) {
        // No params are passed, so doInBackground receives an empty array.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
