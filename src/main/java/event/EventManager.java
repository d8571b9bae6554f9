/*
 * Process-wide event log opened once by sdkInitialize; init writes only an sdk_initialize info
 * line, which shows only in debug mode.
 */
package event;

import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

/**
 * The SDK's event log; sdkInitialize opens it.
 */
public class EventManager {
    private static EventManager instance;

    public static EventManager getInstance() {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        SDKLoggerUtil.getLogger().i("EventManager", "event: sdk_initialize");
    }
}
