/*
 * Central singleton that runs the SDK's lifecycle. The static sdkInitialize sets up local services
 * from the Application. initCorrectionSDK then binds an Activity, a Facebook callback manager and
 * a result callback, and correctionSDK asks the server to confirm initialization. The shared
 * static sdkInitialized flag is set to true only by a server status of 0. The login,
 * change-password, welcome-back and float-view entry points check that flag and only log an error
 * when it is false. logout, release and destroyFloat tear down the float view, dialogs and Google
 * purchase helper, while static fields hold the init flag, debug mode, orientation code and a
 * main-thread Handler.
 */
package com.yr.gamesdk.manager;

import http.ApiUrls;
import http.HttpRequest;
import http.ResponseChecker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import callback.HttpCallback;

import crypto.StringCipher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.yr.gamesdk.bean.BaseModel;
import com.yr.gamesdk.bean.FloatBean;
import com.yr.gamesdk.bean.Member;
import com.yr.gamesdk.bean.UserInfo;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.config.SuperTool;
import com.yr.gamesdk.imp.GameSDKUserBehaviorListener;
import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.FloatViewManager;
import com.yr.gamesdk.utils.GameSDKRuntimeException;
import com.yr.gamesdk.utils.LoginStateHelper;
import com.yr.gamesdk.utils.ParamsSigner;
import com.yr.gamesdk.utils.PayInitializer;
import com.yr.gamesdk.utils.Utility;
import com.yr.gamesdk.utils.logger.LogManager;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;
import com.yr.gamesdk.utils.payutils.GooglePurchaseUtil;

import event.EventManager;

import request.RequestParams;

import storage.MemberStore;
import storage.UserStore;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import ui.AccountDialog;
import ui.ChangePasswordDialog;
import ui.LoginDialog;
import ui.NoticeDialog;
import ui.UserCenterDialog;
import ui.WelcomeBackDialog;

public class YRGameSDKManager {
    private static final String TAG = YRGameSDKManager.class.getSimpleName();
    /**
     * Tag attached to float-view requests; the float reply callback never checks it.
     */
    private static final String FLOAT_FLAG = "float_flag";
    /**
     * Tag on the init request; the init callback compares tags[0] with it and treats any other tag
     * as a failed initialization.
     */
    private static final String INIT_SDK_FLAG = "init_sdk";
    public static final String SDK_LAYOUT_PREFIX = "yr_sdk_";
    public static final int REQUEST_TYPE = 1;
    public static final int ORIENTATION_LANDSCAPE = 1;
    public static final int ORIENTATION_PORTRAIT = 2;
    /**
     * Sent as the "version" field of the init request.
     */
    public static final String SDK_VERSION = "2.2.8";
    //第一步必须初始化SDK，返回成功后才可以进行其他调用
    private static boolean sdkInitialized = false;
    /**
     * Holds the SDK's own orientation code (1 landscape, 2 portrait, -1 unknown) as written by
     * setScreenOrientation; it starts at SCREEN_ORIENTATION_UNSPECIFIED, which is also -1.
     */
    private static int mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private static YRGameSDKManager instance;
    /**
     * Replaced by the package name from the init reply only when that value is non-empty, so an
     * empty reply keeps the previous value.
     */
    private String packageName = "";
    /**
     * 谷歌支付当前状态
     */
    private int currentGooglePayIsMormal = 0;
    private GameSDKUserBehaviorListener sdkUserBehaviorListener;
    /**
     * Created in initCorrectionSDK and null until then; while null, onActivityResult skips the
     * Facebook branch.
     */
    private CallbackManager mCallbackManager;
    /**
     * SDK的debug模式
     */
    private static boolean isDebugModel = false;
    /**
     * Activity bound by initCorrectionSDK and used by the init request, the dialogs and the float
     * view; it is null until that call.
     */
    private Activity mActivity;

    /**
     * Bound to the main looper when the class loads, so any thread can post work to the UI thread
     * through it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 私有构造函数，避免被直接实例化
     */
    private YRGameSDKManager() {
    }

