// Stand-in for the relocated copy of Gson ("copy.google.json") that the SDK ships with; no registry
// serves that package, so this hands on to Gson itself.
package copy.google.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JSON {
    private final Gson gson = new Gson();

    /** Maps the JSON's keys onto the fields of the same name; null JSON gives null. */
    public <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
