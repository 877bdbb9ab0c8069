package json;

import com.google.gson.Gson;

/** The app's JSON mapper, handed on to Gson. */
public class JsonMapper {
    private final Gson gson = new Gson();

    public <T> T fromJson(Class<T> type, String json) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
