/*
 * Sends the data's string and value to each session whose g() value is in keys, with no duplicate
 * check and no change to the shared source, then notifies the listener.
 */
package unnamed;

import java.util.HashSet;

import org.json.JSONObject;

public final class SessionEventTask extends VerificationTask {
    @Override
    protected final void deliverResult(String result) {

        OmidManager omidManager = OmidManager.getInstance();
        if (omidManager != null) {
            for (com.iab.omid.library.startapp.adsession.b session : omidManager.getAdSessions()) {
                if (keys.contains(session.g())) {
                    // Unlike ScriptInjectTask this calls b() and has no empty check; the result
                    // here is never null.
                    session.f().b(result, value);
                }
            }
        }
        super.deliverResult(result);
    }

    @Override
    protected final Object doInBackground(Object[] params) {

        return data.toString();
    }

    public SessionEventTask(JsonSource source, HashSet<String> keys, JSONObject data, double value) {
        super(source, keys, data, value);
    }

    @Override
    protected final void onPostExecute(Object result) {

        deliverResult((String) result);
    }
}
