/*
 * Collects a bug report and sends it to the server as one request. The report is a place chosen
 * from a spinner, a free-text description and an optional picked image. The send button is enabled
 * only while a spinner entry other than the first is selected and the description is non-empty,
 * and the click handler checks that rule again on the trimmed text. When the game service
 * connects, a member whose reporting is blocked gets a dialog that finishes the activity;
 * otherwise the platform version is stored for the request. The picked image waits in a field
 * until send, when it is encoded as base64. onBugReported closes the waiting dialog that
 * sendReport opened and shows the server's answer in a dialog that also finishes the activity.
 */
package com.melsaro.mobilepoker.ui.reportBug;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;

import com.melsaro.mobilepoker.PokerApplication;
import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.communication.server.messages.data.FeatureBanner;
import com.melsaro.mobilepoker.communication.server.messages.requests.BugReportRequest;
import com.melsaro.mobilepoker.communication.server.websocket.ErrorType;
import com.melsaro.mobilepoker.core.controlers.ReportBugCallback;
import com.melsaro.mobilepoker.core.data.PokerData;
import com.melsaro.mobilepoker.feature_banner.FeatureBannerHandler;
import com.melsaro.mobilepoker.storage.FeatureBannerPreferenceStorage;
import com.melsaro.mobilepoker.theme.ThemeType;
import com.melsaro.mobilepoker.ui.stockUI.ScreenOrientation;
import com.melsaro.mobilepoker.ui.stockUI.StockActivity;
import com.melsaro.mobilepoker.ui.views.buttons.PokerButton;
import com.melsaro.mobilepoker.ui.views.text.edit.PokerEditText;
import com.melsaro.mobilepoker.ui.views.widget.PokerSpinner;
import com.melsaro.mobilepoker.util.AlertDialogFragment;
import com.melsaro.mobilepoker.util.AndroidUtil;
import com.melsaro.mobilepoker.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportBugActivity extends StockActivity implements ReportBugCallback {

    /**
     * Tag shared by the blocked-member dialog and the result dialog.
     */
    private static final String DIALOG_TAG = ReportBugActivity.class.getSimpleName() + ".InfoDialog";
    /**
     * Request code passed to the image picker and matched again in onActivityResult.
     */
    private static final int ACTIVITY_REQUEST_PICK_FILE = 0;
    /**
     * Last image returned by the picker; stays null if none was picked, and a later pick replaces
     * an earlier one.
     */
    private Bitmap issueBitmap = null;
    /**
     * Null until the game service connects; it is passed as-is into the request.
     */
    private String platform;

    @Override
    protected void initActivityViews(ScreenOrientation screenOrientation, Bundle savedInstanceState) {
        super.initActivityViews(screenOrientation, savedInstanceState);
        PokerSpinner title = findViewById(R.id.report_bug_title);
        PokerEditText description = findViewById(R.id.report_bug_description);

        PokerButton uploadImage = findViewById(R.id.report_bug_upload_image);
        PokerButton send = findViewById(R.id.report_bug_send);
        PokerButton cancel = findViewById(R.id.report_bug_cancel);

        List<String> titleValues = createTitleList();
        title.setItems(PokerSpinner.createFromStringItems(titleValues));
        title.setOnItemSelectedListener(new PokerSpinner.OnItemSelectedListener<PokerSpinner.PokerSpinnerItem>() {
            @Override
            public void onItemSelected(int position, PokerSpinner.PokerSpinnerItem item) {
                // Position 0 is the placeholder prompt, so choosing it disables sending.
                send.setEnabled(position != 0 && !TextUtils.isEmpty(description.getText()));
            }
        });
        // Mirrors the spinner rule from the text side, using the new text from the callback:
        // enabled only when the selected item's id is not 0 and the text is non-empty.
        description.setOnTextChangeCallback((charSequence, start, before, count) -> send.setEnabled(title.getSelectedItem().getId() != 0 && !TextUtils.isEmpty(charSequence)));
        // Starts disabled; only the two listeners above can enable it.
        send.setEnabled(false);
        send.setOnClickListener(v -> {
            String selectedTitle = title.getSelectedItem().getValue();

            Editable editableDescription = description.getText();
            // A description of only spaces enables the button, because TextUtils.isEmpty sees the
            // untrimmed text, but after trimming it fails the check below and nothing is sent.
            String descriptionText = editableDescription == null ? "" : editableDescription.toString().trim();

            // Compares the selected text with the placeholder string, not the position.
            if (!titleValues.get(0).equals(selectedTitle) && !TextUtils.isEmpty(descriptionText)) {
                sendReport(selectedTitle, descriptionText);
            }
        });
        cancel.setOnClickListener(v -> this.finish());
        // The picked image comes back through onActivityResult under ACTIVITY_REQUEST_PICK_FILE.
        uploadImage.setOnClickListener(v -> ImageUtil.openImagePicker(this, ACTIVITY_REQUEST_PICK_FILE));
    }

    /**
     * The first entry is the localized placeholder prompt; the rest are fixed English place names,
     * sent as the report title.
     */
    private List<String> createTitleList() {
        List<String> values = new ArrayList<>();
        values.add(getString(R.string.report_a_bug_place_of_bug));
        values.add("Login");
        values.add("Lobby");
        values.add("Game Rules");
        values.add("Cash Game Table");
        values.add("Tournament");
        values.add("Cashier");
        values.add("Menu");
        values.add("Other");
        return values;
    }

    @Override
    protected void onGameServiceConnected(PokerData gameData) {
        super.onGameServiceConnected(gameData);
        // A blocked member cannot use the form: the dialog callback finishes the activity.
        if (gameData.getMemberProfile().isReportingBlocked()) {
            FeatureBannerHandler featureBannerHandler = new FeatureBannerHandler(gameData.getSettings().getFeatureBannerList(), gameData.getSettings().getEmailTemplates(), new FeatureBannerPreferenceStorage(this));
            // A feature banner for the blocked error code takes precedence over the built-in
            // string.
            String errorMessage = featureBannerHandler.getErrorBannerMessage(this, ErrorType.REPORT_BUG_BLOCKED.getValue());
            if (errorMessage == null) {
                errorMessage = getString(R.string.report_bug_blocked);
            }
            AndroidUtil.showAlertDialog(this, DIALOG_TAG, errorMessage).setCallback((code, data) -> finish());
        }
        // Concatenating with "" turns the version into a string whatever its type; a null
        // reference becomes the text "null".
        platform = gameData.getServerConfigData().getPlatformVersion() + "";

    }

    @Override
    protected int getLayout(ScreenOrientation screenOrientation) {
        return R.layout.activity_report_bug;
    }

    @Override
    protected ThemeType getThemeType() {
        return ThemeType.THEME_WITH_ACTION_BAR;
    }

    @Override
    protected String getPokerTitle() {
        return getResources().getString(R.string.report_a_bug);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves any earlier image in place.
        if (requestCode == ACTIVITY_REQUEST_PICK_FILE && resultCode == Activity.RESULT_OK) {
            issueBitmap = ImageUtil.getImageFromIntent(this, data);
        }
    }

    private void sendReport(String title, String description) {
        String base64 = null;

        if (this.issueBitmap != null) {
            // The image is encoded only at send time; with no image the request carries null.
            base64 = ImageUtil.getBase64FromImage(this.issueBitmap, 500);
        }

        sendMessage(BugReportRequest.create(title, description, base64, platform, PokerApplication.APP_VERSION));
        // The waiting dialog stays open until onBugReported cancels it.
        showWaitingDialog();
    }

    @Override
    public void onBugReported(int errorCode, List<FeatureBanner> featureBannerList, String emailTemplate) {
        // Closes the waiting dialog opened by showWaitingDialog.
        AlertDialogFragment.cancelIndeterminate(getSupportFragmentManager(), AlertDialogFragment.IndeterminateDialogType.WAITING);

        String message = "";
        FeatureBannerHandler featureBannerHandler = new FeatureBannerHandler(featureBannerList, emailTemplate, new FeatureBannerPreferenceStorage(this));
        // Code 0 means success, and the known error codes map to built-in strings; any other code
        // leaves the message empty.
        if (errorCode == 0) {
            message = getString(R.string.report_bug_successful);
        } else if (errorCode == ErrorType.REPORT_BUG_DISABLED.getValue()) {
            message = getString(R.string.report_bug_disabled);
        } else if (errorCode == ErrorType.REPORT_BUG_BLOCKED.getValue()) {
            message = getString(R.string.report_bug_blocked);
        } else if (errorCode == ErrorType.REPORT_BUG_EXCEPTION.getValue()) {
            message = getString(R.string.report_bug_exception);
        }

        // A banner message for the same code replaces the built-in text, and this also applies to
        // code 0.
        String errorMessage = featureBannerHandler.getErrorBannerMessage(this, errorCode);
        if (errorMessage != null) {
            message = errorMessage;
        }

        // For an unknown code with no banner, no dialog appears and the activity stays open.
        if (!TextUtils.isEmpty(message)) {
            AndroidUtil.showAlertDialog(this, DIALOG_TAG, message).setCallback((code, data) -> finish());
        }
    }

    private void showWaitingDialog() {
        AlertDialogFragment.createIndeterminate(getSupportFragmentManager(), getResources().getString(R.string.sending), AlertDialogFragment.IndeterminateDialogType.WAITING);
    }
}
