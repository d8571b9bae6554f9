package http;

import com.yr.gamesdk.utils.Utility;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

public class ResponseChecker {
    /**
     * True for HTTP 200 with a body; anything else is logged.
     */
    public static boolean isSuccess(String body, int resultCode, String errorMsg) {
        if (resultCode == 200 && !Utility.isNullOrEmpty(body)) {
            return true;
        }
        // A 200 with an empty body also fails here, and code, message and body all go to the log.
        SDKLoggerUtil.getLogger().e("ResponseChecker", "request failed: " + resultCode + " " + errorMsg + " " + body);
        return false;
    }
}
