/*
 * Resolves resource ids at run time by name and type through getIdentifier in the context's own
 * package; each method returns 0 when no resource of that name and type exists.
 */
package com.base.socializelib.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
