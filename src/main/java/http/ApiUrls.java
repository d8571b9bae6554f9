/*
 * Relative paths with no leading slash, because the server URL already ends with one;
 * HttpRequest.post appends them.
 */
package http;

/**
 * Paths on the game's server, after GameSDKConfig.getServerUrl().
 */
public class ApiUrls {
    public static final String INIT_SDK = "sdk/init";
    public static final String FLOAT_VIEW = "sdk/float";
    public static final String LOGIN = "user/login";
    public static final String CHANGE_PASSWORD = "user/changePassword";
    public static final String GOOGLE_PAY = "pay/google";
}
