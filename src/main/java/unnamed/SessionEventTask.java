package unnamed;

import java.util.HashSet;

import org.json.JSONObject;

public final class SessionEventTask extends VerificationTask {
    @Override
    protected final void deliverResult(String str) {

        OmidManager omidManager = OmidManager.getInstance();
        if (omidManager != null) {
            for (com.iab.omid.library.startapp.adsession.b bVar : omidManager.getAdSessions()) {
                // Only sessions whose g() value is in this task's key set receive the event.
                if (keys.contains(bVar.g())) {
                    bVar.f().b(str, value);
                }
            }
        }
        // Called last, so the queue advances only after every matching session was called.
        super.deliverResult(str);
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {

        return data.toString();
    }

    public SessionEventTask(JsonSource jsonSource, HashSet<String> hashSet, JSONObject jSONObject, double d) {
        super(jsonSource, hashSet, jSONObject, d);
    }

    @Override
    protected final void onPostExecute(Object obj) {

        deliverResult((String) obj);
    }
}
