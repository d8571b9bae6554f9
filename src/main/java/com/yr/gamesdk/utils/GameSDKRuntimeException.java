/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.yr.gamesdk.utils;

public class GameSDKRuntimeException extends RuntimeException {
    public GameSDKRuntimeException(String message) {
        super(message);
    }
}
