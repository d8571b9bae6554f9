/*
 * Helpers for the SDK's dialogs: open a titleless dialog for a layout, close one without failing
 * on null, read a trimmed field and show a toast. It also posts a request whose answer reaches a
 * callback only when the server accepts it.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.ParamsSigner;

import http.HttpRequest;
import http.ResponseChecker;
import request.RequestParams;

/**
 * What the SDK's dialogs share: showing a layout, reading a field, asking the server.
 */
class SdkDialogs {
    interface Success {
        void onSuccess(JSONObject answer);
    }

    static Dialog show(Activity activity, int layout) {
        Dialog dialog = new Dialog(activity);
        // Must come before setContentView, since Android refuses window features once content is
        // set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    static Dialog dismiss(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Returning null lets callers write dialog = dismiss(dialog), clearing their field; a
        // second call then does nothing.
        return null;
    }

    static String text(Dialog dialog, int id) {
        // Trimmed, so a field holding only spaces reads as empty and is caught by the callers'
        // empty checks.
        return ((TextView) dialog.findViewById(id)).getText().toString().trim();
    }

    static void toast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the params, signed with the app's ids, under a loading dialog. An answer with status 0
     * goes to success; a refusal's message shows.
     */
    static void post(final Activity activity, String path, RequestParams params, final Success success) {
        // These go into the caller's params before signing, so the sign covers them; a same-named
        // key from the caller is overwritten.
        params.put("appId", GameSDKConfig.getInstance().getAppId());
        params.put("type", YRGameSDKManager.REQUEST_TYPE);
        params.put("channelId", GameSDKConfig.getInstance().getChannelId());
        HttpRequest.create()
                .withActivity(activity, true)
                .setParams(ParamsSigner.sign(params))
                .post(path, (body, resultCode, tags, errorMsg) -> {
                    // A non-200 code or an empty body is only logged, so the user sees no toast
                    // and success is not called.
                    if (ResponseChecker.isSuccess(body, resultCode, errorMsg)) {
                        JSONObject answer = JSON.parseObject(body);
                        if (answer.getIntValue("status") == 0) {
                            success.onSuccess(answer);
                        } else {
                            toast(activity, answer.getString("msg"));
                        }
                    }
                });
    }
}
