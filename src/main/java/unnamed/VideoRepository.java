/*
 * Wraps the four ApiService calls as asynchronous requests whose results go to small callback
 * interfaces. Each call adds its endpoint address, a key and the deviceId. Retrofit's outcome then
 * becomes callback.onSuccess with the body, or callback.onFailure with no detail. Because the
 * class extends ApiClientBase, each new instance builds its own HTTP client.
 */
package unnamed;

import android.util.Log;

import com.dalnovia.vidom.connection.responses.ResponseMail;
import com.dalnovia.vidom.connection.responses.ResponseSearchVideo;
import com.dalnovia.vidom.connection.responses.ResponseVideos;
import com.dalnovia.vidom.data.AppConstants;
import com.dalnovia.vidom.net.Config;
import com.dalnovia.vidom.net.JsonFetcher;
import com.dalnovia.vidom.utils.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoRepository extends ApiClientBase {

    /**
     * Each address and deviceId is computed once per instance, at construction, and reused by
     * every call.
     */
    String searchUrl = AppHelper.getBonBonUs()+ Config.searchPath;
    String videosUrl = AppHelper.getBonBonUs()+ Config.playlistsPath;
    String videosByPageUrl = AppHelper.getBonBonUs()+ Config.videosPath;
    String mailUrl = AppHelper.getBonBonUs()+ Config.mailPath;
    String deviceId = JsonFetcher.getAppId();

    /**
     * On Android, Retrofit delivers these callbacks on the main thread by default, so callback
     * methods may update views directly.
     */
    public void fetchVideosByPage(String pageNo, final String query, final VideosCallback callback) {
        // Retrofit calls onResponse for any HTTP reply; an error status goes to callback.onFailure,
        // as a transport failure does.
        apiService.getVideosByPage(videosByPageUrl,pageNo,query,Config.decodedKey,deviceId).enqueue(new Callback<ResponseVideos>() {
            @Override
            public void onResponse(Call<ResponseVideos> call, Response<ResponseVideos> response) {
                // A successful status with an empty body can pass null to onSuccess.
                if (response.isSuccessful()) callback.onSuccess(response.body());
                else callback.onFailure();
            }

            @Override
            public void onFailure(Call<ResponseVideos> call, Throwable t) {
                // getMessage may be null; String.valueOf turns that into the text "null", so the
                // log call always gets a string.
                Log.e("onFailure" , String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    public void fetchVideos(String pageNo,  final VideosCallback callback) {
        // The q parameter carries AppConstants.playlistsQuery rather than a query from the caller.
        apiService.searchVideos(videosUrl,AppConstants.playlistsQuery,pageNo,Config.decodedKey,deviceId).enqueue(new Callback<ResponseVideos>() {
            @Override
            public void onResponse(Call<ResponseVideos> call, Response<ResponseVideos> response) {
                if (response.isSuccessful()) callback.onSuccess(response.body());
                else callback.onFailure();
            }

            @Override
            public void onFailure(Call<ResponseVideos> call, Throwable t) {
                Log.e("onFailure" , String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }

    /**
     * search goes into q unchanged; Retrofit leaves out a query parameter whose value is null.
     */
    public void searchVideo(String search, String pageNo, final SearchCallback callback) {
        apiService.searchVideo(searchUrl,search,pageNo,Config.decodedKey,deviceId).enqueue(new Callback<ResponseSearchVideo>() {
            @Override
            public void onResponse(Call<ResponseSearchVideo> call, Response<ResponseSearchVideo> response) {
                if (response.isSuccessful()) callback.onSuccess(response.body());
                else callback.onFailure();
            }

            @Override
            public void onFailure(Call<ResponseSearchVideo> call, Throwable t) {
                Log.e("onFailure" , String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }

    /**
     * Takes the t value from the caller as key, whereas the other three methods send
     * Config.decodedKey.
     */
    public void sendMail(String email, String name, String message, String key, final MailCallback callback) {
        apiService.sendMail(mailUrl, email, name, message, key, deviceId).enqueue(new Callback<ResponseMail>() {
            @Override
            public void onResponse(Call<ResponseMail> call, Response<ResponseMail> response) {
                if (response.isSuccessful()) callback.onSuccess(response.body());
                else callback.onFailure();
            }

            @Override
            public void onFailure(Call<ResponseMail> call, Throwable t) {
                Log.e("onFailure" , String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }

}
