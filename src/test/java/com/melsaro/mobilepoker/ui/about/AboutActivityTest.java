/*
 * Opens the About screen from the lobby's about button with data from the PokerServer rule. The
 * tests check the version text, the "what's new" dialog built from the version logs, and the demo
 * table button. Two tests first edit the server data, one to drop the logs and one to disable the
 * demo table.
 */
package com.melsaro.mobilepoker.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.ui.table.PokerTableActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.PokerServer;
import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Rule
    public final PokerServer server = new PokerServer();

    @Test
    public void aboutShowsTheVersionAndTheVersionLogs() throws Exception {
        Activity about = openAbout();
        assertEquals("About", about.getActionBar().getTitle());
        assertEquals("Version 2.5.2.380", text(about, R.id.aboutAppVersion));

        View whatsNew = about.findViewById(R.id.whatsNewTextView);
        assertEquals(View.VISIBLE, whatsNew.getVisibility());
        whatsNew.performClick();
        // Idling the main looper runs the work queued by the click, so that ShadowDialog can find
        // the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        String logs = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        // The logs list the newest version first, each version line followed by its bullet lines,
        // and they end with the oldest version's last bullet.
        assertTrue(logs, logs.startsWith("2.5.2.380\n• Bonuses with rake back, bonus and ticket tabs\n• Share logs from the lobby"));
        assertTrue(logs, logs.endsWith("2.5.1.370\n• Report a bug with an image"));
    }

    @Test
    public void whatsNewIsInvisibleWithoutVersionLogs() throws Exception {
        server.data().remove("versionLogs");
        // Without versionLogs the view is INVISIBLE, not GONE, unlike the demo button, which is
        // GONE.
        assertEquals(View.INVISIBLE, openAbout().findViewById(R.id.whatsNewTextView).getVisibility());
    }

    @Test
    public void demoButtonOpensTheMembersDemoTable() throws Exception {
        Activity about = openAbout();
        about.findViewById(R.id.openDemoTable).performClick();
        Activity table = StartApp.open(shadowOf(about).getNextStartedActivity());
        assertEquals(PokerTableActivity.class, table.getClass());
        // The demo table is built for the member, so its player list shows the member's name.
        assertEquals("Demo table", text(table, R.id.table_name));
        assertEquals("Alice", text(table, R.id.table_players));
    }

    @Test
    public void demoButtonStaysHiddenWhenTheSettingsDisableIt() throws Exception {
        server.data().getAsJsonObject("settings").addProperty("enableDemoTable", false);
        assertEquals(View.GONE, openAbout().findViewById(R.id.openDemoTable).getVisibility());
    }

    /**
     * Launches the app, taps the lobby's about button and opens the activity that the tap started.
     */
    private static Activity openAbout() throws Exception {
        Activity lobby = StartApp.launch().get();
        lobby.findViewById(R.id.lobby_about).performClick();
        return StartApp.open(shadowOf(lobby).getNextStartedActivity());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
