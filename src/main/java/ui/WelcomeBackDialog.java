/*
 * Greets the saved member by name. Its login button reuses LoginDialog.login with the saved name
 * and password, which closes this dialog on success. Its switch button closes this dialog and
 * opens the empty login form.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.yr.gamesdk.R;
import com.yr.gamesdk.bean.Member;

/**
 * Welcomes back the last-login member: logs in with the saved account, or switches to another.
 */
public class WelcomeBackDialog {
    private static Dialog dialog;

    public WelcomeBackDialog(final Activity activity, final Member member) {
        dismiss();
        Dialog shown = dialog = SdkDialogs.show(activity, R.layout.yr_sdk_welcome_back);
        ((TextView) shown.findViewById(R.id.yr_sdk_welcome_message))
                .setText(activity.getString(R.string.yr_sdk_welcome_back, member.getUserName()));
        shown.findViewById(R.id.yr_sdk_welcome_login).setOnClickListener(
                v -> LoginDialog.login(activity, member.getUserName(), member.getUserPassword()));
        shown.findViewById(R.id.yr_sdk_welcome_switch).setOnClickListener(v -> {
            dismiss();
            new LoginDialog(activity);
        });
    }

    public static void dismiss() {
        dialog = SdkDialogs.dismiss(dialog);
    }
}
