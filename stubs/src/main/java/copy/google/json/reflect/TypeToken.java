// Stand-in for copy.google.json.reflect.TypeToken of the relocated Gson copy: an anonymous subclass
// captures its type argument, which JSON.fromJson(String, Type) hands on to Gson.
package copy.google.json.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    private final Type type;

    protected TypeToken() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
