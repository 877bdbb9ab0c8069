/*
 * Compares two server JSON objects by the long under the given key, ascending; a missing or
 * non-numeric value counts as 0 and sorts before positive values.
 */
package callbacks;

import org.json.JSONObject;

import java.util.Comparator;

/** Orders servers by the long under one key, smallest first. */
public final class ServerComparator implements Comparator<JSONObject> {
    private final String by;

    public ServerComparator(String by) {
        this.by = by;
    }

    @Override
    public int compare(JSONObject first, JSONObject second) {
        return Long.compare(first.optLong(by), second.optLong(by));
    }
}
