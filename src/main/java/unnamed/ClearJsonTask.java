package unnamed;

public final class ClearJsonTask extends BaseTask {
    @Override
    protected final Object doInBackground(Object[] objArr) {
        // Drops the stored JSON; the null result reaches no session.
        this.source.setJson(null);
        return null;
    }

    public ClearJsonTask(JsonSource jsonSource) {
        super(jsonSource);
    }
}
