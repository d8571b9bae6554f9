package com.yr.gamesdk.imp;

import com.yr.gamesdk.bean.UserInfo;

/**
 * What the game implements to hear of its user's actions in the SDK's screens.
 */
public interface GameSDKUserBehaviorListener {
    /**
     * Receives the logged-in user; ExampleActivity's listener prints its accounts.
     */
    void onLoginSuccess(UserInfo userInfo);
}
