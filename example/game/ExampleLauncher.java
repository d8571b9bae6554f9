/*
 * Runs ExampleActivity under Robolectric with ExampleApplication, against a local GameServerStub
 * whose address reaches the app through the game.server property, then prints what the server
 * answered, the init result and which dialog is showing.
 */
package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.yr.gamesdk.R;

import gameserver.GameServerStub;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the example game under Robolectric, against the game-server stand-in: mvn -B -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleLauncher {
    private static final GameServerStub SERVER = new GameServerStub("1001", "example-app-key", "com.example.game", 1);

    @BeforeClass
    public static void startServer() throws Exception {
        // Set before the test builds the application, whose onCreate reads this property and
        // passes it to setServerUrl.
        System.setProperty("game.server", SERVER.start());
    }

    @Test
    public void run() throws Exception {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Idles the main looper so posted HTTP answers run, for up to 1000 rounds with a 10 ms
        // sleep each (about 10 s), and stops as soon as initResult is set.
        for (int i = 0; i < 1000 && activity.initResult == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("server answered: " + SERVER.answers);
        System.out.println("init result: " + activity.initResult);
        System.out.println("dialog shown: " + (dialog == null || !dialog.isShowing() ? "none"
                : dialog.findViewById(R.id.yr_sdk_login_button) != null ? "login" : "welcome back"));
        SERVER.stop();
    }
}
