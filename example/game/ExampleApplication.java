package game;

import android.app.Application;

import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.manager.YRGameSDKManager;

/**
 * A game's Application: its ids and its server, then the SDK. The launcher hands the server's
 * address over in the system property game.server.
 */
public class ExampleApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GameSDKConfig config = GameSDKConfig.getInstance();
        config.setAppId("1001");
        config.setAppKey("example-app-key");
        config.setFbApplicationId("fb-1001");
        // Read here, so game.server must be set before this Application is created; null falls
        // back to the manifest meta-data.
        config.setServerUrl(System.getProperty("game.server"));
        YRGameSDKManager.sdkInitialize(this);
    }
}
