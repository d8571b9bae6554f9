package ui;

/**
 * The notice screen. Nothing in this SDK opens it, so there is never one open to close.
 */
public class NoticeDialog {
    public static void dismiss() {
    }
}
