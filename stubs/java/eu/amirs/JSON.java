// Stand-in for the eu.amirs JSON helper: reads the values of a JSON object by key as strings;
// a missing key or unparsable input reads as "".
package eu.amirs;

import org.json.JSONException;
import org.json.JSONObject;

public class JSON {
    private Object value;

    private JSON() {
    }

    public JSON(String text) {
        if (text != null) {
            try {
                value = new JSONObject(text);
            } catch (JSONException ignored) {
                // Unparsable input behaves like an empty document.
            }
        }
    }

    public JSON key(String name) {
        JSON child = new JSON();
        if (value instanceof JSONObject) {
            child.value = ((JSONObject) value).opt(name);
        }
        return child;
    }

    public String stringValue() {
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        return value.toString();
    }
}
