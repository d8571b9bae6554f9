package com.yr.gamesdk.googlepay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play billing, an outside service. It answers unpaid: a purchase flow ends in
 * a failure unless a test's own call to setNextPurchasePaid(true) paid for it. A paid item is owned
 * (in the inventory) from the moment it is paid until it is consumed. Prices are those a test's
 * call to setPrice gave. Setup, inventory and consume answer on the main thread, later, as Play does.
 */
public class IabHelper {
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 6;
    public static final int RESULT_ITEM_NOT_OWNED = 8;
    public static final int USER_CANCELLED = -1005;
    public static final String ITEM_TYPE_INAPP = "inapp";

    private static final List<Purchase> owned = new ArrayList<Purchase>();
    private static final Map<String, String[]> prices = new HashMap<String, String[]>();
    private static boolean nextPurchasePaid;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int pendingRequestCode = -1;
    private Purchase pendingPurchase;
    private OnIabPurchaseFinishedListener pendingListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context) {
    }

    /** A test's call: whether the next purchase flow is paid. */
    public static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    /** A test's call: the price and currency Play shows for a product. */
    public static void setPrice(String sku, String price, String currency) {
        prices.put(sku, new String[]{price, currency});
    }

    public static synchronized List<Purchase> getOwnedPurchases() {
        return new ArrayList<Purchase>(owned);
    }

    /**
     * No call here checks that setup finished first; the real helper throws IllegalStateException
     * when it has not.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mainHandler.post(() -> listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful.")));
    }

    /**
     * Play's purchase screen: its answer comes through handleActivityResult with this request code.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String developerPayload) {
        // The activity is ignored and no purchase screen opens, unlike Play; a result arrives only
        // when the caller passes one to handleActivityResult.
        pendingRequestCode = requestCode;
        pendingListener = listener;
        pendingPurchase = null;
        if (nextPurchasePaid) {
            nextPurchasePaid = false;
            pendingPurchase = new Purchase(ITEM_TYPE_INAPP, "GPA." + UUID.randomUUID(), sku,
                    UUID.randomUUID().toString(), developerPayload);
            synchronized (IabHelper.class) {
                owned.add(pendingPurchase);
            }
        }
    }

    /**
     * Answers the pending purchase flow; false when the result is not for it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != pendingRequestCode || pendingListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = pendingListener;
        pendingListener = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(USER_CANCELLED, "User canceled."), null);
        } else if (pendingPurchase == null) {
            listener.onIabPurchaseFinished(new IabResult(RESULT_ERROR, "Not paid."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(RESULT_OK, "Success"), pendingPurchase);
        }
        return true;
    }

    /**
     * The owned items. This stand-in keeps no item details, so querySkuDetails changes nothing.
     */
    public void queryInventoryAsync(boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory(getOwnedPurchases());
        mainHandler.post(() -> listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refreshed."), inventory));
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        boolean wasOwned;
        synchronized (IabHelper.class) {
            wasOwned = owned.remove(purchase);
        }
        final IabResult result = wasOwned ? new IabResult(RESULT_OK, "Consumed.")
                : new IabResult(RESULT_ITEM_NOT_OWNED, "Item not owned.");
        mainHandler.post(() -> listener.onConsumeFinished(purchase, result));
    }

    /**
     * The product's {price, currency}, or null when Play lists no price for it.
     */
    public String[] getPrice(String itemType, String sku) {
        return prices.get(sku);
    }

    public void dispose() {
        // Calls made after this still answer, unlike the real helper, which throws once disposed.
        pendingListener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
