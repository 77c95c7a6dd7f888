/*
 * Clears the shared JsonSource's object on a background thread, then reports completion with null.
 */
package unnamed;

public final class ClearJsonTask extends BaseTask {
    @Override
    protected final Object doInBackground(Object[] params) {
        this.source.setJson(null);
        return null;
    }

    public ClearJsonTask(JsonSource source) {
        super(source);
    }
}
