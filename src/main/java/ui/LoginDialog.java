/*
 * Shows the login form and runs the login request that it and the welcome-back screen share. Blank
 * or whitespace-only input only shows a toast. Otherwise login posts the account and password. On
 * status 0 it saves the user from the answer's uid, accounts and sid, records the pair as the last
 * login and marks the SDK logged in. It then closes both the login and welcome-back dialogs and
 * passes the manager's user info to the game's listener.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;

import com.yr.gamesdk.R;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.LoginStateHelper;

import http.ApiUrls;
import request.RequestParams;
import storage.MemberStore;
import storage.UserStore;

/**
 * The login screen: account, password and a login button.
 */
public class LoginDialog {
    private static Dialog dialog;

    public LoginDialog(final Activity activity) {
        // Only one login form is tracked; an older one is closed first.
        dismiss();
        final Dialog shown = dialog = SdkDialogs.show(activity, R.layout.yr_sdk_login);
        shown.findViewById(R.id.yr_sdk_login_button).setOnClickListener(v -> {
            String account = SdkDialogs.text(shown, R.id.yr_sdk_login_account);
            String password = SdkDialogs.text(shown, R.id.yr_sdk_login_password);
            if (account.isEmpty() || password.isEmpty()) {
                SdkDialogs.toast(activity, activity.getString(R.string.yr_sdk_input_empty));
            } else {
                login(activity, account, password);
            }
        });
    }

    /**
     * On success the user is kept, the account saved as the last login, the login screens closed
     * and the game told.
     */
    static void login(Activity activity, final String account, final String password) {
        RequestParams params = new RequestParams().put("accounts", account).put("password", password);
        // None of this runs on a refusal: the server's message is shown as a toast and the form
        // stays open for another try.
        SdkDialogs.post(activity, ApiUrls.LOGIN, params, answer -> {
            UserStore.save(answer.getString("uid"), answer.getString("accounts"), answer.getString("sid"));
            MemberStore.getInstance().addMember(account, password);
            LoginStateHelper.getInstance().setLoggedIn();
            dismiss();
            WelcomeBackDialog.dismiss();
            YRGameSDKManager manager = YRGameSDKManager.getInstance();
            manager.getSdkUserBehaviorListener().onLoginSuccess(manager.getUserInfo());
        });
    }

    public static void dismiss() {
        dialog = SdkDialogs.dismiss(dialog);
    }
}
