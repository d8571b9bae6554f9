package com.yr.gamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.yr.gamesdk.bean.UserInfo;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.manager.YRGameSDKManager;

import gameserver.GameServerStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Sets the SDK up as a game does, against the game-server stand-in, and waits for its answers.
 */
public class SdkTestSupport {
    /**
     * The stub gets the same id and key as the SDK config, so signed requests check out; a
     * different key is refused.
     */
    public static final String APP_ID = "1001";
    public static final String APP_KEY = "test-app-key";
    public final List<UserInfo> logins = new ArrayList<UserInfo>();
    public final List<Boolean> initResults = new ArrayList<Boolean>();
    public GameServerStub server;
    public Activity activity;
    public YRGameSDKManager sdk = YRGameSDKManager.getInstance();

    /**
     * Starts the server with one account, player1/secret1, and one float item, then initializes
     * the SDK with an activity and, unless an earlier test of the class did, sends the init request.
     */
    public SdkTestSupport start() throws Exception {
        // The package name and the 2 come back in the init answer as getPackageName and
        // getCurrentGooglePayIsMormal.
        server = new GameServerStub(APP_ID, APP_KEY, "com.example.game", 2)
                .addAccount("player1", "secret1")
                .addFloatItem("Support", "https://example.com/support");
        // Set before initialize so every request goes to the stub.
        GameSDKConfig.getInstance().setServerUrl(server.start());
        initialize();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each login success the game is told of is appended to logins.
        sdk.setSdkUserBehaviorListener(logins::add);
        sdk.initCorrectionSDK(activity, initResults::add);
        if (!sdk.isSdkInitialized()) {
            sdk.correctionSDK();
            await(() -> !initResults.isEmpty());
        }
        return this;
    }

    /**
     * What a game's Application does: its ids, then sdkInitialize.
     */
    public static void initialize() {
        GameSDKConfig config = GameSDKConfig.getInstance();
        config.setAppId(APP_ID);
        config.setAppKey(APP_KEY);
        config.setFbApplicationId("fb-1");
        YRGameSDKManager.sdkInitialize(RuntimeEnvironment.getApplication());
    }

    public Dialog login(String account, String password) throws InterruptedException {
        sdk.openLoginView();
        return submit(R.id.yr_sdk_login_button,
                new int[]{R.id.yr_sdk_login_account, R.id.yr_sdk_login_password}, account, password);
    }

    public void stop() {
        server.stop();
    }

    /**
     * Idles the main looper until the condition holds, for at most ten seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Waits while the condition fails, for at most ten seconds.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        for (int i = 0; i < 10; i++) { // lets answers already on their way arrive
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Also fails when the loop ended by timeout with the condition still false.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Fills the shown dialog's fields and presses its button; waits for the server's answer, if
     * a request was sent.
     */
    public static Dialog submit(int button, int[] fields, String... values) throws InterruptedException {
        // values must hold at least as many entries as fields.
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < fields.length; i++) {
            ((TextView) dialog.findViewById(fields[i])).setText(values[i]);
        }
        dialog.findViewById(button).performClick();
        // If the click sent a request, the latest dialog is the loading one, and waiting for it to
        // close waits for the answer. If nothing was sent it is the same dialog and the wait ends
        // at once.
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> loading == dialog || !loading.isShowing());
        return dialog;
    }
}
