/*
 * Checks the two stores on their own, with the SDK initialized but no server. MemberStore keeps
 * accounts unique, ordered by last login and not in plain text. OrderStore upserts orders by
 * onlyCpOrderID and reports having no orders as null.
 */
package com.yr.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.yr.gamesdk.bean.Member;
import com.yr.gamesdk.bean.OrderJson;
import com.yr.gamesdk.utils.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.MemberStore;
import storage.OrderStore;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @Before
    public void initialize() {
        SdkTestSupport.initialize();
    }

    @Test
    public void memberStoreKeepsAccountsAndTheLastLogin() {
        MemberStore store = MemberStore.getInstance();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ju_info", 0);
        // A stored value the store can't read back makes loadMembers give null.
        prefs.edit().putString(Md5Util.md5("jsonMembers"), "not cipher text").commit();
        assertNull(store.loadMembers());

        store.addMember("alice", "pw-a");
        store.addMember("bob", "pw-b");
        String stored = prefs.getString(Md5Util.md5("jsonMembers"), "");
        // The saved value doesn't hold the account name in plain text.
        assertFalse(stored.contains("alice"));
        assertEquals("bob", store.getLastLoginMember().getUserName());
        // Only the most recent add is the last login.
        assertFalse(store.findMember("alice").isLastLogin());

        // Adding again moves the account to the end as the last login, with no second entry.
        store.addMember("alice", "pw-a2");
        List<Member> members = store.loadMembers();
        assertEquals(2, members.size());
        assertEquals("alice", members.get(1).getUserName());
        assertEquals("pw-a2", store.getLastLoginValidMember().getUserPassword());

        // A binding keeps the stored password and becomes type 1; a type-2 member is not valid.
        store.addOrUpdateMember("alice", "other", MemberStore.MEMBER_TYPE_2, true);
        assertEquals("pw-a2", store.findMember("alice").getUserPassword());
        assertEquals(MemberStore.MEMBER_TYPE_1, store.findMember("alice").getUserType());
        store.addOrUpdateMember("carol", "", MemberStore.MEMBER_TYPE_2, false);
        // Worked through: alice and bob are valid and carol is type 2, so 2 of the 3 count.
        assertEquals(2, store.loadValidMembers().size());
        // carol is the last login but not valid, and the valid lookup gives null instead of
        // falling back to alice or bob.
        assertNull(store.getLastLoginValidMember());
        assertEquals("carol", store.getLastLoginMember().getUserName());

        store.clearLastLogin();
        assertNull(store.getLastLoginMember());
        // Clearing the last login removes the flag, not the entries.
        assertEquals(3, store.loadMembers().size());
        store.removeMember("bob");
        assertNull(store.findMember("bob"));
        assertEquals(2, store.loadMembers().size());
    }

    @Test
    public void orderStoreUpsertsByOnlyCpOrderId() {
        OrderStore store = OrderStore.getInstance();
        assertNull(store.loadOrders());
        OrderJson order = new OrderJson();
        order.setOnlyCpOrderID("o1");
        order.setCpOrderID("cp1");
        store.saveOrder(order);
        // The same object is renamed and saved again. o1 keeps what it held when saved, so a later
        // change to the object doesn't reach it.
        order.setOnlyCpOrderID("o2");
        store.saveOrder(order);
        order.setOrderDataJson("{\"paid\":true}");
        store.saveOrder(order);

        // The second save of o2 updates its entry, so there are two orders, not three.
        assertEquals(2, store.loadOrders().size());
        assertEquals("{\"paid\":true}", store.findOrder("o2").getOrderDataJson());
        assertNull(store.findOrder("o1").getOrderDataJson());
        // The store sets a create time the test never set.
        assertTrue(store.findOrder("o1").getCreateTime() > 0);
        store.removeOrder("o1");
        assertNull(store.findOrder("o1"));
        store.removeOrder("o2");
        // With the last order removed the list is null again, not empty.
        assertNull(store.loadOrders());
    }
}
