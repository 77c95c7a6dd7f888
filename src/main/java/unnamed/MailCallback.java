/*
 * Result callback for a mail request: the response body on success, no detail on failure.
 */
package unnamed;

import com.dalnovia.vidom.connection.responses.ResponseMail;

public interface MailCallback {

    public  void onSuccess(ResponseMail response);
    public  void onFailure();
}
