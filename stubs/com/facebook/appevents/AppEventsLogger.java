package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's app-events logger: activation is only logged, nothing is sent.
 */
public class AppEventsLogger {
    public static void activateApp(Application application, String applicationId) {
        Log.i("AppEventsLogger", "activateApp " + applicationId + " for " + application.getPackageName());
    }
}
