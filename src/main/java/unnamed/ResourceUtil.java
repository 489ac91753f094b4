package unnamed;

import android.content.Context;

/**
 * Looks resources up by name in the app's package.
 */
public class ResourceUtil {
    public static int getLayoutRes(Context context, String name) {
        return getRes(context, name, "layout");
    }

    public static int getIdRes(Context context, String name) {
        return getRes(context, name, "id");
    }

    public static int getStringRes(Context context, String name) {
        return getRes(context, name, "string");
    }

    private static int getRes(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
