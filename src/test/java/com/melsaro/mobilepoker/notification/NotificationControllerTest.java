/*
 * Checks the app's notifications and tournament alarms, reading what was posted and scheduled from
 * shadows of the system NotificationManager and AlarmManager. Server events are sent with
 * PokerServer.push as JSON built by pushTurn and pushRegistration. The app reacts by posting a
 * turn notification or by scheduling or cancelling a tournament alarm, and the tests wait for
 * that. Alarms are fired by calling TournamentStartingReceiver.onReceive with the alarm's saved
 * intent, and a tap on a notification is followed by opening its saved content intent.
 */
package com.melsaro.mobilepoker.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.receiver.TournamentStartingReceiver;
import com.melsaro.mobilepoker.service.FlavorGameService;
import com.melsaro.mobilepoker.ui.launcher.LauncherActivity;
import com.melsaro.mobilepoker.ui.lobby.standard.LobbyActivity;
import com.melsaro.mobilepoker.ui.stockUI.StockActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowProcess;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.PokerServer;
import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class NotificationControllerTest {

    /**
     * One minute in milliseconds, the lead time of a tournament alarm.
     */
    private static final long MINUTE = 60_000;

    @Rule
    public final PokerServer server = new PokerServer();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void foregroundServiceNotificationOpensTheAppAndItsKillActionEndsIt() throws Exception {
        StartApp.launch();
        FlavorGameService service = Robolectric.buildService(FlavorGameService.class).create().get();
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertEquals(LauncherActivity.class.getName(), shadowOf(foreground.contentIntent).getSavedIntent().getComponent().getClassName());
        // A tournament notification is added so that the kill action can be seen to remove both
        // notifications, not only the foreground one.
        NotificationController.getInstance().createTournamentStartingNotification("Sunday Special", 5, false);
        assertEquals(2, notifications().size());

        // The first action's saved intent is fed back into onStartCommand. It must clear every
        // notification, stop the service and kill the process.
        service.onStartCommand(shadowOf(foreground.actions[0].actionIntent).getSavedIntent(), 0, 1);
        assertEquals(0, notifications().size());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void turnIsNotifiedOnlyInTheBackgroundAndOpensItsTableFromTheLobby() throws Exception {
        ActivityController<? extends Activity> lobby = StartApp.launch();
        // The first turn arrives while the lobby is resumed. The registration after it is used as
        // a marker, so the missing turn notification is checked only once the later push has been
        // handled.
        pushTurn();
        pushRegistration(7, inTenMinutes(), true);
        StartApp.waitFor(() -> alarms().peekNextScheduledAlarm());
        assertNull(notifications().getNotification(9001));

        // Pausing and stopping the lobby puts the app in the background, and the same push must
        // then post notification 9001 with the player's name.
        lobby.pause().stop();
        pushTurn();
        Notification turn = StartApp.waitFor(() -> notifications().getNotification(9001));
        assertEquals("Alice, it's your turn!", turn.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap opens the lobby, which in turn starts the table activity, and the table's name
        // shows which table was opened.
        Activity notifiedLobby = StartApp.open(shadowOf(turn.contentIntent).getSavedIntent());
        assertEquals(LobbyActivity.class, notifiedLobby.getClass());
        Activity table = StartApp.open(shadowOf(notifiedLobby).getNextStartedActivity());
        assertEquals("Hold'em 1/2", ((TextView) table.findViewById(R.id.table_name)).getText().toString());
    }

    @Test
    public void registrationSchedulesTheAlarmAMinuteBeforeTheStartAndItNotifies() throws Exception {
        StartApp.launch();
        // Start times are whole seconds, so the formatted startDate parses back to the same value
        // and the alarm time can be compared exactly.
        long start = inTenMinutes();
        pushRegistration(5, start, true);
        ScheduledAlarm alarm = StartApp.waitFor(() -> alarms().peekNextScheduledAlarm());
        // The alarm is set one minute early: a start of T gives a trigger time of T - 60000.
        assertEquals(start - MINUTE, alarm.triggerAtTime);

        // Firing the receiver posts notification 9999 plus the tournament id, here 10004.
        new TournamentStartingReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        Notification starting = notifications().getNotification(9999 + 5);
        assertEquals("Sunday Special is starting", starting.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Pushing the same tournament as no longer registered removes its alarm.
        pushRegistration(5, start, false);
        StartApp.waitFor(() -> alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void tournamentStartingWithinAMinuteGetsNoAlarm() throws Exception {
        StartApp.launch();
        // Tournament 6 starts about 30 seconds from now, so one minute before its start is already
        // past and it gets no alarm. Only tournament 7 is scheduled.
        pushRegistration(6, inTenMinutes() - 10 * MINUTE + 30_000, true);
        pushRegistration(7, inTenMinutes(), true);
        StartApp.waitFor(() -> alarms().peekNextScheduledAlarm());
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(7, shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("tournament_id", 0));
    }

    @Test
    public void lobbyOpenedFromTheTournamentNotificationInAFreshAppGetsThePlayersData() throws Exception {
        // Fires the receiver in an app that was never launched, with the action and both extras
        // that the alarm intent carries.
        new TournamentStartingReceiver().onReceive(app, new Intent(NotificationController.PokerAlarmManager.TOURNAMENT_STARTING_ACTION)
                .putExtra("tournament_id", 5).putExtra("tournament_name", "Sunday Special"));
        Notification starting = notifications().getNotification(9999 + 5);
        StockActivity lobby = (StockActivity) StartApp.open(shadowOf(starting.contentIntent).getSavedIntent());
        // Waits until the lobby opened from the notification has the player's data, then checks
        // the member's name.
        assertEquals("Alice", StartApp.waitFor(lobby::getPokerData).getMemberProfile().getName());
    }

    @Test
    public void broadcastWithoutNameOrIdPostsNothingAndIsRecorded() {
        // Each intent lacks one of the two extras, and neither may post a notification.
        Intent noName = new Intent(NotificationController.PokerAlarmManager.TOURNAMENT_STARTING_ACTION).putExtra("tournament_id", 5);
        Intent noId = new Intent(NotificationController.PokerAlarmManager.TOURNAMENT_STARTING_ACTION).putExtra("tournament_name", "Sunday Special");
        new TournamentStartingReceiver().onReceive(app, noName);
        new TournamentStartingReceiver().onReceive(app, noId);
        assertEquals(0, notifications().size());
        // Each of the two rejected broadcasts must write one entry under the "Crashlytics" log
        // tag.
        assertEquals(2, ShadowLog.getLogsForTag("Crashlytics").size());
    }

    @Test
    public void languageChangeRenamesTheChannels() {
        // The qualifiers change and a manual onConfigurationChanged make the app rename its three
        // channels. The channel ids stay the same.
        RuntimeEnvironment.setQualifiers("de");
        app.onConfigurationChanged(app.getResources().getConfiguration());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals("Du bist dran", manager.getNotificationChannel("player_turn").getName().toString());
        assertEquals("Turniere", manager.getNotificationChannel("tournament_starting").getName().toString());
        assertEquals("Verbindung", manager.getNotificationChannel("foreground").getName().toString());
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /**
     * Whole seconds, as the server's dates carry.
     */
    private static long inTenMinutes() {
        // Rounds now down to whole seconds and adds ten minutes. For example, 1_700_000_000_123 ms
        // becomes 1_700_000_600_000.
        return (System.currentTimeMillis() / 1000 + 600) * 1000;
    }

    private void pushTurn() {
        JsonObject turn = new JsonObject();
        turn.addProperty("tableId", 12);
        turn.addProperty("tableType", 1);
        turn.addProperty("playerName", "Alice");
        server.push("playerTurn", turn);
    }

    /**
     * registered decides whether the app schedules or cancels the alarm. startDate is formatted
     * with seconds and a zone offset through the XXX pattern.
     */
    private void pushRegistration(int id, long start, boolean registered) {
        JsonObject registration = new JsonObject();
        registration.addProperty("id", id);
        registration.addProperty("name", "Sunday Special");
        registration.addProperty("startDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new Date(start)));
        registration.addProperty("registered", registered);
        server.push("tournamentRegistration", registration);
    }
}
