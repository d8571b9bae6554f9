/*
 * Checks the floating menu: it appears only for a user the server has float items for, opens its
 * item's link, hides and is removed. Each test starts and stops its own setup, as there is no
 * before or after method.
 */
package com.yr.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import storage.UserStore;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {
    private final SdkTestSupport t = new SdkTestSupport();

    private View menu() {
        return t.activity.findViewById(R.id.yr_sdk_float_menu);
    }

    @Test
    public void floatMenuShowsTheServersItems() throws Exception {
        t.start().login("player1", "secret1");
        t.sdk.openFloatView("role1", "server1");
        // The menu comes from an asynchronous request, so the test waits for the view to exist.
        SdkTestSupport.await(() -> menu() != null);
        TextView entry = (TextView) ((ViewGroup) menu()).getChildAt(0);
        assertEquals("Support", entry.getText().toString());
        entry.performClick();
        Intent intent = shadowOf(t.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/support", intent.getDataString());
        t.sdk.hideFloat();
        assertEquals(View.GONE, menu().getVisibility());
        t.sdk.destroyFloat();
        assertNull(menu());
        t.stop();
    }

    @Test
    public void noMenuWithoutLoginOrItems() throws Exception {
        t.start().sdk.logout();
        t.sdk.openFloatView("role1", "server1");
        // With a condition already true, await still idles the looper for its ten short rounds,
        // giving a stray request time to arrive; none does after logout.
        SdkTestSupport.await(() -> true);
        assertEquals(0, t.server.answers.size());
        // A user the server doesn't know gets an empty item list with status 0, and no menu is
        // added.
        UserStore.save("unknown-uid", "nobody", "sid");
        t.sdk.openFloatView("role1", "server1");
        SdkTestSupport.await(() -> t.server.answers.size() == 1);
        assertEquals("{\"data\":[],\"status\":0}", t.server.answers.get(0));
        assertNull(menu());
        t.stop();
    }
}
