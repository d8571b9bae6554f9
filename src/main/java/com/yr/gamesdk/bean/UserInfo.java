/*
 * Plain bean given to GameSDKUserBehaviorListener.onLoginSuccess; ExampleActivity prints its
 * accounts. Both strings stay null until set.
 */
package com.yr.gamesdk.bean;

/**
 * The logged-in user, as the game gets it.
 */
public class UserInfo {
    private String accounts;
    private String userSID;

    public String getAccounts() {
        return accounts;
    }

    public void setAccounts(String accounts) {
        this.accounts = accounts;
    }

    public String getUserSID() {
        return userSID;
    }

    public void setUserSID(String userSID) {
        this.userSID = userSID;
    }
}
