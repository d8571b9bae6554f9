/*
 * Checks the manager's setup and helpers: the ids sdkInitialize requires and what it prepares, the
 * init request answered by the test server, the key hash, orientation reading, the user listener,
 * debug logging and the network loading dialog. GameSDKConfig is a shared singleton, so a value
 * one test leaves, such as the wrong key, lasts until SdkTestSupport.initialize sets it again.
 */
package com.yr.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;

import com.facebook.FacebookException;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.GameSDKRuntimeException;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;
import com.yr.gamesdk.utils.payutils.GooglePurchaseUtil;

import crypto.StringCipher;

import http.ApiUrls;
import http.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class YRGameSDKManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final GameSDKConfig config = GameSDKConfig.getInstance();

    @Test
    public void sdkInitializeNeedsItsIdsThenSetsUpEverything() throws Exception {
        // Each id is missing in turn while the others are set, so each exception is tied to one
        // id. A null app id and an empty app key throw GameSDKRuntimeException; a null Facebook id
        // throws FacebookException.
        config.setAppId(null);
        config.setAppKey(SdkTestSupport.APP_KEY);
        config.setFbApplicationId("fb-1");
        assertThrows(GameSDKRuntimeException.class, () -> YRGameSDKManager.sdkInitialize(app));
        config.setAppId(SdkTestSupport.APP_ID);
        config.setAppKey("");
        assertThrows(GameSDKRuntimeException.class, () -> YRGameSDKManager.sdkInitialize(app));
        config.setAppKey(SdkTestSupport.APP_KEY);
        config.setFbApplicationId(null);
        assertThrows(FacebookException.class, () -> YRGameSDKManager.sdkInitialize(app));

        config.setFbApplicationId("fb-1");
        YRGameSDKManager.sdkInitialize(app);
        // With all three set, the cipher round-trips and the billing helper exists; the test then
        // waits for the advertising id and for billing to become ready.
        assertEquals("{}", StringCipher.getInstance().decrypt(StringCipher.getInstance().encrypt("{}")));
        assertNotNull(GooglePurchaseUtil.getInstance().mHelper);
        SdkTestSupport.await(() -> config.getAdvertisingId() != null && GooglePurchaseUtil.getInstance().canMakePayMent());
    }

    @Test
    public void correctionSdkIsAnsweredByTheServer() throws Exception {
        SdkTestSupport t = new SdkTestSupport().start();
        YRGameSDKManager sdk = t.sdk;
        // start already initialized the SDK, so the flag is reset for correctionSDK to send the
        // request again.
        sdk.setInitializedStatus(false);
        t.initResults.clear();
        sdk.correctionSDK();
        SdkTestSupport.await(() -> !t.initResults.isEmpty());
        assertEquals(Arrays.asList(true), t.initResults);
        assertTrue(sdk.isSdkInitialized());
        // Both values come from the server built in start with "com.example.game" and 2.
        assertEquals("com.example.game", sdk.getPackageName());
        assertEquals(2, sdk.getCurrentGooglePayIsMormal());

        sdk.setInitializedStatus(false);
        t.initResults.clear();
        // Under a key the server was not given, the callback gets false and the SDK stays
        // uninitialized.
        config.setAppKey("wrong-key");
        sdk.correctionSDK();
        SdkTestSupport.await(() -> !t.initResults.isEmpty());
        assertEquals(Arrays.asList(false), t.initResults);
        assertFalse(sdk.isSdkInitialized());

        t.stop();
        t.initResults.clear();
        // With the server stopped the request fails, and the callback still reports false rather
        // than never being called.
        sdk.correctionSDK();
        SdkTestSupport.await(() -> !t.initResults.isEmpty());
        assertEquals(Arrays.asList(false), t.initResults);
    }

    @Test
    public void keyHashIsTheBase64OfTheCertificateSha() throws Exception {
        ContextUtil.setApplicationContext(app);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The package is given one certificate of bytes 1, 2, 3; the expected hash is the Base64
        // of its SHA-1 digest followed by a newline.
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        byte[] sha = MessageDigest.getInstance("SHA").digest(new byte[]{1, 2, 3});
        assertEquals(Base64.getEncoder().encodeToString(sha) + "\n", YRGameSDKManager.getKeyHash());
    }

    @Test
    public void orientationFollowsTheConfiguration() throws Exception {
        SdkTestSupport t = new SdkTestSupport().start();
        RuntimeEnvironment.setQualifiers("land");
        assertEquals(YRGameSDKManager.ORIENTATION_LANDSCAPE, YRGameSDKManager.getOrientation());
        // initCorrectionSDK accepts a null callback and records the current landscape orientation
        // for getScreenOrientation.
        t.sdk.initCorrectionSDK(t.activity, null);
        assertEquals(YRGameSDKManager.ORIENTATION_LANDSCAPE, YRGameSDKManager.getScreenOrientation());
        RuntimeEnvironment.setQualifiers("port");
        assertEquals(YRGameSDKManager.ORIENTATION_PORTRAIT, YRGameSDKManager.getOrientation());
        app.getResources().getConfiguration().orientation = Configuration.ORIENTATION_UNDEFINED;
        // An undefined orientation maps to neither constant but to -1.
        assertEquals(-1, YRGameSDKManager.getOrientation());
        t.stop();
    }

    @Test
    public void listenerDebugModelAndLoadingDialog() throws Exception {
        SdkTestSupport t = new SdkTestSupport().start();
        t.sdk.setSdkUserBehaviorListener(null);
        // Once the listener is set to null, its getter throws rather than returning null.
        assertThrows(GameSDKRuntimeException.class, t.sdk::getSdkUserBehaviorListener);

        YRGameSDKManager.setIsDebugModel(false);
        SDKLoggerUtil.getLogger().i("DebugModelTest", "hidden");
        YRGameSDKManager.setIsDebugModel(true);
        SDKLoggerUtil.getLogger().i("DebugModelTest", "shown");
        // With debug off the first message is dropped, so only the second is logged.
        assertEquals("shown", ShadowLog.getLogsForTag("DebugModelTest").get(0).msg);
        assertEquals(1, ShadowLog.getLogsForTag("DebugModelTest").size());

        HttpRequest.create().withActivity(t.activity, true).post(ApiUrls.INIT_SDK, (body, code, tags, error) -> { });
        Dialog loading = ShadowDialog.getLatestDialog();
        // withActivity(activity, true) shows the loading dialog as soon as the post starts.
        assertTrue(loading.isShowing());
        t.sdk.dismissNetLoadDialog();
        // dismissNetLoadDialog closes it from outside the request.
        assertFalse(loading.isShowing());
        t.stop();
    }
}
