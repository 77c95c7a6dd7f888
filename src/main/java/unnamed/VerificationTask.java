/*
 * Adds to BaseTask the payload, a set of session keys and a number that subclasses hand to
 * matching sessions.
 */
package unnamed;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class VerificationTask extends BaseTask {
    protected final JSONObject data;
    protected final HashSet<String> keys;
    protected final double value;

    public VerificationTask(JsonSource source, HashSet<String> keys, JSONObject data, double value) {
        super(source);
        // Copied, so later changes to the caller's set do not change which sessions match.
        this.keys = new HashSet<>(keys);
        this.data = data;
        this.value = value;
    }
}
