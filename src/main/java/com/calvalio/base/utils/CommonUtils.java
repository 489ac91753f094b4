package com.calvalio.base.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class CommonUtils {
    /** The agreement page gave no result that could be read; init went on regardless. */
    public static boolean isAgreementFailed;

    // The app's pages that are not destroyed, the one created or resumed last at the end.
    private static final List<Activity> activities = new ArrayList<>();
    private static final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            toTop(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            toTop(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Same lock as toTop and getCurrentActivity, since callers may be on other threads
            // than the lifecycle callbacks.
            synchronized (activities) {
                activities.remove(activity);
            }
        }
    };

    /** Follows the app's pages from now on, for {@link #getCurrentActivity()}. */
    public static void trackActivities(Application application) {
        // Unregistering first means a second call does not register the same tracker twice and
        // double every event.
        application.unregisterActivityLifecycleCallbacks(tracker);
        application.registerActivityLifecycleCallbacks(tracker);
    }

    /** The page on top that is not finishing, or null. */
    public static Activity getCurrentActivity() {
        synchronized (activities) {
            // Walks from the newest end; a finishing page is skipped, so the one beneath it is
            // returned.
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (!activities.get(i).isFinishing()) {
                    return activities.get(i);
                }
            }
        }
        return null;
    }

    private static void toTop(Activity activity) {
        synchronized (activities) {
            // Remove then add moves an already tracked page to the end instead of listing it
            // twice.
            activities.remove(activity);
            activities.add(activity);
        }
    }
}
