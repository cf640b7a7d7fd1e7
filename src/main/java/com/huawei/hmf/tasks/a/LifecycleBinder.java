/*
 * Cancels a completion handler when one given activity stops. It registers lifecycle callbacks for
 * the whole application and acts only on that activity's stop. Each call registers its own
 * callback object, which unregisters itself after it fires, so each binding fires at most once.
 */
package com.huawei.hmf.tasks.a;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import unnamed.CompletionHandler;

/**
 * Ties a listener to an activity: once the activity stops, the handler is cancelled.
 */
final class LifecycleBinder {

    static void cancelOnStop(final Activity activity, final CompletionHandler<?> handler) {
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity stopped) {
                // The callbacks see every activity in the application, so the identity check keeps
                // other activities from cancelling this handler when they stop.
                if (stopped == activity) {
                    handler.cancel();
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
    }
}
