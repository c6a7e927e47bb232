/*
 * Covers the bonuses screen opened from the lobby. It has three tabs, and each tab's page lists
 * its cards as rows in a RecyclerView. Tests switch tabs with page(), read rows by adapter
 * position or all children, click claim or unlock buttons and then wait for the server's answer to
 * update the views. One test zeroes amountUnlocked in the server's gifts so that a claim is
 * refused.
 */
package com.melsaro.mobilepoker.ui.bonuses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.melsaro.mobilepoker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.PokerServer;
import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class BonusesActivityTest {

    @Rule
    public final PokerServer server = new PokerServer();

    @Test
    public void tabsShowRakeBackBonusesAndTicketsAndAClaimUpdatesTheCard() throws Exception {
        FragmentActivity bonuses = openBonuses();
        ViewGroup tabs = bonuses.findViewById(R.id.bonuses_tabs);
        // NO_ID makes texts read each tab view itself rather than a view inside each row.
        assertEquals(List.of("Rake back", "Bonuses", "Tickets"), texts(tabs, View.NO_ID));

        View rakeBack = page(bonuses, 0);
        assertEquals(List.of("Rake back", "Rake back"), texts(rakeBack, R.id.typeTextView));
        assertEquals(List.of("$15.00", "$50.00"), texts(rakeBack, R.id.valueTextView));
        assertEquals("Your points: 500", text(rakeBack, R.id.gifts_your_points));

        View bonusPage = page(bonuses, 1);
        assertEquals(List.of("Deposit bonus", "Sign-up bonus"), texts(bonusPage, R.id.bonus_type_text_view));
        // The first bonus offers $25.00. After the claim it shows $45.00 claimed and $0.00 ready,
        // and its button turns off.
        View claim = row(bonusPage, 0).findViewById(R.id.bonus_claim_button);
        assertEquals("Claim $25.00", ((TextView) claim).getText().toString());
        // The second bonus has nothing ready, so its button is disabled from the start.
        assertFalse(row(bonusPage, 1).findViewById(R.id.bonus_claim_button).isEnabled());
        claim.performClick();
        StartApp.waitFor(() -> text(row(bonusPage, 0), R.id.bonus_claimed_text_view).equals("$45.00"));
        assertEquals("$0.00", text(row(bonusPage, 0), R.id.bonus_ready_to_claim_text_view));
        assertFalse(row(bonusPage, 0).findViewById(R.id.bonus_claim_button).isEnabled());

        assertEquals(List.of("Sunday Special $10", "Daily Freeroll"), texts(page(bonuses, 2), R.id.ticket_name));
    }

    @Test
    public void unlockNeedsEnoughPointsAndTakesThem() throws Exception {
        View rakeBack = page(openBonuses(), 0);
        // With 500 points only the first offer can be unlocked. Unlocking it leaves 200 points, so
        // it cost 300, and removes that card, leaving only the $50.00 one.
        assertTrue(row(rakeBack, 0).findViewById(R.id.unlockButton).isEnabled());
        assertFalse(row(rakeBack, 1).findViewById(R.id.unlockButton).isEnabled());

        row(rakeBack, 0).findViewById(R.id.unlockButton).performClick();
        StartApp.waitFor(() -> text(rakeBack, R.id.gifts_your_points).equals("Your points: 200"));
        StartApp.waitFor(() -> texts(rakeBack, R.id.valueTextView).equals(List.of("$50.00")));
    }

    @Test
    @Config(qualifiers = "fa")
    public void pointsShowInALocaleWithOtherDigits() throws Exception {
        // Under the fa qualifier the points are formatted with that locale's digits, not with
        // ASCII ones.
        assertEquals("Your points: \u06f5\u06f0\u06f0", text(page(openBonuses(), 0), R.id.gifts_your_points));
    }

    @Test
    public void refusedClaimBringsTheClaimButtonBack() throws Exception {
        View bonusPage = page(openBonuses(), 1);
        // The gifts are changed after the page has loaded, so the card still offers a claim but
        // the server refuses it.
        for (JsonElement gift : server.data().getAsJsonArray("gifts")) {
            gift.getAsJsonObject().addProperty("amountUnlocked", 0);
        }
        View claim = row(bonusPage, 0).findViewById(R.id.bonus_claim_button);
        claim.performClick();
        // The button turns off at once on click and comes back after the refusal, and the request
        // must name the first bonus's giftId, 11.
        assertFalse(claim.isEnabled());
        StartApp.waitFor(() -> row(bonusPage, 0).findViewById(R.id.bonus_claim_button).isEnabled());
        assertTrue(server.received().get(0).toString().contains("\"giftId\":11"));
    }

    private static FragmentActivity openBonuses() throws Exception {
        Activity lobby = StartApp.launch().get();
        lobby.findViewById(R.id.lobby_bonuses).performClick();
        return (FragmentActivity) StartApp.open(shadowOf(lobby).getNextStartedActivity());
    }

    /**
     * Taps the tab and returns its page once shown.
     */
    private static View page(FragmentActivity bonuses, int tab) {
        ((ViewGroup) bonuses.findViewById(R.id.bonuses_tabs)).getChildAt(tab).performClick();
        // Runs the main looper for a second so the tab selection and page change finish before the
        // page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((ViewGroup) bonuses.findViewById(R.id.bonuses_tabs)).getChildAt(tab).isSelected());
        // Pages are found by the tag "f" plus the tab position, for example "f1" for the bonus
        // tab. requireView throws if the page has no view yet.
        return bonuses.getSupportFragmentManager().findFragmentByTag("f" + tab).requireView();
    }

    private static View row(View page, int position) {
        // findViewByPosition returns null for a row that is not laid out, so tests only read rows
        // that are on screen.
        return ((RecyclerView) page.findViewById(R.id.gifts_recycler_view)).getLayoutManager().findViewByPosition(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The texts of the views of an id in each row, or of each child when id is NO_ID.
     */
    private static List<String> texts(View parent, int id) {
        // Either the tabs' own children or the rows of the page's RecyclerView. Only children that
        // exist as views are read.
        ViewGroup rows = id == View.NO_ID ? (ViewGroup) parent : parent.findViewById(R.id.gifts_recycler_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            texts.add(((TextView) (id == View.NO_ID ? row : row.findViewById(id))).getText().toString());
        }
        return texts;
    }
}
