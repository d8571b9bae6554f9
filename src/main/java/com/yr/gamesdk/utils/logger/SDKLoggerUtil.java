/*
 * One shared logger; the info methods check the debug switch on every call, so turning it on or
 * off takes effect at once.
 */
package com.yr.gamesdk.utils.logger;

import android.util.Log;

import com.yr.gamesdk.manager.YRGameSDKManager;

/**
 * The SDK's logger: errors always reach android.util.Log, information only in debug mode
 * (YRGameSDKManager.setIsDebugModel).
 */
public class SDKLoggerUtil {
    private static final String TAG = "YRGameSDK";
    /**
     * Created when the class loads, so getLogger never returns null.
     */
    private static final SDKLoggerUtil logger = new SDKLoggerUtil();

    public static SDKLoggerUtil getLogger() {
        return logger;
    }

    public void i(String tag, String message) {
        if (YRGameSDKManager.isIsDebugModel()) {
            Log.i(tag, message);
        }
    }

    public void i(String message) {
        i(TAG, message);
    }

    public void e(String tag, String message) {
        Log.e(tag, message);
    }

    public void e(String message) {
        e(TAG, message);
    }
}
