/*
 * Base for background tasks that share one JsonSource: a subclass does its work in doInBackground,
 * and onPostExecute, on the main thread, hands the result to deliverResult, which notifies the
 * single CompletionListener.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class BaseTask extends AsyncTask {
    private CompletionListener listener;

    protected final JsonSource source;

    /**
     * Ignores result here; subclasses override to use it and call super so the listener still
     * fires.
     */
    protected void deliverResult(String result) {
        if (listener != null) {
            this.listener.onComplete();
        }
    }

    public final void runOnExecutor(ThreadPoolExecutor executor) {
        executeOnExecutor(executor);
    }

    public final void setListener(CompletionListener listener) {
        this.listener = listener;
    }

    public BaseTask(JsonSource source) {
        this.source = source;
    }

    public interface CompletionListener {
        void onComplete();
    }

    public interface JsonSource {
        JSONObject getJson();

        void setJson(JSONObject json);
    }


    @Override
    protected void onPostExecute(Object result) {
        // The cast means doInBackground must return a String or null.
        deliverResult((String) result);
    }
}
