package com.yr.gamesdk.utils;

import com.yr.gamesdk.utils.payutils.GooglePurchaseUtil;

public class PayInitializer {
    /**
     * Creates the Google Play billing helper with the application context and starts its setup.
     */
    public static void init() {
        // Needs ContextUtil's context, so sdkInitialize must have run first.
        GooglePurchaseUtil.getInstance().setup(ContextUtil.getApplicationContext());
    }
}
