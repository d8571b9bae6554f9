package storage;

/**
 * The logged-in user of this run: kept from a successful login until logout.
 */
public class UserStore {
    /**
     * The fields are static, so there is one user per process. After clear, all three getters
     * return null.
     */
    private static String uid;
    private static String accounts;
    private static String userSid;

    public static void save(String uid, String accounts, String userSid) {
        UserStore.uid = uid;
        UserStore.accounts = accounts;
        UserStore.userSid = userSid;
    }

    public static String getUid() {
        return uid;
    }

    public static String getAccounts() {
        return accounts;
    }

    public static String getUserSid() {
        return userSid;
    }

    public static void clear() {
        save(null, null, null);
    }
}
