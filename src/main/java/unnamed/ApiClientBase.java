/*
 * Builds the Retrofit ApiService that subclasses use for their requests. Each instance runs
 * createService in its constructor, so each one gets its own OkHttpClient with a 10 MiB disk
 * cache, 10-second timeouts and a set User-Agent. A request passes through the logging,
 * offline-cache and User-Agent interceptors in the order they were added, then through the disk
 * cache. Before a network reply reaches the cache, its Cache-Control is rewritten. Online, this
 * keeps cached replies fresh for 10 seconds; offline, it allows stale ones up to 30 days old.
 */
package unnamed;

import android.util.Log;

import com.dalnovia.vidom.data.AppConstants;
import com.dalnovia.vidom.data.ThisApplication;
import com.dalnovia.vidom.net.Config;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientBase {

    private static Retrofit retrofit;
    /**
     * Set once in the constructor and called directly by subclasses.
     */
    protected ApiService apiService;

    public ApiClientBase() {
        apiService = createService();
    }

    private static ApiService createService() {
        Retrofit.Builder builder = new Retrofit.Builder();
        // Every ApiService method takes an @Url argument, which Retrofit resolves against this
        // base, so an absolute address there replaces it.
        builder.baseUrl(AppConstants.serverUrl);
        builder.addConverterFactory(GsonConverterFactory.create());

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(createLoggingInterceptor())
                .addInterceptor(offlineCacheInterceptor())
                .addNetworkInterceptor(networkCacheInterceptor())
                .cache(createCache())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {

                        Request original = chain.request();
                        // addHeader appends rather than replaces, so a User-Agent already on the
                        // request stays beside this one.
                        Request request = original.newBuilder()
                                .addHeader("User-Agent", Config.decodedSecret)
                                .build();

                        return chain.proceed(request);
                    }
                })
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS);
        builder.client(httpClient.build());
        return builder.build().create(ApiService.class);
    }

    private static Cache createCache() {
        try {
            File cacheDir = new File(ThisApplication.getInstance().getCacheDir(), "video-cache");
            // 10485760 bytes is 10 × 1024 × 1024, a 10 MiB limit in a folder under the app cache
            // directory.
            return new Cache(cacheDir, 10485760L);
        } catch (Exception e) {
            // On any exception the error is logged and the method returns null instead of a cache.
            Log.e("e", "ee: " + e);
        }
        return null;
    }

    private static HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        });
        // Level NONE logs nothing, and the logger above discards its messages as well.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        return httpLoggingInterceptor;
    }

    public static Interceptor networkCacheInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {

                // As a network interceptor, this sees only replies that come from the server, not
                // those served from the cache.
                Response response = chain.proceed(chain.request());

                CacheControl cacheControl = new CacheControl.Builder()
                        .maxAge(10, TimeUnit.SECONDS)
                        .build();

                // header replaces any Cache-Control the server sent, so the cache stores the reply
                // as fresh for 10 seconds.
                return response.newBuilder()
                        .header("Cache-Control", cacheControl.toString())
                        .build();
            }
        };
    }

    public static Interceptor offlineCacheInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();

                // offline: allow stale cached responses
                if (!ThisApplication.isOnline()) {
                    // With max-stale of 30 days, the cache may answer with a reply up to 30 days
                    // past its 10-second freshness.
                    CacheControl cacheControl = new CacheControl.Builder()
                            .maxStale(30, TimeUnit.DAYS)
                            .build();

                    request = request.newBuilder()
                            .cacheControl(cacheControl)
                            .build();
                }

                return chain.proceed(request);
            }
        };

    }
}
