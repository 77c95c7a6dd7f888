package unnamed;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

public final class ScriptInjectTask extends VerificationTask {
    @Override
    protected final void deliverResult(String str) {
        // A null or empty result, from a skipped duplicate, notifies no session but still
        // completes the task.
        if (!TextUtils.isEmpty(str)) {
            OmidManager omidManager = OmidManager.getInstance();
            if (omidManager != null) {
                for (com.iab.omid.library.startapp.adsession.b next : omidManager.getAdSessions()) {
                    if (this.keys.contains(next.g())) {
                        next.f().a(str, this.value);
                    }
                }
            }
        }
        super.deliverResult(str);
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {

        // A duplicate returns null and leaves the stored JSON untouched, so no session is called
        // for it.
        if (ValidationUtils.isDuplicate(this.data, this.source.getJson())) {
            return null;
        }
        // Stored before returning, so the next task compares against this data.
        this.source.setJson(this.data);
        return this.data.toString();
    }

    public ScriptInjectTask(JsonSource jsonSource, HashSet<String> hashSet, JSONObject jSONObject, double d) {
        super(jsonSource, hashSet, jSONObject, d);
    }

    @Override
    protected final void onPostExecute(Object obj) {

        deliverResult((String) obj);
    }
}
