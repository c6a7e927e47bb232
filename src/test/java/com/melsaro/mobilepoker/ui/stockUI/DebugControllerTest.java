/*
 * Checks that the lobby's share-logs action, once confirmed in its dialog, starts a chooser around
 * an ACTION_SEND whose stream is the app's log file. It also checks that the file holds lines
 * logged while the app connected to the PokerServer that the rule starts for the test.
 */
package com.melsaro.mobilepoker.ui.stockUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.melsaro.mobilepoker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import standin.PokerServer;
import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class DebugControllerTest {

    @Rule
    public final PokerServer server = new PokerServer();

    @Test
    public void shareLogsSendsTheLogFileThatHoldsTheAppsLog() throws Exception {
        Activity lobby = StartApp.launch().get();
        lobby.findViewById(R.id.lobby_share_logs).performClick();
        // Runs the click's posted work so the confirmation dialog exists before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's handler start the chooser before the next started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // The started activity is the chooser; the send intent it offers rides in EXTRA_INTENT.
        Intent send = shadowOf(lobby).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString(), stream.toString().endsWith("Cantobyte.log"));
        // Reads the Uri through the content resolver, as a receiving app would, so the Uri must
        // resolve through its provider and not merely name the file.
        try (InputStream log = lobby.getContentResolver().openInputStream(stream)) {
            String text = new String(log.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(text, text.contains("I/PokerConnection: Connecting to ws://127.0.0.1:18765/poker"));
            assertTrue(text, text.contains("D/PokerConnection: Received pokerData"));
        }
    }
}
