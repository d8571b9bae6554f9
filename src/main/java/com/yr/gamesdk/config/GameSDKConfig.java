/*
 * Holds the game's ids, key, channel, server URL and Facebook id in one process-wide instance.
 * Each getter returns the setter's value when it is not null; otherwise it looks up the manifest
 * meta-data key and keeps the result if that is not null. The advertising id is fetched on a
 * background thread by requestAdvertisingID. Manifest reads need ContextUtil to hold the
 * application context first.
 */
package com.yr.gamesdk.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

/**
 * The game's settings: each is taken from its setter, or else read once from the meta-data of
 * the same name in the game's AndroidManifest.xml.
 */
public class GameSDKConfig {
    public static final String META_APP_ID = "YRGameSDK_AppId";
    public static final String META_APP_KEY = "YRGameSDK_AppKey";
    public static final String META_CHANNEL_ID = "YRGameSDK_ChannelId";
    public static final String META_SERVER_URL = "YRGameSDK_ServerUrl";
    public static final String META_FB_APPLICATION_ID = "com.facebook.sdk.ApplicationId";

    /**
     * Which flow started the pending activity; SuperTool stores it, FACEBOOK by default, and
     * purchase switches it to GooglePay.
     */
    public enum ActivityResultType { FACEBOOK, GooglePay }

    private static GameSDKConfig instance;
    private String appId;
    private String appKey;
    private String channelId;
    private String serverUrl;
    private String fbApplicationId;
    private String advertisingId;

    public static GameSDKConfig getInstance() {
        if (instance == null) {
            synchronized (GameSDKConfig.class) {
                if (instance == null) {
                    instance = new GameSDKConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the application's meta-data bundle; a missing bundle, key or package gives null, and
     * any other value type is turned into text, so an integer 1001 gives "1001".
     */
    private static String metaData(String name) {
        Context context = ContextUtil.getApplicationContext();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getAppId() {
        // A null from the manifest is not kept, so the next call reads the manifest again; calling
        // setAppId(null) brings the manifest value back.
        return appId != null ? appId : (appId = metaData(META_APP_ID));
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey != null ? appKey : (appKey = metaData(META_APP_KEY));
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelId() {
        return channelId != null ? channelId : (channelId = metaData(META_CHANNEL_ID));
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * The base URL of the game's server, ending with "/"; ApiUrls' paths follow it.
     */
    public String getServerUrl() {
        // HttpRequest joins base and path by plain concatenation: a base of .../api/ with sdk/init
        // gives .../api/sdk/init, while a base without the slash gives .../apisdk/init.
        return serverUrl != null ? serverUrl : (serverUrl = metaData(META_SERVER_URL));
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getFbApplicationId() {
        return fbApplicationId != null ? fbApplicationId : (fbApplicationId = metaData(META_FB_APPLICATION_ID));
    }

    public void setFbApplicationId(String fbApplicationId) {
        this.fbApplicationId = fbApplicationId;
    }

    /**
     * Null until requestAdvertisingID's thread has finished, and still null if that thread failed.
     */
    public String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * Reads the advertising id off the main thread, as Google's client requires.
     */
    public void requestAdvertisingID() {
        final Context context = ContextUtil.getApplicationContext();
        new Thread(() -> {
            try {
                // Written from the background thread; any exception is logged as an error and
                // leaves the value as it was.
                advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (Exception e) {
                SDKLoggerUtil.getLogger().e("advertising id: " + e);
            }
        }).start();
    }
}
