/*
 * Each lookup asks the app's Resources for a resource of one type by name, in the app's own
 * package rather than a library's; a name that is not found gives 0.
 */
package com.calvalio.base.utils;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the app's package.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getRes(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getRes(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getRes(context, name, "string");
    }

    private static int getRes(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
