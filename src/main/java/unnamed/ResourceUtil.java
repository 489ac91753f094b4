/*
 * Forwards layout, view-id and string lookups by name to the base library's ResourceUtil; callers
 * pass a Context and a resource name and get an int id back.
 */
package unnamed;

import android.content.Context;

/**
 * Looks resources up by name in the app's package.
 */
public class ResourceUtil {
    public static int getLayoutRes(Context context, String name) {
        return com.calvalio.base.utils.ResourceUtil.getLayoutId(context, name);
    }

    public static int getIdRes(Context context, String name) {
        return com.calvalio.base.utils.ResourceUtil.getId(context, name);
    }

    public static int getStringRes(Context context, String name) {
        return com.calvalio.base.utils.ResourceUtil.getStringId(context, name);
    }
}