    /**
     * 实例 SDKManager
     *
     * @return 返回 SDKManager
     */
    public static YRGameSDKManager getInstance() {
        if (instance == null) {
            synchronized (YRGameSDKManager.class) {
                // Checked again inside the lock so that two threads passing the first check
                // together create only one instance.
                if (instance == null) {
                    instance = new YRGameSDKManager();
                }
            }
        }
        return instance;
    }

    /**
     * Hashes each signing certificate of this package with SHA-1 and Base64-encodes the digest.
     * With several signatures only the last one's hash is returned. Flag 0 is Base64.DEFAULT, so
     * the string ends with a line break. Any lookup or digest failure is logged and yields null.
     */
    public static String getKeyHash() {
        String key = null;
        try {
            PackageInfo info = ContextUtil.getApplicationContext().getPackageManager().getPackageInfo(ContextUtil.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            Log.e("Package Name=", ContextUtil.getApplicationContext().getPackageName());

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        return key;
    }

    /**
     * Builds a fresh snapshot from UserStore on every call; a returned object does not follow
     * later store changes.
     */
    public UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.setAccounts(UserStore.getAccounts());
        userInfo.setUserSID(UserStore.getUserSid());
        return userInfo;
    }

    public void dismissNetLoadDialog() {
        HttpRequest.dismissNetLoadDialog();
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * 初始化SDK参数，Application中执行
     *
     * @param application
     */
    public synchronized static void sdkInitialize(Application application) {
        // The application context is stored first, so that getKeyHash, getOrientation and the
        // other ContextUtil readers in this class can reach it.
        ContextUtil.setApplicationContext(application);
        WebView webView = new WebView(application);
        webView.destroy();
        LogManager.getInstance().init();


        // A missing app id or key throws before Facebook or any other service is set up, leaving
        // sdkInitialized false.
        String sdkAppId = GameSDKConfig.getInstance().getAppId();
        String sdkAppKey = GameSDKConfig.getInstance().getAppKey();
        if (Utility.isNullOrEmpty(sdkAppId) || Utility.isNullOrEmpty(sdkAppKey)) {
            sdkInitialized = false;
            throw new GameSDKRuntimeException("A valid YRGameSDK app id must be set in the AndroidManifest.xml " +
                    "or set by calling GameSDKConfig.setAppId And   GameSDKConfig.AppKey" +
                    "before initializing the sdk.");
        }
        // The Facebook app id is checked next; it has to be passed to FacebookSdk.setApplicationId
        // before FacebookSdk.sdkInitialize runs.
        final String sdkFacebookAppId = GameSDKConfig.getInstance().getFbApplicationId();
        if (Utility.isNullOrEmpty(sdkFacebookAppId)) {
            sdkInitialized = false;
            throw new FacebookException("A valid Facebook app id must be set in the AndroidManifest.xml " +
                    "or set by calling FacebookSdk.setApplicationId before initializing the sdk.");
        }
        FacebookSdk.setApplicationId(sdkFacebookAppId);
        FacebookSdk.sdkInitialize(application);
        //激活facebook
        AppEventsLogger.activateApp(application, sdkFacebookAppId);
        // Event, cipher, advertising-id and payment setup follow Facebook. None of them sets
        // sdkInitialized; only the server reply in correctionSDK does.
        EventManager.getInstance().init();
        StringCipher.getInstance().init();
        //初始化advertisingID
        GameSDKConfig.getInstance().requestAdvertisingID();
        PayInitializer.init();
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getCurrentGooglePayIsMormal() {
        return currentGooglePayIsMormal;
    }

    public void setCurrentGooglePayIsMormal(int currentGooglePayIsMormal) {
        this.currentGooglePayIsMormal = currentGooglePayIsMormal;
    }

    /**
     * 初始化SDK
     */
    public void correctionSDK() {
        // The request is sent only while sdkInitialized is false; once it is true, calling again
        // does nothing and mInitializeCallback is not called again. Call initCorrectionSDK first,
        // so that mActivity and the callback are set.
        if (!isSdkInitialized()) {
            SDKLoggerUtil.getLogger().i(TAG, "未请求过初始化SDK，发起请求通知服务端进行初始化SDK");
            RequestParams params = new RequestParams();
            params.put("appId", GameSDKConfig.getInstance().getAppId());
            params.put("type", REQUEST_TYPE);
            params.put("version", SDK_VERSION);
            params.put("channelId", GameSDKConfig.getInstance().getChannelId());
            RequestParams finalParams = ParamsSigner.sign(params);
            HttpRequest.create()
                    .setTags(new String[]{INIT_SDK_FLAG})
                    .withActivity(mActivity, false)
                    .setParams(finalParams)
                    .post(ApiUrls.INIT_SDK, new HttpCallback() {

                        @Override
                        public void onHttpResult(String body, int resultCode, String[] tags, String errorMsg) {
                            // When ResponseChecker rejects the response, the status is set to
                            // false, so a caller waiting on mInitializeCallback gets an answer.
                            if (ResponseChecker.isSuccess(body, resultCode, errorMsg)) {
                                if (INIT_SDK_FLAG.equals(tags[0])) {
                                    // A body that parses to null ends in
                                    // setInitializedStatus(false), the same as a wrong tag.
                                    BaseModel baseModel = JSON.parseObject(body, new TypeReference<BaseModel>() {
                                    });
                                    if (baseModel != null) {
                                        if (!Utility.isNullOrEmpty(baseModel.getPackagename())) {
                                            packageName = baseModel.getPackagename();
                                        }

                                        if (baseModel.getWflag() > 0) {
                                            currentGooglePayIsMormal = baseModel.getWflag();
                                        }
                                        //如果请求到数据
                                        if (baseModel.getStatus() == 0) {
                                            // Only status 0 counts as success; for example, status
                                            // 1 reaches setInitializedStatus(false). On success
                                            // the orientation is read again, so the stored code
                                            // matches the device at that moment.
                                            setInitializedStatus(true);
                                            int orientation = getOrientation();
                                            SDKLoggerUtil.getLogger().e("screenOrientation:" + orientation);
                                            setScreenOrientation(orientation);
                                        } else {
                                            setInitializedStatus(false);
                                        }
                                    } else {
                                        setInitializedStatus(false);
                                    }
                                } else {
                                    setInitializedStatus(false);
                                }
                            } else {
                                setInitializedStatus(false);
                            }
                        }
                    });
        }
    }

    /**
     * 初始化结果回调
     */
    InitializeCallback mInitializeCallback;

    /**
     * 设置初始化状态
     *
     * @param initializedStatus
     */
    public void setInitializedStatus(boolean initializedStatus) {
        // Writes the shared static flag and then reports it; if initCorrectionSDK was never
        // called, the result is only logged and no caller is told.
        sdkInitialized = initializedStatus;
        if (mInitializeCallback != null) {
            mInitializeCallback.onInitialized(sdkInitialized);
        } else {
            SDKLoggerUtil.getLogger().e("mInitializeCallback can't null");
        }
    }

    /**
     * 请求网络获取浮窗数据
     *
     * @param roleId
     * @param serverId
     */
    public void openFloatView(String roleId, String serverId) {
        // Any float already shown is removed first. A failed check, an empty body or a status
        // other than 1 therefore leaves no float on screen.
        destroyFloat();
        if (sdkInitialized) {
            String uid = UserStore.getUid();
            // A float needs a logged-in user; without a uid in UserStore no request is sent.
            if (Utility.isNullOrEmpty(uid)) {
                SDKLoggerUtil.getLogger().e(TAG, "need login");
            } else {
                RequestParams params = new RequestParams();
                params.put("appId", GameSDKConfig.getInstance().getAppId());
                params.put("type", REQUEST_TYPE);
                params.put("channelId", GameSDKConfig.getInstance().getChannelId());
                params.put("uid", uid);
                params.put("roleId", roleId);
                params.put("serverId", serverId);
                // ext is always sent empty.
                params.put("ext", "");
                RequestParams finalParams = ParamsSigner.sign(params);
                HttpRequest.create()
                        .setTags(new String[]{FLOAT_FLAG})
                        .setParams(finalParams)
                        .post(ApiUrls.FLOAT_VIEW, new HttpCallback() {
                            @Override
                            public void onHttpResult(String body, int resultCode, String[] tags, String errorMsg) {
                                // An empty body skips parsing and leaves the float destroyed.
                                if (!Utility.isNullOrEmpty(body)) {
                                    FloatBean floatBean = JSON.parseObject(body, FloatBean.class);
                                    if (floatBean != null) {
                                        List<FloatBean.DataBean> listData = floatBean.getData();
                                        // Unlike the init reply, status 1 means success here, and
                                        // the float is shown only with at least one data entry. It
                                        // is destroyed again just before showing, so only the new
                                        // float is on screen.
                                        if (floatBean.getStatus() == 1 && listData != null && listData.size() > 0) {
                                            SDKLoggerUtil.getLogger().e("floatBean:" + floatBean.toString());
                                            destroyFloat();
                                            FloatViewManager.show(mActivity, listData);
                                        } else {
                                            destroyFloat();
                                        }
                                    } else {
                                        SDKLoggerUtil.getLogger().e("parse object fail");
                                    }
                                }
                            }
                        });
            }
        } else {
            SDKLoggerUtil.getLogger().e(TAG, "SDK not initialized");
        }
    }

    /**
     * 是否可以自动登录
     */
    public boolean isCanAutoLoginView() {
        // Returns true only when the SDK is initialized and the last stored member has a non-empty
        // user name; in that case a WelcomeBackDialog is created for that member. Otherwise the
        // method returns false and creates no dialog.
        boolean canAutoLogin = false;
        if (sdkInitialized) {
            Member lastLoginMember = MemberStore.getInstance().getLastLoginMember();
            if (lastLoginMember != null) {
                if (TextUtils.isEmpty(lastLoginMember.getUserName())) {
                    SDKLoggerUtil.getLogger().e(TAG, "还没登录过，不能弹出欢迎回来界面");
                } else {
                    new WelcomeBackDialog(mActivity, lastLoginMember);
                    canAutoLogin = true;
                }
            } else {
                SDKLoggerUtil.getLogger().e(TAG, "还没登录过，不能弹出欢迎回来界面");
            }
        } else {
            SDKLoggerUtil.getLogger().e(TAG, "SDK not initialized");
        }
        return canAutoLogin;
    }

    /**
     * 打开登录界面
     */
    public void openLoginView() {
        if (sdkInitialized) {
            // Uses the Activity bound in initCorrectionSDK, so this must follow that call.
            new LoginDialog(mActivity);
        } else {
            SDKLoggerUtil.getLogger().e(TAG, "SDK not initialized");
        }
    }

    /**
     * 打开修改密码界面
     */
    public void openChangePwdView() {
        if (sdkInitialized) {
            // The dialog receives the account currently held in UserStore.
            new ChangePasswordDialog(mActivity, UserStore.getAccounts());
        } else {
            SDKLoggerUtil.getLogger().e(TAG, "SDK not initialized");
        }
    }

    /**
     * 是否初始化
     */
    public boolean isSdkInitialized() {
        return sdkInitialized;
    }

    /**
     * Stores the Activity, creates a new Facebook CallbackManager on each call, records the
     * current orientation and keeps the callback that setInitializedStatus will invoke. It sends
     * no request itself, so correctionSDK must be called afterwards.
     */
    public void initCorrectionSDK(Activity mActivity, InitializeCallback mInitializeCallback) {
        this.mActivity = mActivity;
        mCallbackManager = CallbackManager.Factory.create();
        int orientation = getOrientation();
        SDKLoggerUtil.getLogger().e("screenOrientation:" + orientation);
        setScreenOrientation(orientation);
        this.mInitializeCallback = mInitializeCallback;
    }

    public void setSdkUserBehaviorListener(GameSDKUserBehaviorListener sdkUserBehaviorListener) {
        this.sdkUserBehaviorListener = sdkUserBehaviorListener;
    }

    public GameSDKUserBehaviorListener getSdkUserBehaviorListener() {
        // Throws instead of returning null, so setSdkUserBehaviorListener must be called before
        // this getter is used.
        if (sdkUserBehaviorListener == null) {
            throw new GameSDKRuntimeException("Uninitialized  GameSDKUserBehaviorListener ");
        } else {
            return sdkUserBehaviorListener;
        }
    }

    public static boolean isIsDebugModel() {
        return isDebugModel;
    }

    public static void setIsDebugModel(boolean isDebugModel) {
        YRGameSDKManager.isDebugModel = isDebugModel;
    }

    public static int getScreenOrientation() {
        return mScreenOrientation;
    }

    public static void setScreenOrientation(int mScreenOrientation) {
        YRGameSDKManager.mScreenOrientation = mScreenOrientation;
    }

    public CallbackManager getFaceBookCallbackManager() {
        return mCallbackManager;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routing depends on the pay type recorded in SuperTool. FACEBOOK forwards to the
        // CallbackManager, which is skipped if initCorrectionSDK never ran. GooglePay forwards to
        // GooglePurchaseUtil, and any other type drops the result.
        if (SuperTool.getInstance().getPayType() == GameSDKConfig.ActivityResultType.FACEBOOK) {
            if (mCallbackManager != null) {
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }

        if (SuperTool.getInstance().getPayType() == GameSDKConfig.ActivityResultType.GooglePay) {
            GooglePurchaseUtil.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /*
    * 获取当前手机竖屏还是横屏
    * 1横屏 2是竖屏
    */
    public static int getOrientation() {


        // The SDK's codes are swapped relative to Configuration:
        // Configuration.ORIENTATION_LANDSCAPE (2) maps to 1 and ORIENTATION_PORTRAIT (1) maps to
        // 2. Any other value, such as undefined, maps to -1.
        int orientation = ContextUtil.getApplicationContext().getResources().getConfiguration().orientation;
        int returnOrientation;

        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                returnOrientation = ORIENTATION_LANDSCAPE;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                returnOrientation = ORIENTATION_PORTRAIT;
                break;
            default:
                returnOrientation = -1;
                break;
        }

        return returnOrientation;
    }

    public void logout() {
        //清空上一次登录成功帐号
        MemberStore.getInstance()
                .clearLastLogin();
        LoginStateHelper.getInstance().reset();
        UserStore.clear();
        destroyFloat();
    }

    /**
     * 释放SDK使用的资源
     */
    public void release() {
        // Calls each dialog's static dismiss, destroys the float and calls onDestroy on the Google
        // purchase helper. sdkInitialized, the Activity and the callbacks keep their values.
        ChangePasswordDialog.dismiss();
        WelcomeBackDialog.dismiss();
        AccountDialog.dismiss();
        UserCenterDialog.dismiss();
        NoticeDialog.dismiss();
        LoginDialog.dismiss();
        destroyFloat();
        GooglePurchaseUtil.getInstance().onDestroy();
    }


    /**
     * 释放浮窗资源
     */
    public void destroyFloat() {
        // Called by logout, by release, at the start of openFloatView and in both branches of the
        // float reply.
        FloatViewManager.destroy();
    }

    public void hideFloat() {
        FloatViewManager.hide();
    }

    /**
     * SDK初始化结果回调
     */
    public static interface InitializeCallback {
        /**
         * Called from setInitializedStatus with true only when the server's init reply has status
         * 0; every other outcome, including a failed request, passes false.
         */
        void onInitialized(boolean success);
    }
}
