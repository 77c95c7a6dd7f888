package unnamed;

import com.dalnovia.vidom.connection.responses.ResponseMail;
import com.dalnovia.vidom.connection.responses.ResponseSearchVideo;
import com.dalnovia.vidom.connection.responses.ResponseVideos;

import retrofit2.Call;

/**
 * Every method takes its target url as the first argument. VideoRepository fills t with a key and
 * padi with the device id.
 */
public interface ApiService {

    @jz
    Call<ResponseSearchVideo> searchVideo(@kr String url, @kn(a = "q")String search, @kn(a = "PageNo") String pageNo,@kn(a = "t") String key,@kn(a = "padi") String padi);

    @jz
    Call<ResponseVideos> searchVideos(@kr String url, @kn(a = "q")String search, @kn(a = "PageNo") String pageNo,@kn(a = "t") String key,@kn(a = "padi") String padi);

    /**
     * pageNo comes before search here, unlike in the two search methods.
     */
    @jz
    Call<ResponseVideos> getVideosByPage(@kr String url, @kn(a = "PageNo") String pageNo, @kn(a = "q")String search,@kn(a = "t") String key,@kn(a = "padi") String padi);

    @jy
    @ki
    Call<ResponseMail> sendMail(@kr String url, @jw(a = "email") String email, @jw(a = "name") String name, @jw(a = "message") String message, @kn(a = "t") String key, @kn(a = "padi") String padi);

}
