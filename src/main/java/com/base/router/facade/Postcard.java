package com.base.router.facade;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.base.router.launcher.Router;

/**
 * One navigation: a route path and the extras that go with it. Each {@code with...} changes this
 * postcard and returns it.
 */
public class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public Postcard with(Bundle bundle) {
        if (bundle != null) {
            // Keys already set are overwritten by the bundle's values of the same name.
            extras.putAll(bundle);
        }
        return this;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public Object navigation() {
        return navigation(null);
    }

    /**
     * Starts an Activity (from the application, as a new task, when no Activity is given) and
     * returns null; returns a new DialogFragment with the extras as its arguments, or a new service
     * object. An unknown path is logged and gives null.
     */
    public Object navigation(Context context) {
        Class<?> cls = Router.getInstance().getRoute(path);
        if (cls == null) {
            Log.w("Router", "no route for " + path);
            return null;
        }
        // Activity classes are started, never constructed here, so navigation gives null for them.
        if (Activity.class.isAssignableFrom(cls)) {
            Context ctx = context != null ? context : Router.getContext();
            Intent intent = new Intent(ctx, cls).putExtras(extras);
            // Outside an Activity, such as from the application, startActivity needs
            // FLAG_ACTIVITY_NEW_TASK or it throws.
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
            return null;
        }
        Object target;
        try {
            // Needs a no-argument constructor. A missing or throwing one becomes
            // IllegalStateException, not null.
            target = cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + cls.getName() + " for " + path, e);
        }
        // Only an android.app.Fragment receives the extras; a service object gets none.
        if (target instanceof Fragment) {
            ((Fragment) target).setArguments(extras);
        }
        return target;
    }
}
