/*
 * Result callback for a video search: the parsed body on success, no detail on failure.
 */
package unnamed;

import com.dalnovia.vidom.connection.responses.ResponseSearchVideo;

public interface SearchCallback {

    public  void onSuccess(ResponseSearchVideo response);
    public  void onFailure();
}
