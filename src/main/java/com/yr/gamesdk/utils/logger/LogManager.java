package com.yr.gamesdk.utils.logger;

import com.yr.gamesdk.manager.YRGameSDKManager;

public class LogManager {
    private static LogManager instance;

    public static LogManager getInstance() {
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the SDK's log with its version (shown in debug mode only, like all information).
     */
    public void init() {
        // Logged through i, so it shows only if debug mode was on before init runs.
        SDKLoggerUtil.getLogger().i("YRGameSDK " + YRGameSDKManager.SDK_VERSION);
    }
}
