/*
 * Retrofit declarations for the video search, video listing and mail endpoints; every call takes
 * its full address as @Url and sends the t and padi query values.
 */
package unnamed;

import com.dalnovia.vidom.connection.responses.ResponseMail;
import com.dalnovia.vidom.connection.responses.ResponseSearchVideo;
import com.dalnovia.vidom.connection.responses.ResponseVideos;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    @GET
    Call<ResponseSearchVideo> searchVideo(@Url String url, @Query("q")String search, @Query("PageNo") String pageNo,@Query("t") String key,@Query("padi") String padi);

    /**
     * Uses the same query names as searchVideo but returns a ResponseVideos body; getVideosByPage
     * takes pageNo before search.
     */
    @GET
    Call<ResponseVideos> searchVideos(@Url String url, @Query("q")String search, @Query("PageNo") String pageNo,@Query("t") String key,@Query("padi") String padi);

    @GET
    Call<ResponseVideos> getVideosByPage(@Url String url, @Query("PageNo") String pageNo, @Query("q")String search,@Query("t") String key,@Query("padi") String padi);

    /**
     * email, name and message go in the form body, while t and padi still go in the query string.
     */
    @POST
    @FormUrlEncoded
    Call<ResponseMail> sendMail(@Url String url, @Field("email") String email, @Field("name") String name, @Field("message") String message, @Query("t") String key, @Query("padi") String padi);

}
