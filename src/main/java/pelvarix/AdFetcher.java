/*
 * Wraps two Retrofit services that share one OkHttp setup and are built lazily: one follows
 * redirects and one doesn't. Each public method picks one of them and either blocks with execute
 * or queues with enqueue. An interceptor on both rewrites each request's target and sets the
 * User-Agent before the request leaves. The services are static, so every instance shares them and
 * the first call pays the build cost.
 */
package pelvarix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The SDK's HTTP client (Retrofit on OkHttp). Synchronous calls return the retrofit2 Response
 * (a 30x is returned as is unless redirects are followed); asynchronous callbacks run on the main
 * thread. When the system property {@code pelvarix.server} is set (e.g. http://127.0.0.1:8123),
 * every request's scheme, host and port are pointed there.
 */
public class AdFetcher {

    interface Service {
        @GET
        Call<ResponseBody> get(@Url String url);

        @GET
        Call<ResponseBody> requestAd(@Url String endpoint, @Query("ad_unit_id") String adUnitId);
    }

    /**
     * Assigned together in service() and never replaced afterwards.
     */
    private static Service redirecting;
    private static Service direct;

    /**
     * Points the URL at the server named by {@code pelvarix.server}, or returns it unchanged.
     */
    private static String resolveUrl(String url) {
        // Read on every request, so changing the property affects the next call without rebuilding
        // the client. An unset, empty or unparsable server leaves the URL unchanged. Only scheme,
        // host and port are replaced, so path and query survive, and a server without a port gets
        // its scheme's default port.
        String server = System.getProperty("pelvarix.server");
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (target == null || parsed == null) {
            return url;
        }
        return parsed.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

    /**
     * Synchronized, and it checks only direct because both services are assigned in the same
     * block; later calls just pick one.
     */
    private static synchronized Service service(boolean followRedirects) {
        if (direct == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request.Builder request = chain.request().newBuilder()
                                    .url(resolveUrl(chain.request().url().toString()));
                            // When http.agent is unset, OkHttp's own User-Agent is kept.
                            String agent = System.getProperty("http.agent");
                            if (agent != null) {
                                request.header("User-Agent", agent);
                            }
                            return chain.proceed(request.build());
                        }
                    })
                    .build();
            // Retrofit runs enqueue callbacks through this executor, so posting to the main looper
            // puts every async callback on the UI thread.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            Executor mainThread = new Executor() {
                @Override
                public void execute(Runnable command) {
                    mainHandler.post(command);
                }
            };
            redirecting = build(client, mainThread);
            // Built with newBuilder, so it keeps the same timeouts and interceptor. Turning off
            // both redirect kinds makes a 30x come back as the response itself.
            direct = build(client.newBuilder().followRedirects(false).followSslRedirects(false).build(), mainThread);
        }
        return followRedirects ? redirecting : direct;
    }

    private static Service build(OkHttpClient client, Executor callbackExecutor) {
        // Retrofit requires a base URL even though every call passes an absolute @Url.
        return new Retrofit.Builder().baseUrl("http://localhost/").client(client)
                .callbackExecutor(callbackExecutor).build().create(Service.class);
    }

    /**
     * Synchronous GET that does not follow redirects (ad requests answer with a 30x).
     */
    public Response<ResponseBody> fetch(Context context, String url) throws IOException {
        // Blocks the calling thread, so on Android it must run off the main thread. The caller
        // gets the 30x with its headers instead of the target page.
        return sendRequest(context, url, false);
    }

    /**
     * Asynchronous GET following redirects; the callback runs on the main thread.
     */
    public void fetch(Context context, String url, Callback<ResponseBody> callback) {
        service(true).get(url).enqueue(callback);
    }

    /**
     * Asynchronous ad request: GET endpoint?ad_unit_id=adUnitId.
     */
    public void requestAd(Context context, String endpoint, String adUnitId, Callback<ResponseBody> callback) {
        // Retrofit appends ad_unit_id to the endpoint as a query parameter; a null adUnitId is
        // left out.
        service(true).requestAd(endpoint, adUnitId).enqueue(callback);
    }

    /**
     * Synchronous GET following redirects.
     */
    public Response<ResponseBody> sendGet(Context context, String url) throws IOException {
        return sendRequest(context, url, true);
    }

    /**
     * GET following redirects on a new thread, for tracking and click URLs: only the status is
     * logged, and the body is closed.
     */
    public void sendGetInBackground(final Context context, final String url) {
        // Starts a new thread for each call. A failure is logged there and never reaches the
        // caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response<ResponseBody> response = sendGet(context, url);
                    Logger.verbose("AdFetcher", "GET " + url + " -> " + response.code());
                    // Closing the body releases its connection.
                    if (response.body() != null) {
                        response.body().close();
                    }
                } catch (Exception e) {
                    Logger.error("AdFetcher", "GET " + url + " throw Exception", e);
                }
            }
        }).start();
    }

    public Response<ResponseBody> sendRequest(Context context, String url, boolean followRedirects) throws IOException {
        // execute blocks. A non-2xx answer comes back as a Response with a null body and errorBody
        // set, not as an exception; only network and I/O failures throw.
        return service(followRedirects).get(url).execute();
    }
}
