/*
 * Tests the bug report screen opened from the lobby. Choosing an area in the spinner and typing a
 * description enables send. An image picked through a content URI registered by the test is
 * attached scaled down, and the report the PokerServer rule receives carries fixed fields. Answers
 * and banners appear as dialogs whose text is read by message(), and confirming them closes the
 * screen. NATIVE graphics mode lets Bitmap compress and decode work on real pixels, so sizes can
 * be checked.
 */
package com.melsaro.mobilepoker.ui.reportBug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.communication.server.messages.data.FeatureBanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import standin.PokerServer;
import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportBugActivityTest {

    @Rule
    public final PokerServer server = new PokerServer();

    @Test
    public void reportWithAnImageReachesTheServerAndTheAnswerClosesTheScreen() throws Exception {
        ReportBugActivity activity = openReportBug();
        // Area index 2 is sent as the title "Lobby", and the description's surrounding spaces are
        // trimmed before sending.
        choose(activity, 2, "  Cards vanish after the flop  ");
        activity.findViewById(R.id.report_bug_upload_image).performClick();
        // The upload button starts a GET_CONTENT picker for a result. The test registers PNG bytes
        // under a content URI and returns that URI as the result.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri image = Uri.parse("content://images/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));

        activity.findViewById(R.id.report_bug_send).performClick();
        JsonObject report = StartApp.waitFor(() -> server.received().isEmpty() ? null : server.received().get(0)).getAsJsonObject("data");
        assertEquals("Lobby", report.get("title").getAsString());
        assertEquals("Cards vanish after the flop", report.get("description").getAsString());
        assertEquals("7", report.get("platform").getAsString());
        assertEquals("2.5.2.380", report.get("version").getAsString());
        // The image travels as Base64 PNG and is decoded to check its size: 1000x600 arrives as
        // 500x300, halved with the same ratio.
        byte[] sent = Base64.decode(report.get("image").getAsString(), Base64.DEFAULT);
        Bitmap scaled = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        assertEquals(500, scaled.getWidth());
        assertEquals(300, scaled.getHeight());

        // Waits for the dialog whose message starts with "Thank you". Its positive button must
        // close the activity.
        AlertDialog answer = StartApp.waitFor(() -> message(ShadowDialog.getLatestDialog()).startsWith("Thank you") ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendIsEnabledOnlyWithAnAreaAndADescriptionAndSendsNoBlankReport() throws Exception {
        ReportBugActivity activity = openReportBug();
        TextView send = activity.findViewById(R.id.report_bug_send);
        // Index 0 is the entry that counts as no area, so a description alone leaves send
        // disabled. Index 3 with an empty description is disabled too.
        choose(activity, 0, "Cards vanish");
        assertFalse(send.isEnabled());
        choose(activity, 3, "");
        assertFalse(send.isEnabled());
        // A description of only spaces enables the button, yet the click must send nothing.
        choose(activity, 3, "   ");
        assertTrue(send.isEnabled());
        send.performClick();
        // The sleep and the idle give any send time to reach the server before received() is
        // checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.received().isEmpty());
    }

    @Test
    public void bannerForTheCodeOverridesTheAnswersMessage() throws Exception {
        ReportBugActivity activity = openReportBug();
        List<FeatureBanner> banners = new Gson().fromJson("[{\"errorCode\": 0, \"message\": \"Thanks! Write to {email}.\"}]",
                new TypeToken<List<FeatureBanner>>() { }.getType());
        // The banner's errorCode 0 matches answer code 0, so its message replaces the answer, with
        // {email} filled in from the address passed here.
        activity.onBugReported(0, banners, "help@example.com");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Thanks! Write to help@example.com.", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void blockedMemberIsToldSoAndTheScreenCloses() throws Exception {
        // With reportingBlocked set, the screen shows the blocked message as soon as it opens, and
        // confirming it closes the screen.
        server.data().getAsJsonObject("memberProfile").addProperty("reportingBlocked", true);
        ReportBugActivity activity = openReportBug();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You can no longer send bug reports.", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private static ReportBugActivity openReportBug() throws Exception {
        Activity lobby = StartApp.launch().get();
        lobby.findViewById(R.id.lobby_report_bug).performClick();
        Activity activity = StartApp.open(shadowOf(lobby).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        return (ReportBugActivity) activity;
    }

    private static void choose(Activity activity, int area, String description) {
        ((Spinner) activity.findViewById(R.id.report_bug_title)).setSelection(area);
        // Idling after the selection lets the spinner's selection handling run before the
        // description is set.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) activity.findViewById(R.id.report_bug_description)).setText(description);
    }

    private static String message(android.app.Dialog dialog) {
        // Returns "" when there is no dialog or no message view, so the polling in the first test
        // keeps waiting instead of failing.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }
}
