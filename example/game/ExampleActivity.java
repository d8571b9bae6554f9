/*
 * Drives the SDK from a game screen: a login listener and an init callback are registered before
 * correctionSDK is called, and a successful init where isCanAutoLoginView is false opens the login
 * view. Activity results and destruction are passed on to the SDK.
 */
package game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.yr.gamesdk.manager.YRGameSDKManager;

/**
 * A game's Activity: the SDK's init request, then the welcome-back or the login dialog.
 */
public class ExampleActivity extends Activity {
    /**
     * Boxed so that null means the init callback has not run yet; ExampleLauncher polls it.
     */
    Boolean initResult;
    private final YRGameSDKManager sdk = YRGameSDKManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk.setSdkUserBehaviorListener(user -> System.out.println("logged in: " + user.getAccounts()));
        sdk.initCorrectionSDK(this, success -> {
            initResult = success;
            if (success && !sdk.isCanAutoLoginView()) {
                sdk.openLoginView();
            }
        });
        sdk.correctionSDK();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        sdk.release();
        super.onDestroy();
    }
}
