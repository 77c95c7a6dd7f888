/*
 * Compares two JSON objects by their toString text, so they match only when that text is identical
 * character for character.
 */
package unnamed;

import org.json.JSONObject;

public class ValidationUtils {
    /**
     * True when a JSON is already stored and has the same content as the new one.
     */
    public static boolean isDuplicate(JSONObject data, JSONObject stored) {
        return stored != null && data.toString().equals(stored.toString());
    }
}
