package com.facebook;

/**
 * Stand-in for the Facebook SDK's exception (the SDK is served only with dependencies that are not).
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
