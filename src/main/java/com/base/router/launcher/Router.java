package com.base.router.launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.base.router.facade.Postcard;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds pages and services by path in one route table (path -> class), and fills the public
 * fields of a page from its extras and from the services handed in by type.
 */
public class Router {
    private static final String TAG = "Router";
    /**
     * Created eagerly with the class, so every caller shares one route table and one service map.
     */
    private static final Router instance = new Router();
    // Extra keys that the callers use for a field of another name: field name -> key.
    private static final Map<String, String> KEYS = new HashMap<>();
    private static Application application;

    static {
        KEYS.put("userInfo", "model");
        KEYS.put("userInfoModel", "model");
        KEYS.put("resModel", "r_model");
        KEYS.put("orderReq", "order");
        KEYS.put("fromSource", "key_from");
        KEYS.put("gameRole", "game_role");
        KEYS.put("initResModel", "account_unregister_init_model");
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so a null path or class in register, or
     * getRoute(null), throws NullPointerException.
     */
    private final Map<String, Class<?>> routes = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static void init(Application app) {
        application = app;
    }

    public static Router getInstance() {
        return instance;
    }

    /** The application given to {@link #init}: navigation without a Context starts from it. */
    public static Context getContext() {
        return application;
    }

    /** Adds a page (Activity or DialogFragment) or a service class to the route table. */
    public void register(String path, Class<?> cls) {
        routes.put(path, cls);
    }

    public Class<?> getRoute(String path) {
        return routes.get(path);
    }

    /** Hands {@code service} to every injected field of {@code type}; null takes it back. */
    public void provide(Class<?> type, Object service) {
        // A null value cannot be stored in the map, so null removes the entry instead.
        if (service == null) {
            services.remove(type);
        } else {
            services.put(type, service);
        }
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** Fills the target's public fields from its Intent extras (Activity) or arguments (Fragment). */
    public void inject(Object target) {
        Bundle extras = null;
        // A target that is neither an Activity nor a Fragment gets null extras, so only services
        // fill its fields.
        if (target instanceof Activity && ((Activity) target).getIntent() != null) {
            extras = ((Activity) target).getIntent().getExtras();
        } else if (target instanceof Fragment) {
            extras = ((Fragment) target).getArguments();
        }
        inject(target, extras);
    }

    /** Fills each public field by its name or its callers' key in extras, else by its type. */
    public void inject(Object target, Bundle extras) {
        for (Field field : target.getClass().getFields()) {
            // Static and final fields are skipped, since setting a final field throws and a static
            // one is shared by all instances.
            if ((field.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) != 0) {
                continue;
            }
            Object value = null;
            if (extras != null) {
                value = extras.get(field.getName());
                // For example, field "userInfo" reads extra "userInfo" first, then "model".
                if (value == null && KEYS.containsKey(field.getName())) {
                    value = extras.get(KEYS.get(field.getName()));
                }
            }
            if (value == null) {
                // Matched by the field's exact declared type, which must equal the type given to
                // provide.
                value = services.get(field.getType());
            }
            // Nothing found leaves the field's current value untouched.
            if (value == null) {
                continue;
            }
            try {
                // A value of the wrong type is logged and skipped; the remaining fields are still
                // filled.
                field.set(target, value);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                Log.w(TAG, "cannot inject " + field.getName() + ": " + e);
            }
        }
    }
}
