/*
 * Starts the app on this machine, with Robolectric as the device; this class does the host's part
 * and no more. It starts the stand-in server, allows notifications and exact alarms as the player
 * does when asked, launches LauncherActivity, creates the game service the launcher started, runs
 * the main looper until the lobby shows, then prints the texts on the screen and saves it as
 * target/lobby.png. Tests start the app the same way.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsaro.mobilepoker.ui.launcher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        PokerServer server = new PokerServer();
        server.start();
        try {
            Activity lobby = launch().get();
            System.out.println("Screen: " + lobby.getClass().getSimpleName());
            printTexts(lobby.getWindow().getDecorView());
            View screen = lobby.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream output = new FileOutputStream("target/lobby.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            }
            System.out.println("Saved target/lobby.png");
        } finally {
            server.shutdown();
        }
    }

    /**
     * Launches the app and returns the lobby once the launcher, having the player's data, opened
     * it and finished.
     */
    public static ActivityController<? extends Activity> launch() throws Exception {
        allowNotifications();
        allowExactAlarms();
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create();
        ActivityController<? extends Activity> lobby = openController(waitFor(() -> shadowOf(launcher.get()).getNextStartedActivity()));
        launcher.pause().stop().destroy();
        return lobby;
    }

    /**
     * The player allows the app's notifications when the launcher asks.
     */
    public static void allowNotifications() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * The player allows exact alarms on the system's page that the launcher opens.
     */
    public static void allowExactAlarms() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /**
     * Creates, starts and shows the screen that an intent names, as the host does.
     */
    public static Activity open(Intent intent) throws Exception {
        return openController(intent).get();
    }

    public static ActivityController<? extends Activity> openController(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Runs the main looper until the condition gives a value other than null or false.
     */
    public static <T> T waitFor(Supplier<T> condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("Timed out waiting");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
