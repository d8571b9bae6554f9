/*
 * Checks Google Play purchases end to end after a logged-in setup. A started purchase is stored
 * locally under its payload. A paid result is sent to the server, consumed and removed. A cancel
 * removes the order only when the pay type is Google Pay. A later result also recovers orders that
 * were stored or left unconsumed. IabHelper's setNextPurchasePaid decides whether each test
 * purchase is paid.
 */
package com.yr.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.yr.gamesdk.bean.OrderJson;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.config.SuperTool;
import com.yr.gamesdk.googlepay.util.IabHelper;
import com.yr.gamesdk.utils.payutils.GooglePurchaseUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import storage.OrderStore;

@RunWith(RobolectricTestRunner.class)
public class GooglePurchaseTest {
    private final SdkTestSupport t = new SdkTestSupport();
    private OrderStore orders;

    @Before
    public void start() throws Exception {
        t.start().login("player1", "secret1");
        orders = OrderStore.getInstance();
    }

    @After
    public void stop() {
        t.stop();
    }

    /** Starts a purchase; gives its onlyCpOrderID. */
    private String buy(String cpOrderId, boolean paid) {
        IabHelper.setNextPurchasePaid(paid);
        GooglePurchaseUtil.getInstance().purchase(t.activity, "gem_100", cpOrderId, "ext-1");
        // The payload set by purchase is the key OrderStore files the order under.
        return GooglePurchaseUtil.getInstance().payload;
    }

    @Test
    public void paidPurchaseReachesTheServerAndIsConsumed() throws Exception {
        String id = buy("cp-1", true);
        assertEquals("cp-1", orders.findOrder(id).getCpOrderID());
        t.sdk.onActivityResult(GooglePurchaseUtil.RC_REQUEST, Activity.RESULT_OK, null);
        // The report completes asynchronously, so the test waits for both the local removal and
        // the server's record.
        SdkTestSupport.await(() -> orders.findOrder(id) == null && t.server.orders.size() == 1);
        assertEquals("cp-1", t.server.orders.get(0).getString("cpOrderID"));
        assertEquals("gem_100", t.server.orders.get(0).getString("productID"));
        // No owned purchase is left, so it was consumed.
        assertTrue(IabHelper.getOwnedPurchases().isEmpty());
    }

    @Test
    public void cancelRemovesTheOrderOnlyWhenRoutedToGooglePay() throws Exception {
        String id = buy("cp-1", false);
        SuperTool.getInstance().setPayType(GameSDKConfig.ActivityResultType.FACEBOOK);
        // Under the Facebook pay type the same cancel is ignored and the order is kept.
        t.sdk.onActivityResult(GooglePurchaseUtil.RC_REQUEST, Activity.RESULT_CANCELED, null);
        assertNotNull(orders.findOrder(id));
        SuperTool.getInstance().setPayType(GameSDKConfig.ActivityResultType.GooglePay);
        t.sdk.onActivityResult(GooglePurchaseUtil.RC_REQUEST, Activity.RESULT_CANCELED, null);
        SdkTestSupport.await(() -> true);
        assertNull(orders.findOrder(id));
        // Nothing about the cancelled order reaches the server.
        assertEquals(0, t.server.orders.size());
    }

    @Test
    public void failedPurchaseRecoversStoredAndUnconsumedOrders() throws Exception {
        OrderJson stored = new OrderJson();
        stored.setOnlyCpOrderID("earlier");
        stored.setOrderDataJson("{\"cpOrderID\":\"cp-0\"}");
        orders.saveOrder(stored);
        buy("cp-2", true); // paid, but its result never reaches the SDK
        String unpaid = buy("cp-3", false);
        t.sdk.onActivityResult(GooglePurchaseUtil.RC_REQUEST, Activity.RESULT_OK, null);
        // One OK result sends the stored earlier order first, then the paid cp-2 purchase whose
        // own result never came, so the server holds two.
        SdkTestSupport.await(() -> t.server.orders.size() == 2 && orders.findOrder("earlier") == null);
        assertEquals("cp-0", t.server.orders.get(0).getString("cpOrderID"));
        assertEquals("cp-2", t.server.orders.get(1).getString("cpOrderID"));
        // The unpaid cp-3 order stays stored, still with no order data.
        assertNull(orders.findOrder(unpaid).getOrderDataJson());
        assertTrue(IabHelper.getOwnedPurchases().isEmpty());
    }
}
