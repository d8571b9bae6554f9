/*
 * Process-wide holder of one ActivityResultType; purchase sets GooglePay before Google Play's flow
 * starts, so a result routed later knows which flow it belongs to.
 */
package com.yr.gamesdk.config;

/**
 * Remembers which flow started the activity whose result YRGameSDKManager.onActivityResult routes.
 */
public class SuperTool {
    private static SuperTool instance;
    /**
     * FACEBOOK until setPayType is called; nothing in this class resets it.
     */
    private GameSDKConfig.ActivityResultType payType = GameSDKConfig.ActivityResultType.FACEBOOK;

    public static SuperTool getInstance() {
        if (instance == null) {
            synchronized (SuperTool.class) {
                if (instance == null) {
                    instance = new SuperTool();
                }
            }
        }
        return instance;
    }

    public GameSDKConfig.ActivityResultType getPayType() {
        return payType;
    }

    public void setPayType(GameSDKConfig.ActivityResultType payType) {
        this.payType = payType;
    }
}
