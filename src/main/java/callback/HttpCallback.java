package callback;

/**
 * The answer to an HttpRequest, on the main thread: the body (null when none), the HTTP status
 * (-1 when no answer came), the request's tags and the error, if any.
 */
public interface HttpCallback {
    /**
     * tags are those given to setTags, an empty array when it was never called.
     */
    void onHttpResult(String body, int resultCode, String[] tags, String errorMsg);
}
