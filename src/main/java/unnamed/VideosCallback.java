/*
 * Result callback for a video listing: the parsed body on success, no detail on failure.
 */
package unnamed;

import com.dalnovia.vidom.connection.responses.ResponseVideos;

public interface VideosCallback {
    public  void onSuccess(ResponseVideos response);
    public  void onFailure();
}
