/*
 * Process-wide login flag kept in memory only: false at start, set by setLoggedIn and cleared by
 * reset.
 */
package com.yr.gamesdk.utils;

/**
 * Whether a user has logged in since the last logout.
 */
public class LoginStateHelper {
    private static LoginStateHelper instance;
    private boolean loggedIn;

    public static LoginStateHelper getInstance() {
        if (instance == null) {
            synchronized (LoginStateHelper.class) {
                if (instance == null) {
                    instance = new LoginStateHelper();
                }
            }
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Takes no user; calling it again while logged in changes nothing.
     */
    public void setLoggedIn() {
        loggedIn = true;
    }

    public void reset() {
        loggedIn = false;
    }
}
