/*
 * Runs the account flows through the SDK's public calls against a local test server that knows
 * player1/secret1: login, welcome-back, password change, logout and release. Each test starts a
 * fresh server and SDK setup before it runs and stops the server after.
 */
package com.yr.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.yr.gamesdk.utils.LoginStateHelper;
import com.yr.gamesdk.utils.payutils.GooglePurchaseUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import storage.MemberStore;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final SdkTestSupport t = new SdkTestSupport();

    @Before
    public void start() throws Exception {
        t.start();
    }

    @After
    public void stop() {
        t.stop();
    }

    @Test
    public void loginKeepsTheUserAndTellsTheGame() throws Exception {
        // A blank password is rejected on the device, so the server's answer count stays the same.
        int answers = t.server.answers.size();
        t.login("player1", "");
        assertEquals(answers, t.server.answers.size());
        Dialog login = t.login("player1", "wrong");
        // A wrong password brings the server's refusal text as a toast, the form stays up and the
        // game's listener is not called.
        assertEquals("Wrong account or password.", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());
        assertTrue(t.logins.isEmpty());

        // submit returns the login form itself, which a successful login closes.
        assertFalse(t.login("player1", "secret1").isShowing());
        assertEquals("player1", t.sdk.getUserInfo().getAccounts());
        // The sid the listener received matches what the SDK reports afterwards.
        assertEquals(t.logins.get(0).getUserSID(), t.sdk.getUserInfo().getUserSID());
        assertEquals("secret1", MemberStore.getInstance().getLastLoginMember().getUserPassword());
    }

    @Test
    public void welcomeBackLogsInWithTheSavedAccount() throws Exception {
        t.login("player1", "secret1");
        assertTrue(t.sdk.isCanAutoLoginView());
        // There are no fields to fill; pressing the saved-account login logs in again, so the
        // listener has two calls.
        Dialog welcome = SdkTestSupport.submit(R.id.yr_sdk_welcome_login, new int[0]);
        assertFalse(welcome.isShowing());
        assertEquals(2, t.logins.size());
    }

    @Test
    public void changedPasswordIsSavedAndNeededNextTime() throws Exception {
        t.login("player1", "secret1");
        t.sdk.openChangePwdView();
        SdkTestSupport.submit(R.id.yr_sdk_change_password_button,
                new int[]{R.id.yr_sdk_old_password, R.id.yr_sdk_new_password}, "secret1", "secret2");
        assertEquals("secret2", MemberStore.getInstance().findMember("player1").getUserPassword());
        // The server took the change too: the old password now fails, and only the new one adds a
        // login.
        t.login("player1", "secret1");
        assertEquals(1, t.logins.size());
        t.login("player1", "secret2");
        assertEquals(2, t.logins.size());
    }

    @Test
    public void logoutLeavesNoUserAndNoLastLogin() throws Exception {
        t.login("player1", "secret1");
        assertTrue(LoginStateHelper.getInstance().isLoggedIn());
        t.sdk.logout();
        assertFalse(LoginStateHelper.getInstance().isLoggedIn());
        assertNull(t.sdk.getUserInfo().getAccounts());
        assertNull(MemberStore.getInstance().getLastLoginMember());
        assertFalse(t.sdk.isCanAutoLoginView());
    }

    @Test
    public void releaseClosesTheDialogsAndTheBillingHelper() {
        t.sdk.openLoginView();
        // release must close the open login dialog and drop the billing helper.
        t.sdk.release();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(GooglePurchaseUtil.getInstance().mHelper);
    }
}
