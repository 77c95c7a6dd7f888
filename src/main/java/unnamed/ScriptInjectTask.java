/*
 * Stores new JSON in the shared source unless ValidationUtils.isDuplicate reports it against what
 * is there, then passes the JSON's string and value to each OmidManager session whose g() value is
 * in keys.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

public final class ScriptInjectTask extends VerificationTask {
    @Override
    protected final void deliverResult(String result) {
        // The duplicate branch yields null, which counts as empty, so nothing is sent, yet super
        // still notifies the listener and the queue moves on.
        if (!TextUtils.isEmpty(result)) {
            OmidManager omidManager = OmidManager.getInstance();
            if (omidManager != null) {
                for (com.iab.omid.library.startapp.adsession.b session : omidManager.getAdSessions()) {
                    if (this.keys.contains(session.g())) {
                        session.f().a(result, this.value);
                    }
                }
            }
        }
        super.deliverResult(result);
    }

    @Override
    protected final Object doInBackground(Object[] params) {

        // Returning null skips both the store and the delivery to sessions.
        if (ValidationUtils.isDuplicate(this.data, this.source.getJson())) {
            return null;
        }
        this.source.setJson(this.data);
        return this.data.toString();
    }

    public ScriptInjectTask(JsonSource source, HashSet<String> keys, JSONObject data, double value) {
        super(source, keys, data, value);
    }

    @Override
    protected final void onPostExecute(Object result) {

        deliverResult((String) result);
    }
}
