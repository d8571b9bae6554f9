/*
 * Shows the change-password form for one account. Its button posts the old and new passwords. On
 * an accepted answer the new password replaces the saved one, a toast confirms and the form
 * closes. A refused or failed request leaves the form open.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;

import com.yr.gamesdk.R;

import http.ApiUrls;
import request.RequestParams;
import storage.MemberStore;

/**
 * Changes the password of the logged-in account; the saved account follows.
 */
public class ChangePasswordDialog {
    private static Dialog dialog;

    public ChangePasswordDialog(final Activity activity, final String accounts) {
        // Closes any form still open, so the static field tracks only the latest one.
        dismiss();
        final Dialog shown = dialog = SdkDialogs.show(activity, R.layout.yr_sdk_change_password);
        // The listener reads the local shown, not the field, so it reads its own form's fields
        // even after the field changes.
        shown.findViewById(R.id.yr_sdk_change_password_button).setOnClickListener(v -> {
            String oldPassword = SdkDialogs.text(shown, R.id.yr_sdk_old_password);
            final String newPassword = SdkDialogs.text(shown, R.id.yr_sdk_new_password);
            if (oldPassword.isEmpty() || newPassword.isEmpty()) {
                SdkDialogs.toast(activity, activity.getString(R.string.yr_sdk_input_empty));
                return;
            }
            RequestParams params = new RequestParams().put("accounts", accounts)
                    .put("oldPassword", oldPassword).put("newPassword", newPassword);
            SdkDialogs.post(activity, ApiUrls.CHANGE_PASSWORD, params, answer -> {
                // Saved under the account passed in, so a later welcome-back login uses the new
                // password.
                MemberStore.getInstance().addMember(accounts, newPassword);
                SdkDialogs.toast(activity, activity.getString(R.string.yr_sdk_change_password_success));
                dismiss();
            });
        });
    }

    public static void dismiss() {
        dialog = SdkDialogs.dismiss(dialog);
    }
}
