package ui;

/**
 * The account screen. Nothing in this SDK opens it, so there is never one open to close.
 */
public class AccountDialog {
    /**
     * Has no effect, so callers may close every screen alike.
     */
    public static void dismiss() {
    }
}
