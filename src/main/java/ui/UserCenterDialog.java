package ui;

/**
 * The user-centre screen. Nothing in this SDK opens it, so there is never one open to close.
 */
public class UserCenterDialog {
    public static void dismiss() {
    }
}
