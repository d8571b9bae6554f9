package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's entry point. No Facebook service is reached, so there is
 * nothing to set up.
 */
public class FacebookSdk {
    public static void setApplicationId(String id) {
    }

    public static void sdkInitialize(Context context) {
    }
}
