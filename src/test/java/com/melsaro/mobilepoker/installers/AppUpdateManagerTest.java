/*
 * Exercises AppUpdateManager against the PokerServer rule, and several tests edit the rule's JSON
 * server config before the app starts so that it advertises a newer version or one that cannot be
 * fetched. Two tests start from LauncherActivity and follow the update to the lobby and the
 * installer, or to a dialog. The others drive a manager directly and record its callbacks as
 * strings, in order. Results arrive after the calls that start them, so tests poll with
 * StartApp.waitFor.
 */
package com.melsaro.mobilepoker.installers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.melsaro.mobilepoker.ui.launcher.LauncherActivity;
import com.melsaro.mobilepoker.ui.lobby.standard.LobbyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import standin.PokerServer;
import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateManagerTest {

    /**
     * NEW_VERSION has an APK under stubs/server/www/update, which the first test reads.
     * UNSERVED_VERSION is the one whose install the tests expect to be canceled or to fail.
     */
    private static final String NEW_VERSION = "2.6.0.400";
    private static final String UNSERVED_VERSION = "9.9.9.999";

    @Rule
    public final PokerServer server = new PokerServer();

    /**
     * Each callback is stored as a short string, and a progress call as its phase and percentage,
     * such as "DOWNLOAD 100", so tests can assert on order and count.
     */
    private final List<String> events = new ArrayList<>();
    private final InstallerCallback callback = new InstallerCallback() {
        @Override
        public void onInstallResume(String version, boolean isSilent) {
            events.add("resume");
        }

        @Override
        public void onInstallProgress(String version, int progress, InstallerPhase phase) {
            events.add(phase + " " + progress);
        }

        @Override
        public void onInstallFinished(String version) {
            events.add("finished");
        }

        @Override
        public void onInstallCanceled(String version) {
            events.add("canceled");
        }
    };

    @Test
    public void launcherDownloadsTheNewerVersionAndOpensTheInstaller() throws Exception {
        server.data().getAsJsonObject("serverConfig").addProperty("appVersion", NEW_VERSION);
        // Both permissions are granted first. With only notifications allowed, the launcher opens
        // the exact alarm settings page instead, as LauncherActivityTest shows.
        StartApp.allowNotifications();
        StartApp.allowExactAlarms();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The lobby intent is started before the package-archive install intent, so the order of
        // the getNextStartedActivity calls matters.
        Intent lobby = StartApp.waitFor(() -> shadowOf(launcher).getNextStartedActivity());
        assertEquals(LobbyActivity.class.getName(), lobby.getComponent().getClassName());
        Intent install = shadowOf(launcher).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        byte[] served = Files.readAllBytes(Paths.get("stubs/server/www/update/" + NEW_VERSION + ".apk"));
        // The installer gets a content URI. Reading it through the resolver must give the same
        // bytes the server holds, and the manager's own download path must hold them too.
        assertEquals("content", install.getData().getScheme());
        assertArrayEquals(served, read(launcher, install.getData()));
        AppUpdateManager manager = new AppUpdateManager(launcher, callback, false);
        File downloaded = new File(manager.getFilePathForDownloadedFile(launcher));
        assertArrayEquals(served, Files.readAllBytes(downloaded.toPath()));
        // cleanUp must delete the downloaded file.
        manager.cleanUp(launcher);
        assertFalse(downloaded.exists());
    }

    @Test
    public void runningDownloadResumesReportsProgressAndIsKeptUntilCleanUp() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppUpdateManager manager = new AppUpdateManager(activity, callback, false);
        manager.startInstall(activity, NEW_VERSION, false);
        // Called right after startInstall, resumeInstall returns true for the running download and
        // reports "resume" before any progress, as the first event shows.
        assertTrue(manager.resumeInstall(activity, NEW_VERSION));
        StartApp.waitFor(() -> events.contains("finished"));
        assertEquals("resume", events.get(0));
        assertEquals(List.of("DOWNLOAD 100", "finished"), events.subList(events.size() - 2, events.size()));
        // More than four events means at least two progress reports besides "resume", the final
        // "DOWNLOAD 100" and "finished".
        assertTrue(events.toString(), events.size() > 4);

        // After it finishes the file is kept and resumeInstall still returns true. Only cleanUp
        // turns both to false.
        assertTrue(manager.isAppDownloaded(activity));
        assertTrue(manager.resumeInstall(activity, NEW_VERSION));
        manager.cleanUp(activity);
        assertFalse(manager.isAppDownloaded(activity));
        assertFalse(manager.resumeInstall(activity, NEW_VERSION));
    }

    @Test
    public void versionTheServerDoesNotServeIsCanceled() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppUpdateManager manager = new AppUpdateManager(activity, callback, true);
        // Asking for a version the server lacks must end in the cancel callback with nothing left
        // on disk.
        manager.startInstall(activity, UNSERVED_VERSION, true);
        StartApp.waitFor(() -> events.contains("canceled"));
        assertFalse(manager.isAppDownloaded(activity));
    }

    @Test
    public void failedUpdateGoesOnToTheLobby() throws Exception {
        server.data().getAsJsonObject("serverConfig").addProperty("appVersion", UNSERVED_VERSION);
        // A failed update that is not forced does not block startup, and launching still ends in
        // the lobby.
        assertEquals(LobbyActivity.class, StartApp.launch().get().getClass());
    }

    @Test
    public void failedForcedUpdateKeepsTheLauncher() throws Exception {
        server.data().getAsJsonObject("serverConfig").addProperty("appVersion", UNSERVED_VERSION);
        server.data().getAsJsonObject("serverConfig").addProperty("forceUpdate", true);
        StartApp.allowNotifications();
        StartApp.allowExactAlarms();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Waits until a dialog has been shown and dismissed. No started activity and a launcher
        // that is not finishing show that a failed forced update keeps the user on the launcher.
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void noNewerVersionDownloadsNothing() throws Exception {
        // The default server data offers no newer version, so after launch nothing has been
        // downloaded.
        FragmentActivity lobby = (FragmentActivity) StartApp.launch().get();
        assertFalse(new AppUpdateManager(lobby, callback, false).isAppDownloaded(lobby));
    }

    /**
     * Reads the whole content URI through the activity's resolver, and try-with-resources closes
     * the stream.
     */
    private static byte[] read(LauncherActivity activity, Uri uri) throws Exception {
        try (InputStream input = activity.getContentResolver().openInputStream(uri)) {
            return input.readAllBytes();
        }
    }
}
