package unnamed;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class VerificationTask extends BaseTask {
    protected final JSONObject data;
    protected final HashSet<String> keys;
    protected final double value;

    public VerificationTask(JsonSource jsonSource, HashSet<String> hashSet, JSONObject jSONObject, double d) {
        super(jsonSource);
        // Copies the key set, so later changes by the caller do not reach this task.
        this.keys = new HashSet(hashSet);
        this.data = jSONObject;
        this.value = d;
    }
}
