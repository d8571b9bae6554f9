package com.yr.gamesdk.utils;

import android.content.Context;

/**
 * Holds the game's application context, handed over by YRGameSDKManager.sdkInitialize.
 */
public class ContextUtil {
    private static Context applicationContext;

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Context context) {
        // Keeps the application context, not the caller's, so a passed Activity is not held. Null
        // until called.
        applicationContext = context.getApplicationContext();
    }
}
